package com.VelvoVio.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part under Robolectric: launches the launcher activity that the manifest
 * names, lets the 4 s logo pass and saves what the window then shows to target/MainMenu.png.
 * Run by `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void Start() throws Exception
	{
		Context context=RuntimeEnvironment.getApplication();
		Intent launch=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher=Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity=Robolectric.buildActivity(launcher, launch).setup().get();
		// MainMenu's timer runs on its own thread in real time and posts to the main looper.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		View window=activity.getWindow().getDecorView();
		Bitmap picture=Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try(FileOutputStream out=new FileOutputStream("target/MainMenu.png"))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
