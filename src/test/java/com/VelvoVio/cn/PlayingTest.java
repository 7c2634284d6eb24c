/*
 * Exercises CPlayingDraw's ball physics, tap handling and the safe-mode exit inside AH_Playing.
 * Each test launches the activity through Start with its "passt" and "passs" extras, then empties
 * the ball slots and places known balls with Place. It advances one frame at a time with Frame and
 * asserts exact positions, speeds and sounds. MainMenu is created before every test because
 * HitPlayed and the sound checks read MainMenu.m_SoundPool.
 */
package com.VelvoVio.cn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric makes no surface for the SurfaceView, so each frame is driven here as the draw
 * thread would: OnTick, then PrepareDraw on a Canvas over a Bitmap. The screen is 800x480, so a
 * ball at floor depth 0 with radius 15 is drawn at (x, 465).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayingTest
{
	@Before
	public void CreateMainMenu()
	{
		// Only create is run; that is enough to provide the shared sound pool the playing screen
		// uses.
		Robolectric.buildActivity(MainMenu.class).create();
	}

	static AH_Playing Start(boolean bSafeMode, int iTop)
	{
		Intent intent=new Intent();
		intent.putExtra("passt", iTop);
		intent.putExtra("passs", bSafeMode);
		return Robolectric.buildActivity(AH_Playing.class, intent).setup().get();
	}

	/**
	 * Leaves only the balls placed afterwards in play.
	 */
	static void ClearBalls(CPlayingDraw draw)
	{
		// Assumes ten ball slots; type -1 marks a slot as empty.
		for(int i=0;i<10;i++)
		{
			draw.m_BallType[i]=-1;
		}
	}

	static void Place(CPlayingDraw draw, int i, int iType, float fX, float fY, float fSpeedX, float fSpeedY)
	{
		draw.m_BallType[i]=iType;
		draw.m_BallX[i]=fX;
		draw.m_BallY[i]=fY;
		draw.m_BallSpeedX[i]=fSpeedX;
		draw.m_BallSpeedY[i]=fSpeedY;
		// A fixed radius of 15 is what makes a floor-level ball sit at y 465 on the 480-pixel
		// screen.
		draw.m_BallRadius[i]=15.f;
	}

	static void Frame(CPlayingDraw draw)
	{
		draw.OnTick();
		draw.PrepareDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	static void Touch(CPlayingDraw draw, int iAction, float fX, float fY)
	{
		// Arguments are down time, event time, action, x, y and meta state.
		draw.dispatchTouchEvent(MotionEvent.obtain(0, 0, iAction, fX, fY, 0));
	}

	static boolean HitPlayed()
	{
		return shadowOf(MainMenu.m_SoundPool.m_SoundPool).wasResourcePlayed(R.raw.hit);
	}

	@Test
	public void BallsMoveBounceAndSlowDown()
	{
		CPlayingDraw draw=Start(false, 0).m_MainDraw;
		ClearBalls(draw);
		Place(draw, 0, 5, 100, 200, 2, 1);
		Place(draw, 1, 6, 790, 300, 3, 0);
		Place(draw, 2, 7, 300, 100, 1, 0);
		Place(draw, 3, 8, 320, 100, -1, 0);
		Frame(draw);

		// The ball moved by its full speed of (2,1), and only then was the speed scaled by 0.99 to
		// give (1.98, 0.99).
		assertEquals(102.f, draw.m_BallX[0], 0.001f);
		assertEquals(201.f, draw.m_BallY[0], 0.001f);
		assertEquals(1.98f, draw.m_BallSpeedX[0], 0.001f);
		assertEquals(0.99f, draw.m_BallSpeedY[0], 0.001f);
		// Ball 1 at 790 with radius 15 overlaps the right edge at 800 while moving right, so its
		// speed of 3 reverses and damps to -2.97.
		assertEquals(-2.97f, draw.m_BallSpeedX[1], 0.001f);
		// Balls 2 and 3 are 20 apart, less than their summed radii of 30, and moving toward each
		// other, so each reverses and damps to 0.99 of its speed; HitPlayed then expects the hit
		// sound.
		assertEquals(-0.99f, draw.m_BallSpeedX[2], 0.001f);
		assertEquals(0.99f, draw.m_BallSpeedX[3], 0.001f);
		assertTrue(HitPlayed());
	}

	@Test
	public void BouncesNeedMotionIntoTheWallOrTheOtherBall()
	{
		CPlayingDraw draw=Start(false, 0).m_MainDraw;
		ClearBalls(draw);
		Place(draw, 0, 5, 795, 300, -2, 0);
		Place(draw, 1, 6, 300, 100, -1, 0);
		Place(draw, 2, 7, 320, 100, 1, 0);
		Frame(draw);

		// Touching the wall while moving away from it only damps the speed, from -2 to -1.98.
		assertEquals(-1.98f, draw.m_BallSpeedX[0], 0.001f);
		assertEquals(-0.99f, draw.m_BallSpeedX[1], 0.001f);
		assertEquals(0.99f, draw.m_BallSpeedX[2], 0.001f);
		// Neither the wall contact nor the separating pair may play the hit sound.
		assertFalse(HitPlayed());
	}

	@Test
	public void TapOnRedBallCollectsIt()
	{
		CPlayingDraw draw=Start(false, 0).m_MainDraw;
		ClearBalls(draw);
		Place(draw, 0, 32, 400, 0, 0, 0);
		Place(draw, 1, 5, 100, 300, 0, 0);
		Frame(draw);
		// Touches the point where the type-32 ball at floor depth 0 is drawn, (400, 465).
		Touch(draw, MotionEvent.ACTION_DOWN, 400, 465);

		assertEquals(1, draw.m_iBallGathered);
		assertTrue(draw.m_bGathering);
		assertTrue(shadowOf(MainMenu.m_SoundPool.m_SoundPool).wasResourcePlayed(R.raw.gather));
		boolean bRedBall=false;
		for(int i=0;i<10;i++)
		{
			bRedBall|=draw.m_BallType[i]==32;
		}
		// After the collect a type-32 ball is still expected in some slot.
		assertTrue(bRedBall);

		// The marker flies to the counter circle at (40,40) and stops there.
		Frame(draw);
		// Each frame the marker covers 20 percent of the remaining gap to x 40: 400 + 0.2 × (40 −
		// 400) = 328.
		assertEquals(400+0.2f*(40-400), draw.m_iGatherPosX, 0.001f);
		// Thirty more frames are expected to be enough for the marker to arrive and end gathering.
		for(int i=0;i<30 && draw.m_bGathering;i++)
		{
			Frame(draw);
		}
		assertFalse(draw.m_bGathering);
	}

	@Test
	public void TapElsewherePushesBallsAndCollectsNothing()
	{
		CPlayingDraw draw=Start(false, 0).m_MainDraw;
		ClearBalls(draw);
		Place(draw, 0, 32, 400, 0, 0, 0);
		Place(draw, 1, 0, 100, 0, 0, 0);
		Frame(draw);
		// The touch at x 250 lies 150 px from each ball and hits neither.
		Touch(draw, MotionEvent.ACTION_DOWN, 250, 465);

		assertEquals(0, draw.m_iBallGathered);
		assertEquals(32, draw.m_BallType[0]);
		assertTrue(shadowOf(MainMenu.m_SoundPool.m_SoundPool).wasResourcePlayed(R.raw.impulse));
		// Equal distances give equal and opposite pushes of 7.5, each away from the touch point.
		assertEquals(7.5f, draw.m_BallSpeedX[0], 0.001f);
		assertEquals(-7.5f, draw.m_BallSpeedX[1], 0.001f);
	}

	@Test
	public void BackEndsTheGame()
	{
		AH_Playing game=Start(false, 0);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
	}

	@Test
	public void SafeModeEndsOnlyOnALongDrag()
	{
		// The top offset is dropped in full screen, so a touch at y 115 lands on the button.
		AH_Playing game=Start(true, 30);
		CPlayingDraw draw=game.m_MainDraw;
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// In safe mode the back key must not close the game.
		assertFalse(game.isFinishing());

		Touch(draw, MotionEvent.ACTION_DOWN, 50, 115);
		// A 400 px drag from x 50 to 450 is too short to end the game.
		Touch(draw, MotionEvent.ACTION_MOVE, 450, 115);
		Frame(draw);
		// Lets anything the frame posted to the main looper run before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());

		// Extending the drag to 510 px, x 50 to 560, is long enough.
		Touch(draw, MotionEvent.ACTION_MOVE, 560, 115);
		Frame(draw);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void MapColorEnds()
	{
		// Index -1 of 40 maps to pure blue, and index 39 maps to rgb(255, 0, 224).
		assertEquals(Color.rgb(0, 0, 255), AH_Playing.MapColor(-1, 40));
		assertEquals(Color.rgb(255, 0, 224), AH_Playing.MapColor(39, 40));
	}
}
