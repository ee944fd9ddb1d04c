/*
 * Shows a waiting screen while a status check runs, then moves the user on. onCreate resets the
 * shared checkFinished and checkFailed flags and sets up the views with only a spinning progress
 * bar visible. It then hands statusChecker and pollHandler to AppUtils.startPolling. statusChecker
 * copies AppUtils.statusMessage to the screen and, once the flags report success, posts
 * navigateRunnable on delayHandler, which opens DownLoadProdAndProm. The Plus handler, also
 * reached through the back key, opens EnterNameAndEmail instead.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class CheckHealth extends Activity {
	/**
	 * Outcome flags kept as public statics; statusChecker treats finished true with failed false
	 * as success, and failed true as failure whatever finished holds.
	 */
	public static boolean checkFinished = false;
	public static boolean checkFailed = false;
	TextView titleText, statusText;
	ProgressBar progressBar;
	Button plusButton, nextButton;
	private Handler pollHandler = null;
	private Handler delayHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.common_result);
		} else {
			setContentView(R.layout.common_result_big);
		}

		// Cleared on each create so flags left by an earlier instance are not read as this check's
		// result.
		checkFinished = false;
		checkFailed = false;
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);

		titleText = (TextView) findViewById(R.id.textView2);
		statusText = (TextView) findViewById(R.id.textView1);
		nextButton = (Button) findViewById(R.id.NEXT);
		plusButton = (Button) findViewById(R.id.Plus);

		titleText.setText(getString(R.string.Wizard_Init));
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));

		statusText.setText(getString(R.string.Wizard_Init));
		// Both buttons start hidden; Plus is still wired below and stays reachable through the
		// back key.
		nextButton.setVisibility(View.INVISIBLE);
		plusButton.setVisibility(View.INVISIBLE);

		if (LoginScreen.portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		pollHandler = new Handler();
		delayHandler = new Handler();
		AppUtils.startPolling(this, pollHandler, statusChecker);
		plusButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				progressBar.setVisibility(View.INVISIBLE);
				MainActivity.sharedIntent.setClass(CheckHealth.this,
						EnterNameAndEmail.class);
				startActivity(MainActivity.sharedIntent);
				CheckHealth.this.finish();

			}
		});
	}

	// Shows the current status; moves on two seconds after a successful check, or shows the error
	final Runnable statusChecker = new Runnable() {
		public void run() {
			statusText.setText(AppUtils.statusMessage);
			if (checkFinished == true && checkFailed == false) {
				delayHandler.postDelayed(navigateRunnable, 2000);
			} else if (checkFailed) {
				statusText.setText(getString(R.string.ID_ERROR) + AppUtils.statusMessage);
				plusButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Reuses the shared intent, only retargeting its class, then finishes so this screen is not
	 * left beneath the download screen.
	 */
	final Runnable navigateRunnable = new Runnable() {
		public void run() {
			progressBar.setVisibility(View.INVISIBLE);
			MainActivity.sharedIntent.setClass(CheckHealth.this,
					DownLoadProdAndProm.class);
			startActivity(MainActivity.sharedIntent);
			CheckHealth.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key is consumed by returning true; only back acts, by running the Plus handler,
		// which leaves for EnterNameAndEmail.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			plusButton.performClick();
		}
		return true;
	}

}
