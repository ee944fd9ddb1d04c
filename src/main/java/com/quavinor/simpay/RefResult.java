/*
 * Shows the stored "RecDetails" text under a red "Error" title and returns to NewMainScreen
 * through one of two buttons. Both buttons reuse MainActivity.sharedIntent, whose "where" extra
 * tells the next screen where to go. The next button sends 0; the map button sends 1 and also
 * raises the static mapRequested flag.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class RefResult extends Activity
{
	ImageButton mapButton;
	RelativeLayout rootLayout;
	TextView titleText, confirmText;
	ImageView amountIcon;
	/**
	 * Static references to the latest instance and its next button, set again on each onCreate.
	 */
	static Context context;
	static Button nextButton;
	public static String resultMessage = " ";
	public static String resultDetail = " ";
	/**
	 * Raised by the map button before leaving; nothing in this class clears it.
	 */
	public static boolean mapRequested = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		
		context = this;
		
		if(LoginScreen.textSizeMode.equals("0")) { setContentView(R.layout.refresult); }
		else { setContentView(R.layout.refresult_big); }
		mapButton = (ImageButton) findViewById(R.id.MAP);
		nextButton = (Button) findViewById(R.id.NEXT);
		rootLayout = (RelativeLayout) findViewById(R.id.myRelative);
		titleText = (TextView) findViewById(R.id.textView2);
		titleText.setText("Error");
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));
		confirmText = (TextView) findViewById(R.id.confirm);
		amountIcon = (ImageView) findViewById(R.id.confirmAmtI);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int displayWidth = displaymetrics.widthPixels / 3;
		if (LoginScreen.portrait)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// Falls back to a single space when nothing is stored.
		String message = AppUtils.pref(this, "RecDetails", " ", true);
		
		confirmText.setText(message);
		
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Bundle bndl = new Bundle();
				bndl.putShort("where", (short) 0);

				MainActivity.sharedIntent.setClass(RefResult.this, NewMainScreen.class);
				// putExtras merges into the shared intent's existing extras, so keys left by
				// earlier screens stay and only "where" is replaced.
				MainActivity.sharedIntent.putExtras(bndl);
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});
		
		mapButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mapRequested = true;
				Bundle bndl = new Bundle();
				bndl.putShort("where", (short) 1);

				MainActivity.sharedIntent.setClass(RefResult.this, NewMainScreen.class);
				MainActivity.sharedIntent.putExtras(bndl);
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
				// Every key event is consumed; back acts like the next button.
				nextButton.performClick();
		}
		return true;
	}
}
