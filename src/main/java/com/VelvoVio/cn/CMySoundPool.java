/*
 * Wraps one SoundPool that loads four raw clips in the constructor and plays them at the shared
 * volume m_fVolumn, which Setting edits.
 */
package com.VelvoVio.cn;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class CMySoundPool 
{
	public SoundPool m_SoundPool;
	public float m_fVolumn=1.0f;//音量
	public int m_Press=-1;//按钮
	public int m_Hit=-1;//命中
	public int m_Impulse=-1;//冲动
	public int m_Gather=-1;//集聚
	public int m_HitStream=-1;
	
	public CMySoundPool(Context mContext)
	{
		m_SoundPool=new SoundPool(100,AudioManager.STREAM_MUSIC,5);
		m_Press=m_SoundPool.load(mContext, R.raw.press, 1);
		m_Hit=m_SoundPool.load(mContext, R.raw.hit, 1);
		m_Impulse=m_SoundPool.load(mContext, R.raw.impulse, 1);
		m_Gather=m_SoundPool.load(mContext, R.raw.gather, 1);
	}
	
	public void Press()//按键
	{
		
		m_SoundPool.play(m_Press, m_fVolumn, m_fVolumn, 0, 0, 1);
	}
	
	public void Hit(float fPenatrate)//命中
	{
		// Only hits above 0.02 make a sound, at m_fVolumn times fPenatrate (0.5 at volume 0.6
		// plays at 0.3). The previous hit stream is stopped first.
		if(fPenatrate>0.02f)
		{
			if(m_HitStream>=0)
			{
				m_SoundPool.stop(m_HitStream);
			}

			m_HitStream=m_SoundPool.play(m_Hit, m_fVolumn*fPenatrate, m_fVolumn*fPenatrate, 0, 0, 1.0f);
		}
	}
	
	public void Gather()//集中
	{
		m_SoundPool.play(m_Gather, m_fVolumn, m_fVolumn, 0, 0, 1);
	}
	
	public void Impulsive()//有冲满
	{
		m_SoundPool.play(m_Impulse, m_fVolumn, m_fVolumn, 0, 0, 1);
	}

	public void Quit()
	{
		
	}
}
