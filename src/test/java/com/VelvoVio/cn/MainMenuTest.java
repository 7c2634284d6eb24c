/*
 * Drives the MainMenu activity through its start. The logo comes first as a toast, and a timer
 * then shows the title and three buttons. The tests wait for that timer by polling the main
 * looper, then check the texts and that a repeat ShowButtons call adds nothing. They also check
 * which screen and extras each button's click starts.
 */
package com.VelvoVio.cn;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	/**
	 * MainMenu's timer fires on its own thread after 4 s of real time and posts to the main looper.
	 */
	static void WaitForButtons(MainMenu menu) throws InterruptedException
	{
		// Polls up to 100 times at 100 ms, about 10 s in all; on timeout it returns quietly and
		// the caller's assertTrue fails.
		for(int i=0;i<100 && !menu.m_bButtonsShown;i++)
		{
			Thread.sleep(100);
			// Running the main looper lets the runnable posted from the timer thread take effect
			// before m_bButtonsShown is read again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void LogoThenTitleAndButtonsOnce() throws Exception
	{
		MainMenu menu=Robolectric.buildActivity(MainMenu.class).setup().get();
		// The logo is expected as a toast whose view is a FrameLayout with the ImageView as its
		// first child.
		FrameLayout logo=(FrameLayout)ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.logov, shadowOf(((ImageView)logo.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertFalse(menu.m_bButtonsShown);

		WaitForButtons(menu);
		assertTrue(menu.m_bButtonsShown);
		assertEquals("幼儿弱视训练", menu.m_txtTitle.getText().toString());
		assertEquals("开始", menu.m_btStart.getText().toString());
		assertEquals("设置", menu.m_btSetting.getText().toString());
		assertEquals("使用说明", menu.m_btHowToPlay.getText().toString());
		RelativeLayout layout=menu.m_MainLayout;
		// Title plus three buttons make the four children.
		assertEquals(4, layout.getChildCount());

		// A second call must keep the same layout object and add no more children.
		menu.ShowButtons();
		assertSame(layout, menu.m_MainLayout);
		assertEquals(4, layout.getChildCount());
	}

	@Test
	public void ButtonsOpenTheirScreens() throws Exception
	{
		MainMenu menu=Robolectric.buildActivity(MainMenu.class).setup().get();
		WaitForButtons(menu);
		// Set before the click so the start intent is expected to carry it as the "passs" extra.
		MainMenu.m_bSafeMode=true;

		menu.m_btStart.performClick();
		Intent started=shadowOf(menu).getNextStartedActivity();
		assertEquals(AH_Playing.class.getName(), started.getComponent().getClassName());
		// A missing "passt" extra would read as -1 and fail against m_iTop.
		assertEquals(MainMenu.m_iTop, started.getIntExtra("passt", -1));
		assertTrue(started.getBooleanExtra("passs", false));

		menu.m_btSetting.performClick();
		assertEquals(Setting.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.m_btHowToPlay.performClick();
		assertEquals(HowToPlay.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
