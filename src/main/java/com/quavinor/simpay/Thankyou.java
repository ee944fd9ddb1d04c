/*
 * Shows a thank-you screen with a "Scan QR code for receipt" banner for three seconds, then leaves
 * by itself. A 3000 ms timer sends the user through the shared MainActivity.sharedIntent to
 * AmountForSQ when ProductScreen.productCode is "SQ", and otherwise to MainActivity. The plus
 * button is invisible, but the back key clicks it. It cancels the timer and routes by
 * Confirm.storeCode to AmountForSQ or ProductScreen. So for codes other than "SQ", a timeout and a
 * back press lead to different screens.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class Thankyou extends Activity {
	TextView messageText, statusText;
	Button plusButton;
	private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		Configuration config = getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.thankyoutimer);
		} else {
			setContentView(R.layout.thankyoutimer);
		}

		PackageManager manager = this.getPackageManager();
		PackageInfo pInfo = null;

		try {
			pInfo = manager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		plusButton = (Button) findViewById(R.id.Plus);

		messageText = (TextView) findViewById(R.id.textView2);
		statusText = (TextView) findViewById(R.id.textView1);
		
		messageText.setText("Scan QR code for receipt");
		messageText.setBackgroundColor(Color.rgb(211, 46, 18));
		messageText.setTextColor(Color.rgb(255, 255, 255));
		messageText.setGravity(Gravity.LEFT);
		// The button is invisible, so the back key is its only trigger.
		plusButton.setVisibility(View.INVISIBLE);
		statusText.setVisibility(View.INVISIBLE);
		
		statusText.setVisibility(View.INVISIBLE);
		
		if(LoginScreen.portrait){
  	         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
  		}else{
  			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			  		
  		}
		// 3000 ms with 1000 ms ticks and an empty onTick: the screen leaves three seconds after
		// onCreate unless back is pressed first.
		timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() { 
 					if(ProductScreen.productCode.equals("SQ")){
 						MainActivity.sharedIntent.setClass(Thankyou.this, AmountForSQ.class);
 					}else{
 						MainActivity.sharedIntent.setClass(Thankyou.this, MainActivity.class);
 					}
    	   			startActivity(MainActivity.sharedIntent);
    	   			finish();			        
            }

        }.start();	
        
        plusButton.setOnClickListener(new Button.OnClickListener() {
    	    
           public void onClick(View v) {        	       	
        	  // Cancelling stops the timer from starting a second navigation after this one.
        	  if (timer != null) {
            	  timer.cancel();
              }

        	  if (!Confirm.storeCode.equals("DQ")){
                	Confirm.storeCode.equals("TK");
              }
				// Routes by Confirm.storeCode, whereas the timer checks ProductScreen.productCode.
				if(Confirm.storeCode.equals("SQ")){
					MainActivity.sharedIntent.setClass(Thankyou.this, AmountForSQ.class);
				}else{
           	 		MainActivity.sharedIntent.setClass(Thankyou.this, ProductScreen.class);								
				}
				
				startActivity(MainActivity.sharedIntent);
           	   	finish();			           	   	
           }
        });
    }

    /**
     * Back goes through the plus button's handler. Returning true swallows all keys, so the
     * system's back handling never finishes this screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            plusButton.performClick();
        }
        return true;
    }
}
