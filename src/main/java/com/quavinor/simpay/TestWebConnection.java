/*
 * Shows a web connection status screen, then sends the user on to terminal entry, setup or server
 * selection. onCreate picks a layout by LoginScreen.textSizeMode, hides both buttons and posts
 * updateTask to a main-thread Handler. updateTask shows the next button and either prints
 * statusMessage with a continue prompt or, when the static connected flag is true, clicks next
 * itself. Next goes to EnterTerminal or SetUpParameters depending on EnterDomain.domainConfigured.
 * The server button and the back key clear that flag and open ServerSel.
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

public class TestWebConnection extends Activity {
	TextView titleText, statusText;
	String testUrl = "https://www.google.com";
	private Handler handler = null;
	Button serverButton = null;
	Button nextButton = null;
	ProgressBar progressBar;
	/**
	 * Public static text that updateTask shows above the continue prompt when not connected.
	 */
	public static String statusMessage = "";
	private static boolean connected = false;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); 

		AppUtils.initActivity(this);
		 // "0" selects the standard layout and any other value the large one. Both layouts must
		 // supply the same view ids used below.
		 if(LoginScreen.textSizeMode.equals("0"))
   		 {
			 setContentView(R.layout.testweb);
   		 }
   		 else
   		 {
   			setContentView(R.layout.testweb_big);  
   		 }
 
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);

		statusText = (TextView) findViewById(R.id.textView1);
		titleText = (TextView) findViewById(R.id.textView2);

		nextButton = (Button) findViewById(R.id.NEXT);
		serverButton = (Button) findViewById(R.id.Plus);
		// Both buttons stay hidden until updateTask runs.
		serverButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));
	     
		if(LoginScreen.portrait){
	         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			  		
		}
		 
		// Created on the main thread, so post runs updateTask on the main looper after onCreate
		// returns.
		handler = new Handler();
		
		// updateTask shows the result and the buttons once the screen is up.
		boolean isHostOkay = isConnected();
		handler.post(updateTask);

		nextButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				if (EnterDomain.domainConfigured) {
		         	MainActivity.sharedIntent.setClass(TestWebConnection.this,EnterTerminal.class);
		        } else {
		        	// Sets "INIT" in the shared product code before the setup screen opens.
		        	ProductScreen.productCode = "INIT";
		         	MainActivity.sharedIntent.setClass(TestWebConnection.this,SetUpParameters.class);
		        }					
		         
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});

		serverButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				// Cleared before ServerSel, so a later next click here takes the SetUpParameters
				// path until something sets the flag again.
				EnterDomain.domainConfigured = false;

				// server selection
				MainActivity.sharedIntent.setClass(TestWebConnection.this,ServerSel.class);

				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});

	}

	private boolean isConnected() {
		return connected;
	}

	/**
	 * Back is sent to the hidden server button, and every key is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			serverButton.performClick();
		}
		return true;
	}

	Runnable updateTask = new Runnable() {
		public void run() {
			nextButton.setVisibility(View.VISIBLE);
			serverButton.setVisibility(View.INVISIBLE);
			
			if (connected != true) {
				statusText.setText(statusMessage + "\n"+ getApplication().getString(R.string.ID_CONCONTINUE));
				
			} else {
				
				AppUtils.pref(getApplicationContext(), "keyCountry", null,true);
				
				// performClick runs the next button's handler, which starts the next screen and
				// finishes this one.
				nextButton.performClick();
			}
			
			// The spinner is hidden on both branches.
			progressBar.setVisibility(View.INVISIBLE);
		}
	};

}
