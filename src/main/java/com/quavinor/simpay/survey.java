/*
 * Shows a timed survey screen with five answer buttons and a Plus button over a configurable
 * image. Every exit cancels the ten-second timer, retargets MainActivity's shared intent and
 * finishes this activity. The five answers and the timer's end go to IddleVideo, while Plus and
 * the Back key go to LoginScreen. The answer buttons store nothing; they only leave the screen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class survey extends Activity  {

	Button plusButton;
	Button amnt1Button;
	Button amnt2Button;
	Button amnt3Button;
	Button amnt4Button;
	Button amnt5Button;

	private android.widget.ImageView imageView1;
	TextView footerView;
	TextView titleView;

	/**
	 * Kept so every click handler can cancel it; it is started once in onCreate.
	 */
	private CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.surveytimer);


		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appversion = info.versionName;


		plusButton= (Button)findViewById(R.id.Plus);
		amnt1Button= (Button)findViewById(R.id.Amnt1);
		amnt2Button= (Button)findViewById(R.id.Amnt2);
		amnt3Button= (Button)findViewById(R.id.Amnt3);
		amnt4Button= (Button)findViewById(R.id.Amnt4);
		amnt5Button= (Button)findViewById(R.id.Amnt5);

		footerView=  (TextView) findViewById(R.id.textView2);
		titleView=  (TextView) findViewById(R.id.textView1);



		footerView.setText("www.kiosk.example");


		footerView.setBackgroundColor(Color.rgb(211, 46, 18));
		footerView.setTextColor(Color.rgb(255, 255, 255));
		footerView.setGravity(Gravity.CENTER);
		imageView1 = (android.widget.ImageView) findViewById(R.id.fixed_image);
		imageView1.setVisibility(View.VISIBLE);
		// Title and footer are hidden, so at start only the image and the buttons show.
		titleView.setVisibility(View.INVISIBLE);
		footerView.setVisibility(View.INVISIBLE);

		// BoxImage defaults to "1", so the CustomImage preference is loaded unless BoxImage holds
		// another value; that preference is parsed as a URI for the image.
		String temp = AppUtils.pref(this,   "BoxImage", "1", true);
		String image1 = AppUtils.pref(this,   "CustomImage", "30", true);
		if (temp.equals("1") ) {

			Uri affImg = Uri.parse(image1);
			imageView1.setImageURI(affImg);
		}


		if (LoginScreen.portrait) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}
		imageView1.invalidate();


		// Return to the idle video after ten seconds without input
		mTimer = new CountDownTimer(10000, 1000) {
			@Override
			public void onTick(long milliseconds) {



			}
			@Override
			public void onFinish() {





				// Runs only if no button has cancelled the timer first.
				Intent i=MainActivity.sharedIntent;

				i.setClass (survey.this, IddleVideo.class);

				startActivity (i);

				survey.this.finish();
			}

		}.start();

		plusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling first keeps onFinish from starting IddleVideo after this screen has
				// already moved to LoginScreen.
				if (mTimer != null) {

					mTimer.cancel();
				}
				Intent i=MainActivity.sharedIntent;

				i.setClass (survey.this, LoginScreen.class);

				startActivity (i);

				survey.this.finish();
			}
		});


		// All five answer buttons behave alike: cancel the timer and go to IddleVideo.
		amnt1Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTimer != null) {

					mTimer.cancel();
				}
				Intent i=MainActivity.sharedIntent;

				i.setClass (survey.this, IddleVideo.class);

				startActivity (i);

				survey.this.finish();
			}
		});


		amnt2Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTimer != null) {

					mTimer.cancel();
				}
				Intent i=MainActivity.sharedIntent;

				i.setClass (survey.this, IddleVideo.class);

				startActivity (i);

				survey.this.finish();
			}
		});


		amnt3Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTimer != null) {

					mTimer.cancel();
				}
				Intent i=MainActivity.sharedIntent;

				i.setClass (survey.this, IddleVideo.class);

				startActivity (i);

				survey.this.finish();
			}
		});
		amnt4Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTimer != null) {

					mTimer.cancel();
				}
				Intent i=MainActivity.sharedIntent;

				i.setClass (survey.this, IddleVideo.class);

				startActivity (i);

				survey.this.finish();
			}
		});


		amnt5Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTimer != null) {

					mTimer.cancel();
				}
				Intent i=MainActivity.sharedIntent;

				i.setClass (survey.this, IddleVideo.class);

				startActivity (i);

				survey.this.finish();
			}
		});







	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is routed through Plus, so it cancels the timer and opens LoginScreen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			plusButton.performClick();
		}

		// Returning true consumes every key, so none reaches the default handling, including the
		// system's own Back behaviour.
		return true;
	}
}
