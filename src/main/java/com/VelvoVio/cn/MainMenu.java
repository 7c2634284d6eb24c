/*
 * Shows the logo full-screen as a long Toast while a one-shot Timer waits 4 seconds. The Timer
 * then posts message 1 to a main-thread Handler, which calls ShowButtons to build the title and
 * the buttons that start AH_Playing, Setting or HowToPlay. The class also holds static state the
 * other screens use: the shared sound pool, the safe-mode flag that Setting edits, and the top of
 * the visible area that the start button passes to the game.
 */
package com.VelvoVio.cn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MainMenu extends Activity
{
	/**
	 * Reset to false on every onCreate; Setting writes it, and the start button sends it to
	 * AH_Playing as "passs".
	 */
	public static boolean m_bSafeMode;
    public TextView m_txtTitle;
	public Button m_btStart;
	public Button m_btSetting;
	public Button m_btHowToPlay;
	public int m_iScreenWidth;
	public int m_iScreenHeight;
	public boolean m_bButtonsShown; 
	public  RelativeLayout m_MainLayout;
	public Timer m_timer;
	public Handler m_timerHandle;
	public static int m_iTop;
	static CMySoundPool m_SoundPool=null;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// Created anew on every onCreate, replacing any earlier pool.
		m_SoundPool=new CMySoundPool(this);//音乐池
		Display current_display=getWindowManager().getDefaultDisplay();
		m_iScreenWidth= current_display.getWidth();
		m_iScreenHeight=current_display.getHeight();
		m_bButtonsShown=false;
		ImageView image_logo=new ImageView(this);
		image_logo.setImageResource(R.drawable.logov);
		image_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout  toastLayout=new FrameLayout(this);//新建一个帧层，用FrameLayout画初始的logo
		ViewGroup.LayoutParams addImagePos=new ViewGroup.LayoutParams(m_iScreenWidth,m_iScreenHeight);
		toastLayout.addView(image_logo,addImagePos);	
		// The splash is a Toast, so it sits over the screen outside this activity's layout; the
		// activity has no content view until ShowButtons.
		Toast logoToast=new Toast(this);
		logoToast.setDuration(Toast.LENGTH_LONG);
		logoToast.setView(toastLayout);	
		logoToast.show();
		m_timer=new Timer();
		m_timerHandle=new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case 1 :
						ShowButtons();
						break;
					default:
						break;
				}
			}
		};
		// The task runs on the Timer's own thread, which must not touch views, hence the message
		// to m_timerHandle.
		TimerTask task=new TimerTask()
		{
			public void run()
			{
				Message message=new Message();
				message.what=1;
				//将message发给m_timerHandle，在那里面才可以处理UI
				m_timerHandle.sendMessage(message);
				// Ends the Timer's thread once its one task has run.
				m_timer.cancel();
			}
		};
		m_timer.schedule(task, 4000);  
		m_bSafeMode=false;
    }
	
	void ShowButtons()
	{
			// The guard keeps the layout from being rebuilt if the message arrives more than once.
			if(!m_bButtonsShown)
			{
			    m_bButtonsShown=true;
			    Typeface newTxtStyle=Typeface.DEFAULT_BOLD; //加粗
			    m_MainLayout=new RelativeLayout(this);
			    m_MainLayout.setBackgroundResource(R.drawable.init_back);
				ViewGroup.LayoutParams mainLayout=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
				setContentView(m_MainLayout,mainLayout);
				
				Display current_display=getWindowManager().getDefaultDisplay();
				m_iScreenWidth= current_display.getWidth();
				m_iScreenHeight=current_display.getHeight();
				//获取title以下区域的起始位置
				Rect frame=new Rect();
				// frame.top is the top of the window's visible area, read after setContentView and
				// sent to the game as "passt".
				MainMenu.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				m_iTop=frame.top;
				//游戏名称
				m_txtTitle=new TextView(this);
				m_txtTitle.setText("幼儿弱视训练");
				m_txtTitle.setTextSize(30.0f);
				m_txtTitle.setGravity(Gravity.CENTER);  //居中
				RelativeLayout.LayoutParams txt_pos=new RelativeLayout.LayoutParams(m_iScreenWidth-30, m_iScreenHeight/2);
				txt_pos.alignWithParent=true;	
				txt_pos.leftMargin=15;
				txt_pos.topMargin=0;
				m_MainLayout.addView(m_txtTitle, txt_pos);
				
				// Each button is a fifth of the width and 30% of the height, placed from half the
				// height down with left edges at 10%, 40% and 70%. On an 800-wide screen this
				// gives 160-pixel buttons at 80, 320 and 560, with 80 pixels between them.
				int iButtonWidth=m_iScreenWidth/5; //按钮的宽度
				int iButtonHeight=(int)(m_iScreenHeight*0.3f);
				
				//开始按钮
				m_btStart=new Button(this);
				m_btStart.setTextSize(20.0f);
				m_btStart.setTypeface(newTxtStyle);
				m_btStart.setText("开始");
				RelativeLayout.LayoutParams button_pos1=new RelativeLayout.LayoutParams(iButtonWidth, iButtonHeight);
				button_pos1.alignWithParent=true;
				button_pos1.leftMargin=(int) (m_iScreenWidth*0.1);
				button_pos1.topMargin=m_iScreenHeight/2;
				m_MainLayout.addView(m_btStart,button_pos1);
				
				//设置按钮
				m_btSetting=new Button(this);
				m_btSetting.setTextSize(20.0f);
				m_btSetting.setTypeface(newTxtStyle);
				m_btSetting.setText("设置");
				RelativeLayout.LayoutParams button_pos2=new RelativeLayout.LayoutParams(iButtonWidth, iButtonHeight);
				button_pos2.alignWithParent=true;
				button_pos2.leftMargin=(int) (m_iScreenWidth*0.4);
				button_pos2.topMargin=m_iScreenHeight/2;
				m_MainLayout.addView(m_btSetting,button_pos2);
				
				//使用说明按钮
				m_btHowToPlay=new Button(this);
				m_btHowToPlay.setTextSize(20.0f);
				m_btHowToPlay.setTypeface(newTxtStyle);
				m_btHowToPlay.setText("使用说明");
				RelativeLayout.LayoutParams button_pos3=new RelativeLayout.LayoutParams(iButtonWidth, iButtonHeight);
				button_pos3.alignWithParent=true;
				button_pos3.leftMargin=(int) (m_iScreenWidth*0.7);
				button_pos3.topMargin=m_iScreenHeight/2;
				m_MainLayout.addView(m_btHowToPlay,button_pos3);
					
				
				m_btStart.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View vw)
					{
						m_SoundPool.Press();
						Intent startgame_activity=new Intent();
						startgame_activity.setClass(MainMenu.this, AH_Playing.class);
						// These keys must match the ones AH_Playing.onCreate reads. The values are
						// taken at click time, so a safe-mode change made in Setting is picked up.
						startgame_activity.putExtra("passt", m_iTop);
						startgame_activity.putExtra("passs", m_bSafeMode);
						startActivity(startgame_activity);
					}
				});
				
				m_btSetting.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View vw)
					{
						m_SoundPool.Press();
						Intent setting_activity=new Intent();
						setting_activity.setClass(MainMenu.this, Setting.class);
						startActivity(setting_activity);
					}
				});
				
				m_btHowToPlay.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View vw)
					{
						m_SoundPool.Press();
						Intent howto_activity=new Intent();
						howto_activity.setClass(MainMenu.this, HowToPlay.class);
						startActivity(howto_activity);
					}
				});
	      }
	}
}
