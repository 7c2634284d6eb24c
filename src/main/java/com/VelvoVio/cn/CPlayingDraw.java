/*
 * Runs a ball-gathering scene on a SurfaceView. Ten ball slots move on a flat virtual floor,
 * bounce off its edges and off each other, and are drawn in perspective with a mirrored copy
 * beneath each one. A render thread started in surfaceCreated calls DrawSurface about every 50 ms.
 * That call advances the physics in OnTick and then paints in PrepareDraw, both while holding the
 * SurfaceHolder lock. Touches arrive on the UI thread: a press pushes every ball away from the
 * finger, and pressing the type-32 ball counts it, respawns it and marks a random slot as the new
 * type-32 ball. Screen layout is designed in an 800 by 480 space and scaled by m_fTotalRateX and
 * m_fTotalRateY.
 */
package com.VelvoVio.cn;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class CPlayingDraw extends SurfaceView implements SurfaceHolder.Callback, Runnable{

    SurfaceHolder  m_SurfaceHolder;  

    /**
     * Uptime in ms of the last drawn frame. Zero means run() has not recorded a time yet, so its
     * first pass only stores the clock.
     */
    long m_iLastTick;

	/**
	 * Written by the surface callbacks on the UI thread and polled by the render loop, hence
	 * volatile.
	 */
	volatile boolean m_bCreated;
	Thread m_DrawThread;
	
	public int m_iRealWidth;
	public int m_iRealHeight;

	public Matrix m_iTotalScale;
	
	//mutual total rate from 800*480
	public float m_fTotalRateX;
	public float m_fTotalRateY;
	
	/**
	 * Perspective parameters for DrawBall, set in Inital to 480 and 800 base units, both scaled by
	 * the vertical rate.
	 */
	public float m_iCameraZ;
	public float m_iCameraH;

	// 180 / PI
	static float m_fPiToDegree = 57.295784F;
	// PI / 180
	static float m_fDegreeToPi = 0.017453292F;
	
	public AH_Playing m_Owner;
	
	public Paint m_PaintGlow;
	public Paint m_PaintBg1;
	public Paint m_PaintBg2;
	
	/**
	 * Count of type-32 balls pressed, drawn as text beside the top-left circle.
	 */
	public int m_iBallGathered;

	/**
	 * Floor coordinates in screen pixels: x runs across the width, and y is depth, from 0 at the
	 * near edge to m_iRealHeight at the far edge.
	 */
	public float[] m_BallX;
	public float[] m_BallY;
	public float[] m_BallSpeedX;
	public float[] m_BallSpeedY;
	public float[] m_BallRadius;
	public float[] m_BallImpulseX;
	public float[] m_BallImpulseY;

	public float[] m_ImpulseDirX;
	public float[] m_ImpulseDirY;
	
	/**
	 * Rebuilt every PrepareDraw: the squared distance of each slot from the near centre point, and
	 * the slot order sorted from it.
	 */
	public float[] m_CameraDist;
	public int[] m_DrawIndex;
	
	/**
	 * Screen centre of each ball from its last DrawBall. Press hit-tests against these, and they
	 * stay zero until the ball is first drawn.
	 */
	public float[] m_BallDrawX;
	public float[] m_BallDrawY;
	
	/**
	 * Colour index into the 40-entry shader arrays. -1 marks an empty slot that is not moved,
	 * drawn or hit, and 32 marks the ball a press collects.
	 */
	public int[] m_BallType;
	
	/**
	 * The gather marker flies from a collected ball's screen position to the counter circle.
	 */
	public boolean m_bGathering;
	public float m_iGatherPosX;
	public float m_iGatherPosY;
	
	/**
	 * One ball shader and two reflection shaders per colour index, with their initial local
	 * matrices kept so DrawBall can rebuild placement on each call.
	 */
	public Shader[] m_BallS;
	public Shader[] m_BallShadowS1;
	public Shader[] m_BallShadowS2;
	
	public Matrix m_DrawMatrix;

	public Matrix[] m_BallM;
	public Matrix[] m_BallShadowM1;
	public Matrix[] m_BallShadowM2;
	public Paint m_BallDrawPaint;
	
	public Paint m_PaintStudes;
	
	public Paint m_PaintSB1;
	public Paint m_PaintSB2;
	
	/**
	 * In safe mode a slider button is shown; the offsets are the drag distance in screen pixels
	 * from the touch-down point.
	 */
	public boolean m_bSafeMode;
	public boolean m_bSafeButtonDonw;
    public int m_iSafeButtonOffsetX;
    public int m_iSafeButtonOffsetY;
    public int m_iSafeDownX;
    public int m_iSafeDownY;
	
	/**
	 * While true, the touch listener leaves events unhandled.
	 */
	public boolean m_bCurrentOver;
	
	/**
	 * Reads the owner's m_bSafeMode here and its m_iTop on every touch. The width and height fix
	 * all scale factors for the view's life.
	 */
	public CPlayingDraw(AH_Playing owner, int iWidth, int iHeight) { 
		
		super(owner);  	
		setFocusable(true);
		bringToFront();
        requestFocus();
        setWillNotDraw(false);
        
        m_bSafeMode = owner.m_bSafeMode;
        m_bSafeButtonDonw = false;
        m_iSafeButtonOffsetX = 0;
        m_iSafeButtonOffsetY = 0;
        m_iSafeDownX = 0;
        m_iSafeDownY = 0;
        
		m_SurfaceHolder = this.getHolder();
		m_SurfaceHolder.addCallback(this); 
    	// Tries the surface types in order, falling back whenever setType throws.
    	try
    	{
    		m_SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    	}
    	
    	catch(Exception a)
    	{
    		try
    		{
    			m_SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
    		}
    		catch(Exception b){m_SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);}
    	}
    	
		// Cleared so PrepareDraw paints nothing until OnTick has run once.
		m_bStartTick = false;  
		m_Owner = owner;
		
		// Builds the arrays and paints that both the touch listener and the render thread read.
		Inital(iWidth, iHeight);

		setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {  
				if(m_bCurrentOver)
					return false;
				
				boolean result = false;  
				int action = event.getAction(); 
				
				// Raw screen coordinates. y is shifted by the owner's m_iTop to line up with drawn
				// coordinates, while x is used unshifted.
				int x = (int)event.getRawX(); 
				int y = (int)event.getRawY() - m_Owner.m_iTop;
				switch(action){  

		        case MotionEvent.ACTION_DOWN:  

		       		// The render thread runs OnTick under the same lock.
		       		synchronized(m_SurfaceHolder){
		       			Press(x, y);
		       		}
		       		
					if(m_bSafeMode)
					{
						// Converts to 800 by 480 base units to test the slider button, which spans
						// x 10..90 and y 90..140 there. For example, on a 1600 by 960 screen a
						// touch at (100, 200) becomes (50, 100) and hits.
						int iRealX = (int)(x / m_fTotalRateX);
						int iRealY = (int)(y / m_fTotalRateY);
						
						if(iRealX > 10 && iRealX < 90 && iRealY > 90 && iRealY < 140)
						{
							m_bSafeButtonDonw = true;
					        m_iSafeButtonOffsetX = 0;
					        m_iSafeButtonOffsetY = 0;
					        m_iSafeDownX = x;
					        m_iSafeDownY = y;
						}
					}
			        result = true; 		

		             break;  
		        case MotionEvent.ACTION_MOVE:
		        	if(m_bSafeButtonDonw)
		        	{
	                   	// The drag offset in screen pixels is drawn by PrepareDraw and checked by
	                   	// OnTick.
	                   	m_iSafeButtonOffsetX = x - m_iSafeDownX;
	                   	m_iSafeButtonOffsetY = y - m_iSafeDownY;		        		
		        	}
					
		        	result = true;  
	                break;  
		        case MotionEvent.ACTION_UP:
		        	if(m_bSafeButtonDonw)
		        	{
		        		// Release snaps the button back to rest.
		        		m_bSafeButtonDonw = false;
				        m_iSafeButtonOffsetX = 0;
				        m_iSafeButtonOffsetY = 0;
				        m_iSafeDownX = 0;
				        m_iSafeDownY = 0;
		        	}
			        result = true;  
	                break;  
	             default:
	            	 break;
	            }  
				return result;
				}  
			
			}); 	
		}

	/**
	 * Size changes are ignored; rates and positions keep the size passed to the constructor.
	 */
	protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) 

	{ 

	   
	} 
	
	/**
	 * Creates every paint, shader and ball array from the given size. Calling it again replaces
	 * them all and re-randomises the balls.
	 */
	public void Inital(int iWidth, int iHeight)

	{
		// Base-to-screen rates; for example, 1280 by 720 gives 1.6 and 1.5.
		m_fTotalRateX = (float)(iWidth) / 800.f;
		m_fTotalRateY = (float)(iHeight) / 480.f;
		
		m_iTotalScale = new Matrix();
		m_iTotalScale.setScale(m_fTotalRateX, m_fTotalRateY, 0, 0);
		
		m_DrawMatrix = new Matrix();
		
		
		m_iRealWidth  = iWidth;
		m_iRealHeight = iHeight;
		
		m_iCameraZ = 480.f * m_fTotalRateY;
		m_iCameraH = 800.f * m_fTotalRateY;
		
		m_PaintGlow = new Paint();
		
        // Puts 1.3 on the diagonal (entries 0, 6, 12, 18), which multiplies red, green, blue and
        // alpha by 1.3 with no offset; for example, red 150 becomes 195.
        float []lightcolor = new float[20];
        for (int j=0;j<20;j++){
        	lightcolor[j]=0;
        }
        lightcolor[0]=1.3f;
        lightcolor[6]=1.3f;
        lightcolor[12]=1.3f;
        lightcolor[18]=1.3f;
        ColorMatrix maskColor = new ColorMatrix();
        maskColor.reset();//重置
        maskColor.set(lightcolor);
        ColorMatrixColorFilter clFilter = new ColorMatrixColorFilter(maskColor);
        m_PaintGlow.setColorFilter(clFilter);
        
        m_PaintBg1 = new Paint();        
        // Black at base y 100 fading to grey at y 0. Clamping makes the rest of the full-screen
        // rectangle black until the floor rectangle covers it from y 80.
        m_PaintBg1.setShader(new LinearGradient(0, 100 * m_fTotalRateY, 0, 0, 
        		Color.rgb(0, 0, 0), 
        		Color.rgb(200, 200, 200),
        		Shader.TileMode.CLAMP
        		));
        
        m_PaintBg2 = new Paint();        
        // Floor gradient, dark blue at the top edge to pale blue at the bottom. It is drawn from
        // base y 80, the row where DrawBall projects the far floor edge.
        m_PaintBg2.setShader(new LinearGradient(0, 480 * m_fTotalRateY, 0, 0, 
        		Color.rgb(200, 200, 255), 
        		Color.rgb(20, 20, 80),
        		Shader.TileMode.CLAMP
        		));
        
        m_BallDrawPaint = new Paint();
        
		m_iBallGathered = 0;

		// Ten slots; every loop in this class hard-codes 10.
		m_BallType = new int[10];
		m_DrawIndex = new int[10];
		m_CameraDist = new float[10];

		m_BallX = new float[10];
		m_BallY = new float[10];
		m_BallSpeedX = new float[10];
		m_BallSpeedY = new float[10];
		m_BallRadius = new float[10];
		m_BallImpulseX = new float[10];
		m_BallImpulseY = new float[10];
		
		m_BallDrawX = new float[10];
		m_BallDrawY = new float[10];
		
		m_ImpulseDirX = new float[10];
		m_ImpulseDirY = new float[10];
		
		m_bGathering = false;
		m_iGatherPosX = 0;
		m_iGatherPosY = 0;
		
		// 40 colour indexes, one per MapColor step, so ball types must stay below 40.
		m_BallS = new Shader[40];
		m_BallShadowS1 = new Shader[40];
		m_BallShadowS2 = new Shader[40];
		
		m_BallM = new Matrix[40];
		m_BallShadowM1 = new Matrix[40];
		m_BallShadowM2 = new Matrix[40];
		
		for(int i = 0; i < 40; i++)
		{
			int [] inColors = new int[3];
			float [] inPositions = new float[3];
			
			// Three stops per colour: a doubled and clamped highlight, the base colour and a
			// halved shade. For example, a channel of 200 gives 255, 200 and 100.
			inColors[1] = AH_Playing.MapColor(i, 40);

			inColors[0] = Color.rgb(
					((int)(Color.red(inColors[1]) * 2.f) > 255 ? 255 : (int)(Color.red(inColors[1]) * 2.f)),
					((int)(Color.green(inColors[1]) * 2.f) > 255 ? 255 : (int)(Color.green(inColors[1]) * 2.f)),
					((int)(Color.blue(inColors[1]) * 2.f) > 255 ? 255 : (int)(Color.blue(inColors[1]) * 2.f)));
			inColors[2] = Color.rgb(
					(int)(Color.red(inColors[1]) * 0.5f),
					(int)(Color.green(inColors[1]) * 0.5f),
					(int)(Color.blue(inColors[1]) * 0.5f));
			
			// Stops sit at 1, 10 and 15 pixels of a 15-pixel radius.
			inPositions[0] = 1.f / 15.f;
			inPositions[1] = 10.f / 15.f;
			inPositions[2] = 15.f / 15.f;

	        // Centred at (8,10) in a 30 by 30 ball box; after DrawBall's -15 shift, the highlight
	        // sits 7 left and 5 above the ball centre.
	        RadialGradient rg = new RadialGradient(8, 10, 15, inColors, inPositions, Shader.TileMode.CLAMP);
	        m_BallS[i] = rg;
	        m_BallM[i] = new Matrix();
	        // Keeps the shader's starting matrix so DrawBall can reset placement from it each
	        // call.
	        rg.getLocalMatrix(m_BallM[i]);
	        
			int [] inColors2 = new int[3];
			float [] inPositions2 = new float[3];
			inColors2[0] = inColors[0];
			inColors2[1] = inColors[1];
			inColors2[2] = inColors[2];
			
			inPositions2[0] = 1.f / 15.f;
			inPositions2[1] = 10.f / 15.f;
			inPositions2[2] = 15.f / 15.f;
			
	        // The reflection gradient is centred at (8,20), 5 below centre after the shift,
	        // mirroring the highlight. The linear alpha runs from 150 to 0 over 25 pixels so the
	        // copy fades downward.
	        RadialGradient rg2 = new RadialGradient(8, 20, 15, inColors2, inPositions2, Shader.TileMode.CLAMP);
	        LinearGradient lg2 = new LinearGradient(0,0,0,25,
	        		Color.argb(150,255,255,255), Color.argb(0,255,255,255), Shader.TileMode.CLAMP); 

	        m_BallShadowS1[i] = rg2;
	        m_BallShadowS2[i] = lg2;
	        m_BallShadowM1[i] = new Matrix();
	        m_BallShadowM2[i] = new Matrix();
	        rg2.getLocalMatrix(m_BallShadowM1[i]);
	        lg2.getLocalMatrix(m_BallShadowM2[i]);
		}
		    
		for(int i = 0; i < 10; i++)
		{
			m_BallType[i] = -1;
		}
	            
		for(int i = 0; i < 10; i++)
		{
			// Slot 0 starts as the type-32 ball and the others get random types 0..19. Both speeds
			// are 0..5 pixels per tick and positive, so every ball starts moving right and away.
			if(i == 0)
			{
				m_BallType[i] = 32;
			}
			else
			{
				m_BallType[i] = (int)(Math.random() * 20.f);
			}
			m_BallX[i] = (float)(Math.random() * m_iRealWidth);
			m_BallY[i] = (float)(Math.random() * m_iRealHeight);
			m_BallSpeedX[i] = (float)(Math.random() * 5.f);
			m_BallSpeedY[i] = (float)(Math.random() * 5.f);
			m_BallRadius[i] = (float)(15.f + Math.random() * 5.f);
		}
		
		m_PaintStudes = new Paint();
		m_PaintStudes.setColor(Color.rgb(255, 50, 50));
        m_PaintStudes.setTextSize(60.f * m_fTotalRateY);
	        
		m_PaintSB1 = new Paint();
		m_PaintSB1.setShader(new LinearGradient(0,0,20,0, 
                Color.rgb(100,100,150), 
                Color.rgb(150,150,180), 
                Shader.TileMode.MIRROR)); 
		
		m_PaintSB2 = new Paint();
		m_PaintSB2.setShader(new LinearGradient(0,0,20,0, 
                Color.rgb(200,200,255), 
                Color.rgb(255,255,255), 
                Shader.TileMode.MIRROR)); 

	}
	public boolean m_bStartTick;

	/**
	 * Paints one frame: backgrounds, balls from far to near, the gather marker, the counter and,
	 * in safe mode, the slider button.
	 */
	public void PrepareDraw(Canvas inCanvas)
	{
		if(!m_bStartTick)
			return;
		
		inCanvas.drawRect(0, 0, 
				800 * m_fTotalRateX, 480 * m_fTotalRateY, m_PaintBg1);
		
		inCanvas.drawRect(0, 80 * m_fTotalRateY, 
				800 * m_fTotalRateX, 480 * m_fTotalRateY, m_PaintBg2);

		for(int i = 0; i < 10; i++)
		{
			if(m_BallType[i] >= 0)
			{
				float iX 		= (m_BallX[i] - m_iRealWidth * 0.5f);
				float iY 		= m_BallY[i];

				// Squared distance from the near centre point (half width, depth 0). Empty slots
				// get 1e6 so they sort as far.
				m_CameraDist[i] = iX * iX + iY * iY;
			}
			else
			{
				m_CameraDist[i] = 1000000.f;
			}
			m_DrawIndex[i] = i;
		}
		
		// Exchange sort into descending distance, so the farthest ball is drawn first and nearer
		// balls paint over it. For example, distances 100, 400, 225 give the order 1, 2, 0.
		for(int i = 0; i < 10; i++)
		{
			for(int j = i + 1; j < 10; j++)
			{
				if(m_CameraDist[i] < m_CameraDist[j])
				{
					int iSwep = m_DrawIndex[j];
					m_DrawIndex[j] = m_DrawIndex[i];
					m_DrawIndex[i] = iSwep;
					
					float fSwep = m_CameraDist[j];
					m_CameraDist[j] = m_CameraDist[i];
					m_CameraDist[i] = fSwep;			
				}
			}
		}
		
		for(int i = 0; i < 10; i++)
		{
			if(m_BallType[m_DrawIndex[i]] >= 0)
			{
				DrawBall(m_DrawIndex[i],
						m_BallX[m_DrawIndex[i]], 
						m_BallY[m_DrawIndex[i]], 
						m_BallRadius[m_DrawIndex[i]], 
						m_BallType[m_DrawIndex[i]], 
						inCanvas);
			}
		}
		
		if(m_bGathering)
		{
			inCanvas.drawCircle(m_iGatherPosX, m_iGatherPosY, 30.f * m_fTotalRateY, m_PaintStudes);
		}
		
		inCanvas.drawCircle(40.f * m_fTotalRateX, 40.f * m_fTotalRateY, 30.f * m_fTotalRateY, m_PaintStudes);
		inCanvas.drawText(String.valueOf(m_iBallGathered), 120.f * m_fTotalRateX, 60.f * m_fTotalRateY, m_PaintStudes);
		
	    if(m_bSafeMode)
		{
		    // The resting button uses m_PaintSB1, and a held button is drawn lighter and shifted
		    // by the drag.
		    if(!m_bSafeButtonDonw)
		    {
		    	inCanvas.drawRect(
		    			10.f * m_fTotalRateX, 90 * m_fTotalRateY, 
		    			90.f * m_fTotalRateX, 140 * m_fTotalRateY, m_PaintSB1);
		    }
		    else
		    {
		    	inCanvas.drawRect(
		    			10.f * m_fTotalRateX + m_iSafeButtonOffsetX, 90 * m_fTotalRateY + m_iSafeButtonOffsetY, 
		    			90.f * m_fTotalRateX + m_iSafeButtonOffsetX, 140 * m_fTotalRateY + m_iSafeButtonOffsetY, m_PaintSB2);
		    }
		}
	}
	
	/**
	 * Advances one step of about 50 ms in a fixed order: slider check, movement, ball collisions,
	 * wall bounces, damping, gather animation. Speeds are in screen pixels per tick.
	 */
	public void OnTick()
	{
		m_bStartTick = true;
		
		// Dragging more than 500 base units right ends the game; this is checked on each tick
		// while the button is held. For example, 1100 pixels on a 1600-wide screen is 550.
		if(m_bSafeMode && m_bSafeButtonDonw && m_iSafeButtonOffsetX / m_fTotalRateX > 500)
		{
			m_Owner.GameIsOver();
		}
		
		for(int i = 0; i < 10; i++)
		{
			if(m_BallType[i] >= 0)
			{
				m_BallX[i] += m_BallSpeedX[i];
				m_BallY[i] += m_BallSpeedY[i];
			}
		}
		
		for(int i = 0; i < 10; i++)
		{
			for(int j = i + 1; j < 10; j++)
			{
				if(m_BallType[i] >= 0 && m_BallType[j] >= 0)
				{
					// Squared centre distance over squared radius sum, so below 1 means overlap.
					// For example, centres 30 apart with radii 15 and 20 give 900/1225, about
					// 0.73.
					float fPenatrate = ((m_BallX[i] - m_BallX[j]) * (m_BallX[i] - m_BallX[j]) + (m_BallY[i] - m_BallY[j]) * (m_BallY[i] - m_BallY[j]))
										/ ((m_BallRadius[i] + m_BallRadius[j]) * (m_BallRadius[i] + m_BallRadius[j]));
					// Dot product of relative position and relative velocity. At or below zero the
					// pair is not separating, so a pair that already swapped and is moving apart
					// is not swapped back on the next tick.
					float fDir = (m_BallX[i] - m_BallX[j]) * (m_BallSpeedX[i] - m_BallSpeedX[j])
							   + (m_BallY[i] - m_BallY[j]) * (m_BallSpeedY[i] - m_BallSpeedY[j]);
					
					if(fPenatrate < 1 && fDir <= 0)
					{
						//Change Speed
						float swap = m_BallSpeedX[i];
						// Swapping whole velocities is the outcome of a head-on collision between
						// equal masses.
						m_BallSpeedX[i] = m_BallSpeedX[j];
						m_BallSpeedX[j] = swap;
						
						swap = m_BallSpeedY[i];
						m_BallSpeedY[i] = m_BallSpeedY[j];
						m_BallSpeedY[j] = swap;
						
						// Falloff from a listener point at half width, 240 pixels in front of the
						// near edge. It gives 1 for a ball at the near centre and 0.25 at depth
						// 240, where 57600/230400 = 0.25.
						float fDist = (m_BallX[i] - m_iRealWidth * 0.5f) * (m_BallX[i] - m_iRealWidth * 0.5f)
									+ (m_BallY[i] + 240) 				 * (m_BallY[i] + 240);
						fDist = 240 * 240 / fDist;
						
						// Scaled by overlap depth, so a grazing contact with a ratio near 1 is
						// nearly silent.
						MainMenu.m_SoundPool.Hit(fDist * (1 - fPenatrate));
					}
				}
			}
		}
		
		for(int i = 0; i < 10; i++)
		{
			if(m_BallType[i] >= 0)
			{
				// Reflects only when past the edge and still moving outward, so a ball still
				// outside after reflecting is not flipped back.
				if(m_BallX[i] > m_iRealWidth - m_BallRadius[i] && m_BallSpeedX[i] > 0)
				{
					m_BallSpeedX[i] = -1 * m_BallSpeedX[i];
					
					float fDist = (m_BallX[i] - m_iRealWidth * 0.5f) * (m_BallX[i] - m_iRealWidth * 0.5f)
								+ (m_BallY[i] + 240) 				 * (m_BallY[i] + 240);
					fDist = 240 * 240 / fDist;
					// Loudness comes from the reflected speed, with 5 pixels per tick or more
					// counting as full. For example, speed 2.5 gives 0.5, which is then multiplied
					// by the falloff and halved.
					float fPen = Math.abs(m_BallSpeedX[i] / 5.f);
					if(fPen > 1.f)
						fPen = 1.f;
					MainMenu.m_SoundPool.Hit(fPen * fDist * 0.5f);
				}
				if(m_BallX[i] < m_BallRadius[i] && m_BallSpeedX[i] < 0)
				{
					m_BallSpeedX[i] = -1 * m_BallSpeedX[i];
					
					float fDist = (m_BallX[i] - m_iRealWidth * 0.5f) * (m_BallX[i] - m_iRealWidth * 0.5f)
								+ (m_BallY[i] + 240) 				 * (m_BallY[i] + 240);
					fDist = 240 * 240 / fDist;
					float fPen = Math.abs(m_BallSpeedX[i] / 5.f);
					if(fPen > 1.f)
						fPen = 1.f;
					MainMenu.m_SoundPool.Hit(fPen * fDist * 0.5f);
				}
				
				if(m_BallY[i] > m_iRealHeight - m_BallRadius[i] && m_BallSpeedY[i] > 0)
				{
					m_BallSpeedY[i] = -1 * m_BallSpeedY[i];
					
					float fDist = (m_BallX[i] - m_iRealWidth * 0.5f) * (m_BallX[i] - m_iRealWidth * 0.5f)
								+ (m_BallY[i] + 240) 				 * (m_BallY[i] + 240);
					fDist = 240 * 240 / fDist;
					float fPen = Math.abs(m_BallSpeedY[i] / 5.f);
					if(fPen > 1.f)
						fPen = 1.f;
					MainMenu.m_SoundPool.Hit(fPen * fDist * 0.5f);
				}
				if(m_BallY[i] < m_BallRadius[i] && m_BallSpeedY[i] < 0)
				{
					m_BallSpeedY[i] = -1 * m_BallSpeedY[i];
					
					float fDist = (m_BallX[i] - m_iRealWidth * 0.5f) * (m_BallX[i] - m_iRealWidth * 0.5f)
								+ (m_BallY[i] + 240) 				 * (m_BallY[i] + 240);
					fDist = 240 * 240 / fDist;
					float fPen = Math.abs(m_BallSpeedY[i] / 5.f);
					if(fPen > 1.f)
						fPen = 1.f;
					MainMenu.m_SoundPool.Hit(fPen * fDist * 0.5f);
				}
			}	
		}
		
		for(int i = 0; i < 10; i++)
		{
			if(m_BallType[i] >= 0)
			{
				// 1% damping per tick, so a speed of 5 drops to about 1 after 160 ticks, around 8
				// seconds.
				m_BallSpeedX[i] = 0.99f * m_BallSpeedX[i];
				m_BallSpeedY[i] = 0.99f * m_BallSpeedY[i];
			}	
		}
		
		if(m_bGathering)
		{
			// The stop radius is 30 screen pixels and is not scaled.
			if((m_iGatherPosX - 40.f * m_fTotalRateX) * (m_iGatherPosX - 40.f * m_fTotalRateX)
					+ (m_iGatherPosY - 40.f * m_fTotalRateY) * (m_iGatherPosY - 40.f * m_fTotalRateY) < 30.f * 30.f)
			{
				m_bGathering = false;
			}
			else
			{
				// Closes 20% of the remaining gap per tick. For example, a 400-pixel gap falls
				// under 30 pixels after 12 ticks (400 × 0.8^12 ≈ 27.5).
				m_iGatherPosX += 0.2f * (40.f * m_fTotalRateX - m_iGatherPosX);
				m_iGatherPosY += 0.2f * (40.f * m_fTotalRateY - m_iGatherPosY);
			}
		}
	}
	
	/**
	 * Runs under the holder lock from the touch listener and tests against the screen positions
	 * from the last drawn frame.
	 */
	public void Press(int x, int y)
	{
		float fMinDist = 100000.f;
		int iPressIndex = -1;

		for(int i = 0; i < 10; i++)
		{
			if(m_BallType[i] >= 0)
			{
				// Pushes each ball away from the touch by 5% of the screen offset. x is subtracted
				// and y added because screen y grows toward the viewer while depth grows away; for
				// example, a touch 100 pixels below a ball adds 5 to its depth speed.
				m_BallSpeedX[i] -= 0.05f * (x - m_BallDrawX[i]);
				m_BallSpeedY[i] += 0.05f * (y - m_BallDrawY[i]);
				
				float fDist = (x - m_BallDrawX[i]) * (x - m_BallDrawX[i])
							+ (y - m_BallDrawY[i]) * (y - m_BallDrawY[i]);
				
				// The hit radius is 20 screen pixels (400 squared), and the nearest ball within it
				// wins.
				if(fDist < 400 && fDist < fMinDist)
				{
					iPressIndex = i;
					fMinDist = fDist;
				}
			}
		}
		
		// Counts the ball and starts the marker at its drawn spot. It respawns that slot at floor
		// corner (0,0) with a new colour, then marks a random slot, possibly the same one, as type
		// 32.
		if(iPressIndex >= 0 && m_BallType[iPressIndex] == 32)
		{
			MainMenu.m_SoundPool.Gather();
			m_iBallGathered ++;
			m_bGathering = true;
			m_iGatherPosX = m_BallDrawX[iPressIndex];
			m_iGatherPosY = m_BallDrawY[iPressIndex];
			m_BallType[iPressIndex] = (int)(Math.random() * 20.f);
			m_BallX[iPressIndex] = 0;
			m_BallY[iPressIndex] = 0;
			m_BallSpeedX[iPressIndex] = (float)(Math.random() * 5.f);
			m_BallSpeedY[iPressIndex] = (float)(Math.random() * 5.f);
			m_BallRadius[iPressIndex] = (float)(15.f + Math.random() * 5.f);
			
			for(int i = 0; i < 10; i++)
			{
				m_BallType[iPressIndex] = (int)(Math.random() * 20.f);
			}
			
			m_BallType[(int)(Math.random() * 10.f)] = 32;
		}
		else
		{
			MainMenu.m_SoundPool.Impulsive();
		}
	}

	/**
	 * Called under the holder lock from run(). It returns without ticking when no canvas is
	 * available.
	 */
	private void DrawSurface() {  
		Canvas inCanvas = m_SurfaceHolder.lockCanvas(null);  
	    
	    if(m_SurfaceHolder == null || inCanvas == null) 
	    	return;
	    
	    OnTick();
	    PrepareDraw(inCanvas);
	    
	    m_SurfaceHolder.unlockCanvasAndPost(inCanvas);

	    // Posts a redraw of the owner's layout from this non-UI thread.
	    m_Owner.m_MainLayout.postInvalidate();
	}
	
	/**
	 * Polls the uptime clock while the surface exists and draws a frame whenever 50 ms or more
	 * have passed, roughly 20 frames a second.
	 */
	public void run() {  
	    long iCurrentTick;  

	    while (m_bCreated){  
	    	iCurrentTick = SystemClock.uptimeMillis();  
	        if (0 == m_iLastTick){  
	            m_iLastTick = iCurrentTick;  
	        }  
	        else{
	        	if(iCurrentTick - m_iLastTick >= 50){
		            m_iLastTick = iCurrentTick;  
		            synchronized(m_SurfaceHolder){  
		                DrawSurface();  
		            }  
	        	} 
	        }
	    }  
	}  

	/**
	 * Projects a floor point to the screen, draws the ball standing on it and a mirrored copy
	 * beneath, and records the ball's screen centre for Press.
	 */
	public void DrawBall(int iBallIndex, float iX, float iY, float iRadius, int iColorIndex, Canvas inCanvas)
	{
        // Projected height above the bottom edge. With rates of 1, depth 0 maps to 0 and depth 480
        // maps to 800 × 480/960 = 400, which is screen row 80.
        float iDrawY = m_iCameraH * iY / (m_iCameraZ + iY);
        
        float fVLong1 = (float)Math.sqrt(((m_iCameraZ + iY) * (m_iCameraZ + iY) + m_iCameraH * m_iCameraH));
        float fVLong2 = (float)Math.sqrt((iY * iY + iDrawY * iDrawY));
        
        // Size factor from the two lengths: depth 0 gives 1, and depth 480 gives (1249.6 -
        // 624.8)/1249.6, about 0.5.
        float fScale = (fVLong1 - fVLong2) / fVLong1;
        
        // x is pulled toward the screen centre by the same factor.
        float iDrawX = (iX - m_iRealWidth * 0.5f) * fScale + m_iRealWidth * 0.5f;
        float iDrawR = iRadius * fScale;
        iDrawY = m_iRealHeight - iDrawY;
        
        // Shaders are shared by balls of the same colour, so placement is rebuilt before each
        // draw. The matrix starts from the stored one, moves the box centre (15,15) to the origin,
        // scales, and moves to the ball centre.
        m_DrawMatrix.set(m_BallM[iColorIndex]);
        m_DrawMatrix.postTranslate(-15, -15);
        m_DrawMatrix.postScale(fScale, fScale, 0, 0);
        m_DrawMatrix.postTranslate(iDrawX, iDrawY - iDrawR);
        m_BallS[iColorIndex].setLocalMatrix(m_DrawMatrix);

        m_BallDrawPaint.setShader(m_BallS[iColorIndex]);
        
        inCanvas.drawCircle(iDrawX, iDrawY - iDrawR, iDrawR, m_BallDrawPaint);
        m_BallDrawX[iBallIndex] = iDrawX;
        m_BallDrawY[iBallIndex] = iDrawY - iDrawR;
        
        // The copy is centred one radius below the contact row, touching the ball from underneath.
        m_DrawMatrix.set(m_BallShadowM1[iColorIndex]);
        m_DrawMatrix.postTranslate(-15, -15);
        m_DrawMatrix.postScale(fScale, fScale, 0, 0);
        m_DrawMatrix.postTranslate(iDrawX, iDrawY + iDrawR);
        m_BallShadowS1[iColorIndex].setLocalMatrix(m_DrawMatrix);
        
        m_DrawMatrix.set(m_BallShadowM2[iColorIndex]);
        m_DrawMatrix.postTranslate(-15, -15);
        m_DrawMatrix.postScale(fScale, fScale, 0, 0);
        m_DrawMatrix.postTranslate(iDrawX, iDrawY + iDrawR);
        m_BallShadowS2[iColorIndex].setLocalMatrix(m_DrawMatrix);
        
        // With the opaque radial as destination, DST_ATOP yields the radial colours at the linear
        // gradient's alpha, so the copy fades downward.
        ComposeShader sd = new ComposeShader(m_BallShadowS1[iColorIndex], m_BallShadowS2[iColorIndex], PorterDuff.Mode.DST_ATOP);
        
        m_BallDrawPaint.setShader(sd);
        
        inCanvas.drawCircle(iDrawX, iDrawY + iDrawR, iDrawR, m_BallDrawPaint);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, 
			int height) 
	{  
	          
	}         
	     
	public void surfaceCreated(SurfaceHolder holder) 
	{  
	  
		// Resetting the tick makes the new thread's first pass only record the time.
		m_bCreated = true;  
		m_iLastTick = 0;  
		m_DrawThread = new Thread(this);
		m_DrawThread.start();  
	}  
	 
	public void surfaceDestroyed(SurfaceHolder holder) 
	{  
		m_bCreated = false;  
		// The surface is gone once this returns, so wait until the render thread has stopped.
		try
		{
			m_DrawThread.join();
		}
		catch(InterruptedException e)
		{
			// Restores the interrupt status so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}  
}
