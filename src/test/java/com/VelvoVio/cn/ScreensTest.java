/*
 * Drives the Setting and HowToPlay screens against the shared sound pool and MainMenu's static
 * flags. Setting's volume slider is expected to start at the pool's volume in fifths and to write
 * the volume back when moved. Its safe-mode box toggles MainMenu.m_bSafeMode, and a reopened
 * screen shows the new state. Both screens close by their back button, and Setting also by the
 * back key.
 */
package com.VelvoVio.cn;

import android.view.KeyEvent;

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
 * Setting and HowToPlay, each opened after MainMenu has created the shared sound pool.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Before
	public void CreateMainMenu()
	{
		Robolectric.buildActivity(MainMenu.class).create();
	}

	@Test
	public void SliderStartsAtVolumeAndStepsByFifths()
	{
		MainMenu.m_SoundPool.m_fVolumn=0.6f;
		Setting setting=Robolectric.buildActivity(Setting.class).setup().get();
		// A volume of 0.6 is expected as progress 3, since 0.6 × 5 = 3.
		assertEquals(3, setting.m_SliderVolumn.getProgress());
		// Setting the slider's starting position must not play the press sound.
		assertFalse(shadowOf(MainMenu.m_SoundPool.m_SoundPool).wasResourcePlayed(R.raw.press));

		setting.m_SliderVolumn.setProgress(1);
		// Progress 1 gives 1 / 5 = 0.2, and the press sound that follows plays at that new volume.
		assertEquals(0.2f, MainMenu.m_SoundPool.m_fVolumn, 0.0001f);
		assertEquals(0.2f, shadowOf(MainMenu.m_SoundPool.m_SoundPool).getResourcePlaybacks(R.raw.press).get(0).leftVolume, 0.0001f);
	}

	@Test
	public void SafeModeBoxSetsMainMenuFlag()
	{
		Setting setting=Robolectric.buildActivity(Setting.class).setup().get();
		// Expects m_bSafeMode to be false when this test starts.
		assertFalse(setting.m_checkSafeMode.isChecked());
		setting.m_checkSafeMode.performClick();
		assertTrue(MainMenu.m_bSafeMode);
		assertTrue(shadowOf(MainMenu.m_SoundPool.m_SoundPool).wasResourcePlayed(R.raw.press));

		Setting again=Robolectric.buildActivity(Setting.class).setup().get();
		// A freshly built Setting reads the static flag, so the box comes up checked and a second
		// click clears it.
		assertTrue(again.m_checkSafeMode.isChecked());
		again.m_checkSafeMode.performClick();
		assertFalse(MainMenu.m_bSafeMode);
	}

	@Test
	public void SettingBackButtonAndBackKeyClose()
	{
		Setting setting=Robolectric.buildActivity(Setting.class).setup().get();
		setting.m_BtBack.performClick();
		assertTrue(setting.isFinishing());

		Setting again=Robolectric.buildActivity(Setting.class).setup().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void HelpTextAndBackButton()
	{
		HowToPlay help=Robolectric.buildActivity(HowToPlay.class).setup().get();
		assertTrue(help.m_TxtHowto.getText().toString().contains("点击红色的小球"));
		help.m_BtBack.performClick();
		assertTrue(help.isFinishing());
		assertTrue(shadowOf(MainMenu.m_SoundPool.m_SoundPool).wasResourcePlayed(R.raw.press));
	}
}
