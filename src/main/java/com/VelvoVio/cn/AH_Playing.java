/*
 * Runs the play screen. It reads the safe-mode flag and top offset that MainMenu's start button
 * passes as extras, and fills a full-screen layout with a CPlayingDraw sized to the display.
 * GameIsOver posts a message so that GameOver, which clears the views and finishes, runs on the
 * thread that built the handler. In safe mode the back, home and end-call keys are swallowed.
 */
package com.VelvoVio.cn;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AH_Playing extends Activity 
{
	public CPlayingDraw m_MainDraw;
	public RelativeLayout m_MainLayout;
	public ImageView m_KeyguardView;
	static int m_iScreenWidth;
	static int m_iScreenHeight;
	public boolean m_bSafeMode; //动画模式
	public String m_sHint1;
	public String m_sHint2;
	Handler m_GameOverHandle;
	public int m_iTop;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		// getExtras() is used without a null check, so this screen expects the extras that
		// MainMenu's start button puts.
		m_bSafeMode=getIntent().getExtras().getBoolean("passs",false);
		m_iTop=getIntent().getExtras().getInt("passt",0);
		
		super.onCreate(savedInstanceState);
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		
		// Recreates the shared pool if this screen starts before any MainMenu.onCreate has run,
		// since onKeyDown calls Press on it.
		if(MainMenu.m_SoundPool==null)
		{
			MainMenu.m_SoundPool=new CMySoundPool(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		if(m_bSafeMode)//动画模式进入时，全屏处理
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				     WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// A full-screen window has no status bar, so the offset passed from MainMenu no longer
			// applies.
			m_iTop=0;
		}
		
		//get Screen Width/Height
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		Display current_display=getWindowManager().getDefaultDisplay();
		m_iScreenWidth= current_display.getWidth();
		m_iScreenHeight=current_display.getHeight();
		
		m_MainLayout=new RelativeLayout(this);
		ViewGroup.LayoutParams mainLayout=new ViewGroup.LayoutParams(m_iScreenWidth,m_iScreenHeight);
		setContentView(m_MainLayout,mainLayout);
		
		
		
		m_MainDraw=new CPlayingDraw(this,m_iScreenWidth,m_iScreenHeight);
		RelativeLayout.LayoutParams main_draw=new RelativeLayout.LayoutParams(m_iScreenWidth,m_iScreenHeight);
		main_draw.alignWithParent=true;
		main_draw.leftMargin=0;
		main_draw.topMargin=0;
		m_MainLayout.addView(m_MainDraw, main_draw);

		//游戏结束消息
		m_GameOverHandle=new Handler()
		{
			public void handleMessage(Message msg) //消息接口
			{
				switch(msg.what)
				{
					case 1:
						GameOver();
						break;
				}
			}
		}; 
		
		if(m_bSafeMode)//动画模式进入时，禁用所有热键
		{
			m_KeyguardView=new ImageView(this)
			{
				public void onAttachedToWindow()
				{
					AH_Playing.this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
					super.onAttachedToWindow();
				}
			};
			m_MainLayout.addView(m_KeyguardView);
		}			
    }
	
	public void GameOver()
	{
		m_MainLayout.removeAllViews();
		System.gc();
		finish();
	}
	
	public void GameIsOver() //游戏结束
	{
		// Posting instead of calling GameOver directly lets code on other threads end the game,
		// because the handler created in onCreate runs on the main thread.
		Message message=new Message();
		message.what=1;
		m_GameOverHandle.sendMessage(message);
	}
	
	static int m_iColorMap[];
	/**
	 * On first use, builds a 1280-entry table of five 256-step ramps: blue to cyan, cyan to green,
	 * green to yellow, yellow to red, then red to magenta. It then scales the index by
	 * (iIndex+1)/(iTotalNum+1). For example, iTotalNum 9 and iIndex 0 give 1280*1/10 = 128, which
	 * is Color.rgb(0,128,255).
	 */
	static int MapColor(int iIndex,int iTotalNum)
	{
		if(m_iColorMap==null)
		{
			m_iColorMap=new int[256*5];
			for(int i=0;i<256;i++)
			{
				m_iColorMap[i]=Color.rgb(0, i, 255);
			}
			for(int i=0;i<256;i++)
			{
				m_iColorMap[i+256]=Color.rgb(0, 255,255-i);
			}
			for(int i=0;i<256;i++)
			{
				m_iColorMap[i+2*256]=Color.rgb(i, 255,0);
			}
			for(int i=0;i<256;i++)
			{
				m_iColorMap[i+3*256]=Color.rgb(255,255-i,0);
			}
			for(int i=0;i<256;i++)
			{
				m_iColorMap[i+4*256]=Color.rgb(255,0,i);
			}


		}
		//映射
		int iRealIndex=(int)((m_iColorMap.length)*(iIndex+1.0f)/(iTotalNum+1.0f));
		return m_iColorMap[iRealIndex];
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent e) 
    {
		// Handled keys return true, so the system takes no default action; in safe mode, back,
		// home and end-call are consumed and ignored.
		boolean bRes=true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_HOME:
				if(!m_bSafeMode)
				{
					MainMenu.m_SoundPool.Press();
					GameOver();
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				if(!m_bSafeMode)
				{
					MainMenu.m_SoundPool.Press();
					GameOver();
				}
				break;
			default:
				bRes=super.onKeyDown(keyCode, e);
				break;
		}
		return bRes;
	}
	
	protected void onStop()
	{
		super.onStop();
	}
}
