/*
 * Shows a brief refresh screen with an indeterminate progress bar and closes itself after 1.5
 * seconds, or earlier through the close button or the back key. The layout is chosen from the
 * orientation at creation, and the requested orientation is then forced from LoginScreen.portrait.
 * The timer's onFinish and the close handler share the same teardown: hide the progress bar,
 * cancel the timer, finish.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class SquareRefresh extends Activity
{
TextView titleView,subtitleText;
Button closeButton ;
ProgressBar progressBar;

private CountDownTimer countDownTimer;

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	// Landscape and portrait use separate layouts, picked from the orientation when the activity
	// is created.
	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		setContentView(R.layout.squarerefreshtimerlandscape);
	else
		setContentView(R.layout.squarerefreshtimer);

	//   Getting app version
	PackageManager pkgManager = getPackageManager();
	PackageInfo pinfo = null;
	try
	{
		pinfo = pkgManager.getPackageInfo(getPackageName(), 0);
	}
	catch (NameNotFoundException e1)
	{
		e1.printStackTrace();
	}
	String appversion = pinfo.versionName;
	closeButton = (Button)findViewById(R.id.Plus);
	subtitleText = (TextView)findViewById(R.id.textView2);
	titleView = (TextView)findViewById(R.id.textView1);
	progressBar=(ProgressBar)findViewById(R.id.progressBar1);
	progressBar.setIndeterminate(true);
	progressBar.setVisibility(View.VISIBLE);
	subtitleText.setText("www.prepaid-shop.example");
	subtitleText.setBackgroundColor(Color.rgb(211, 46, 18));
	subtitleText.setTextColor(Color.rgb(255, 255, 255));
	subtitleText.setGravity(Gravity.LEFT);
	titleView.setVisibility(View.INVISIBLE);

	String boximage = AppUtils.pref(SquareRefresh.this, "BoxImage", "1", true);
	String imageuri = AppUtils.pref(SquareRefresh.this, "CustomImage", "30", true);
	Uri uri;
	
	if(boximage.equals("1"))
		uri = Uri.parse(imageuri);
	if (LoginScreen.portrait)
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	else 
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	// The timer runs for 1500 ms with 500 ms ticks; onTick is empty, so only onFinish has an
	// effect.
	countDownTimer = new CountDownTimer(1500,500)
	{
		public void onTick(long millisUntilFinished) 
		{
			
		}
		public void onFinish()
		{
			progressBar.setVisibility(View.INVISIBLE);
			if(countDownTimer!=null)
				countDownTimer.cancel();
			
			SquareRefresh.this.finish();
		}
	}.start();
	
	closeButton.setOnClickListener(new OnClickListener() 
	{
		
		public void onClick(View v) 
		{
			progressBar.setVisibility(View.INVISIBLE);
			// Cancelling here stops a pending onFinish from finishing the activity again after an
			// early close.
			if(countDownTimer!=null)
				countDownTimer.cancel();
			
			SquareRefresh.this.finish();
		}
	});
 }




/**
 * Back acts as close, and every key press is consumed because true is returned for all key codes.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{
		if (keyCode == KeyEvent.KEYCODE_BACK)
			closeButton.performClick();
    	
	return(true);
}



}
