/*
 * Builds a volume slider, a safe-mode checkbox and a back button, all placed by fractions of the
 * screen size. The slider and checkbox start from the current shared values and write back on
 * every change, playing the press sound at the new volume as feedback. The back button, the back
 * key and onStop all finish the activity.
 */
package com.VelvoVio.cn;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Volume and safe-mode screen. Changes go straight into the shared pool's m_fVolumn and
 * MainMenu.m_bSafeMode, with no separate save.
 */
public class Setting extends Activity
{
	public CheckBox m_checkSafeMode;
	public TextView m_TxtVolumn;//音量
	public SeekBar m_SliderVolumn;
	public Button m_BtBack;
	public RelativeLayout m_MainLayout;
	public int m_iScreenWidth;
	public int m_iScreenHeight;
	@Override 
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		Display current_display=this.getWindowManager().getDefaultDisplay();
		m_iScreenWidth= current_display.getWidth();
		m_iScreenHeight=current_display.getHeight();
		Typeface newTxtStyle=Typeface.DEFAULT_BOLD;
		m_MainLayout=new RelativeLayout(this);
		m_MainLayout.setBackgroundResource(R.drawable.init_back);

		ViewGroup.LayoutParams mainLayout=new ViewGroup.LayoutParams(m_iScreenWidth,m_iScreenHeight);
		setContentView(m_MainLayout,mainLayout);

		m_TxtVolumn=new TextView(this);
		m_TxtVolumn.setText("音量");
		m_TxtVolumn.setTextSize(15.0f);
		m_TxtVolumn.setTypeface(newTxtStyle);
		RelativeLayout.LayoutParams txtvolumn_pos=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(m_iScreenHeight*0.15));
		txtvolumn_pos.alignWithParent = true;	
		txtvolumn_pos.topMargin=(int) (m_iScreenHeight*0.05);
		txtvolumn_pos.leftMargin=10;
		m_MainLayout.addView(m_TxtVolumn,txtvolumn_pos);
		
		m_SliderVolumn=new SeekBar(this);
		// Five steps map to a volume of progress/5, that is 0, 0.2 and so on up to 1.0. The
		// starting progress truncates m_fVolumn*5, so the default of 1.0 gives 5.
		m_SliderVolumn.setMax(5);
		// Runs before setOnSeekBarChangeListener, so the initial sync neither writes the volume
		// nor makes a sound.
		m_SliderVolumn.setProgress((int)(MainMenu.m_SoundPool.m_fVolumn*5.0f));//读取音乐池的数据
		m_SliderVolumn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{	
				// fromUser is not checked, so any progress change updates the shared volume. The
				// press sound then plays at that volume, e.g. progress 3 plays at 0.6.
				MainMenu.m_SoundPool.m_fVolumn=progress/5.0f;
				PlayPress();
			}
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				
			}
		}); 
		RelativeLayout.LayoutParams volumn_pos=new RelativeLayout.LayoutParams((int)(m_iScreenWidth*0.3), (int)(m_iScreenHeight*0.15));
		volumn_pos.alignWithParent = true;	
		volumn_pos.topMargin=(int) (m_iScreenHeight*0.05);
		volumn_pos.leftMargin=(int) (m_iScreenWidth*0.5);
		m_MainLayout.addView(m_SliderVolumn,volumn_pos);
		
		//安全模式
		m_checkSafeMode=new CheckBox(this);
		m_checkSafeMode.setText("安全模式");
		m_checkSafeMode.setTextSize(15.0f);
		m_checkSafeMode.setTypeface(newTxtStyle);
		// Set before the listener is attached, so it plays no sound.
		m_checkSafeMode.setChecked(MainMenu.m_bSafeMode);
		m_checkSafeMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Takes effect for the next game started from MainMenu, which reads the flag when
				// its start button is clicked.
				MainMenu.m_bSafeMode=isChecked;
				PlayPress();
			}
		});
		RelativeLayout.LayoutParams safemode_pos=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)(m_iScreenHeight*0.15));
		safemode_pos.alignWithParent = true;	
		safemode_pos.topMargin=(int) (m_iScreenHeight*0.3);
		safemode_pos.leftMargin=10;
		m_MainLayout.addView(m_checkSafeMode,safemode_pos);
		

		m_BtBack=new Button(this);
		m_BtBack.setTextSize(15.0f);
		m_BtBack.setTypeface(newTxtStyle);
		m_BtBack.setText("返回");
		RelativeLayout.LayoutParams back_pos=new RelativeLayout.LayoutParams((int)(m_iScreenWidth*0.5), (int)(m_iScreenHeight*0.15));
		back_pos.alignWithParent=true;
		back_pos.topMargin=(int) (m_iScreenHeight*0.7);
		// Centred horizontally by this rule, so no left margin is set, unlike the other controls.
		back_pos.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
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
		// Finishing on stop keeps this screen from staying in the back stack once the user leaves
		// it.
		finish();
	}
}
