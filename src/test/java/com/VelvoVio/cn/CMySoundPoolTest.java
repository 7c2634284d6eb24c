/*
 * Checks CMySoundPool's volume handling and hit sounds against a shadowed SoundPool that records
 * stopped streams as well as plays. Each test builds its own pool and reaches the underlying
 * SoundPool's shadow through the pool's m_SoundPool field.
 */
package com.VelvoVio.cn;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows=CMySoundPoolTest.StopRecordingSoundPool.class)
public class CMySoundPoolTest
{
	/**
	 * Robolectric's SoundPool records plays but not stops; this one records stops too.
	 */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool
	{
		/**
		 * Stream IDs in the order stop was called; the test compares it with a one-element list,
		 * so duplicates and order both count.
		 */
		public List<Integer> m_Stopped=new ArrayList<>();

		@Implementation
		protected void stop(int iStreamID)
		{
			// Only records the ID and does not call the base shadow.
			m_Stopped.add(iStreamID);
		}
	}

	static float LastVolume(StopRecordingSoundPool shadow, int iRes)
	{
		// The latest playback of the resource is the last in the list; an empty list makes get(-1)
		// throw IndexOutOfBoundsException.
		List<ShadowSoundPool.Playback> plays=shadow.getResourcePlaybacks(iRes);
		return plays.get(plays.size()-1).leftVolume;
	}

	@Test
	public void HitPlaysAboveThresholdAndStopsThePreviousHit()
	{
		CMySoundPool pool=new CMySoundPool(RuntimeEnvironment.getApplication());
		StopRecordingSoundPool shadow=Shadow.extract(pool.m_SoundPool);
		// A strength of 0.02 is expected to produce no playback at all.
		pool.Hit(0.02f);
		assertTrue(shadow.getResourcePlaybacks(R.raw.hit).isEmpty());

		pool.Hit(0.5f);
		assertTrue(shadow.m_Stopped.isEmpty());
		// The second hit must stop exactly this stream while still adding its own playback, so two
		// plays and one stop.
		int iFirstStream=pool.m_HitStream;
		pool.Hit(0.5f);
		assertEquals(List.of(iFirstStream), shadow.m_Stopped);
		assertEquals(2, shadow.getResourcePlaybacks(R.raw.hit).size());
	}

	@Test
	public void VolumeScalesEveryPlay()
	{
		CMySoundPool pool=new CMySoundPool(RuntimeEnvironment.getApplication());
		StopRecordingSoundPool shadow=Shadow.extract(pool.m_SoundPool);
		pool.m_fVolumn=0.6f;
		pool.Press();
		pool.Gather();
		pool.Impulsive();
		pool.Hit(0.5f);
		assertEquals(0.6f, LastVolume(shadow, R.raw.press), 0.0001f);
		assertEquals(0.6f, LastVolume(shadow, R.raw.gather), 0.0001f);
		assertEquals(0.6f, LastVolume(shadow, R.raw.impulse), 0.0001f);
		// The expected 0.3 equals the volume 0.6 times the 0.5 passed to Hit, while the other
		// three sounds play at the volume itself.
		assertEquals(0.3f, LastVolume(shadow, R.raw.hit), 0.0001f);
	}
}
