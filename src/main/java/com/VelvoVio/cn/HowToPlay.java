/*
 * Shows a fixed help screen with a text in the top three quarters and a back button below it. The
 * text explains the game: tap and collect red balls so the child follows them with the eyes, under
 * a parent's guidance. The back button, the back key and onStop all finish the activity.
 */
package com.VelvoVio.cn;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HowToPlay extends Activity
{
	public TextView m_TxtHowto;
	public Button m_BtBack; 
	public Button m_BtUptoDB; //上传豆瓣
	public Button m_BtUptoSina;//上传新浪
	public RelativeLayout m_MainLayout;
	public int m_iScreenWidth;
	public int m_iScreenHeight;
	public int m_iFinalScore;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which Android requires for window feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display current_display=this.getWindowManager().getDefaultDisplay();
		m_iScreenWidth= current_display.getWidth();
		m_iScreenHeight=current_display.getHeight();
		Typeface newTxtStyle=Typeface.DEFAULT_BOLD;
		m_MainLayout=new RelativeLayout(this);
		m_MainLayout.setBackgroundResource(R.drawable.init_back);

		ViewGroup.LayoutParams mainLayout=new ViewGroup.LayoutParams(m_iScreenWidth,m_iScreenHeight);
		setContentView(m_MainLayout,mainLayout);
		
		m_TxtHowto=new TextView(this);
		m_TxtHowto.setText("    鼓励儿童使用眼睛，刺激视觉，是训练儿童弱视的一种方法，传统的有比如捡豆子，捡米粒的方法。本软件就是针对幼儿设计的小游戏，游戏方式简单易理解，适合儿童。\n" +
				"    游戏的方法是点击红色的小球，收集红色小球，鼓励孩子用眼睛追踪红色小球。建议在家长的指导下使用。\n" +
				"    建议遵从专业医师的指导来对孩子进行弱视训练。也衷心希望本软件对您的孩子能有所帮助。");
		m_TxtHowto.setTextColor(Color.rgb(180, 180, 180));
		m_TxtHowto.setTextSize(18.0f);
		m_TxtHowto.setTypeface(newTxtStyle);
		m_TxtHowto.setGravity(Gravity.CENTER);
		// The width is the screen minus 30, with a left margin of 15, so the text keeps 15 pixels
		// free on each side.
		RelativeLayout.LayoutParams txthowto_pos=new RelativeLayout.LayoutParams(m_iScreenWidth-30, (int)(m_iScreenHeight*0.75));
		txthowto_pos.alignWithParent = true;
		txthowto_pos.topMargin=0;
		txthowto_pos.leftMargin=15;
		m_MainLayout.addView(m_TxtHowto,txthowto_pos);

		
		//返回
		m_BtBack=new Button(this);
		m_BtBack.setTextSize(20.0f);
		m_BtBack.setTypeface(newTxtStyle);
		m_BtBack.setText("返回");
		// Half the screen wide with a left margin of a quarter, so it is centred; it spans from
		// 75% to 90% of the height, just under the text.
		RelativeLayout.LayoutParams back_pos=new RelativeLayout.LayoutParams((int)(m_iScreenWidth*0.5), (int)(m_iScreenHeight*0.15));
		back_pos.alignWithParent=true;
		back_pos.topMargin=(int) (m_iScreenHeight*0.75);
		back_pos.leftMargin=(int)(m_iScreenWidth*0.25);
		m_MainLayout.addView(m_BtBack,back_pos);
		m_BtBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PlayPress();
				finish();
			}
		});
		
	}
	

	public void PlayPress()
	{
		// Relies on MainMenu having created the shared pool.
		MainMenu.m_SoundPool.Press();
	}
	
	
	public boolean onKeyDown(int keyCode,KeyEvent e) 
    {
		boolean bRes=true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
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
		// Finishing here means that leaving the app closes the help instead of keeping it in the
		// back stack.
		finish();
	}
}
