/*
 * Shows the splash screen while setting up AppManager and the screen width, then hands over to
 * MainActivity after three seconds. Each of the two splash images is given a height equal to the
 * screen width times that image's height-to-width ratio, so it fills the width without distortion.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The context-taking call and initScreenWidth run before screenWidth is read below.
		AppManager.getInstanse(this);
		AppManager.getInstanse().initScreenWidth(this);
		
		BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.img_splash_top);
		int height = bd.getBitmap().getHeight();
		int width = bd.getBitmap().getWidth();
		// For a 300 by 600 pixel image the factor is 0.5, so on a screen 1080 pixels wide the view
		// becomes 540 pixels high.
		float scaleFactor = (float)height/(float)width;
		
		ImageView imgSplash =(ImageView)findViewById(R.id.imgTop);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgSplash.getLayoutParams();
		params.height = (int) (AppManager.getInstanse().screenWidth * scaleFactor);
		imgSplash.setLayoutParams(params);
		
		
		BitmapDrawable bd1 = (BitmapDrawable)getResources().getDrawable(R.drawable.img_splash_logo);
		height = bd1.getBitmap().getHeight();
		width = bd1.getBitmap().getWidth();
		scaleFactor = (float)height/(float)width;
		
		ImageView imgLogo = (ImageView)findViewById(R.id.imgLogo);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imgLogo.getLayoutParams();
		params1.height = (int) (AppManager.getInstanse().screenWidth * scaleFactor);
		imgLogo.setLayoutParams(params1);
		
		/* New Handler to start the MainActivity 
		 * and close this Splash-Screen after three seconds.*/
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				/* Create an Intent that will start the MainActivity. */
				Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);
				// Finishing the splash keeps Back from returning to it.
				SplashActivity.this.finish();
			}
		}, 3000);
	}
}
