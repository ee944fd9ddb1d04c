/*
 * Runs a test screen for push tokens and printing, then returns to the product flow. The token
 * button fetches a Firebase Messaging registration token, shows it, saves it and calls
 * TestBTCPAY.request with "TP", toasting the outcome. The print button saves the token under
 * "paybtc", rewrites the shared product codes, builds voucher lines from templates and passes them
 * to the printer chosen by the "keyPT" preference. A 60-second timer, the plus button and the back
 * key each leave through the shared MainActivity.sharedIntent, to AmountForSQ or ProductScreen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.PrinterManager;

import com.Sunmi.Printer.MySunmiPrinter;
import com.V1.Printer.MyV1Printer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.technoprepay.tapAndGive.R;

import device.PrinterConnection;

public class TestNowPrepay extends Activity {
	/**
	 * Null until the token button's completion callback succeeds, so a print before that stores
	 * null under "paybtc".
	 */
	private String token;
	TextView testText;
	TextView tokenText;
	/**
	 * Static, so it holds the most recently created instance; each onCreate overwrites it.
	 */
	static Context currentActivity;
	private CountDownTimer timer;
	/**
	 * Read from the "keyPA" preference with null as the fallback and passed only to PrinterManager
	 * in the default print path.
	 */
	String keyPa;
	Button printButton,plusButton,sendButton,tokenButton;
	private ImageView fixedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		Configuration config = getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.pistonetconf);
		} else {
			setContentView(R.layout.pistonetconf);
		}
        
		PackageInfo pInfo  = null;
		PackageManager manager = this.getPackageManager();
	
	    try
	    {
	        pInfo = manager.getPackageInfo(getPackageName(), 0);
	    }	    
	    catch (NameNotFoundException e)
	    {
	        e.printStackTrace();
	    }
	    
	    String version = pInfo.versionName;
	    currentActivity = this; 
        keyPa=AppUtils.pref(this, "keyPA", null, true);

        printButton=(Button) findViewById(R.id.Print);
        plusButton=(Button) findViewById(R.id.Plus);
        sendButton=(Button) findViewById(R.id.Send);
        tokenButton=(Button) findViewById(R.id.Token);

        testText=(TextView) findViewById(R.id.textView2);
        tokenText=(TextView) findViewById(R.id.textView1);
  
        testText.setText("Test");
	     testText.setBackgroundColor(Color.rgb(211, 46, 18));
		 testText.setTextColor(Color.rgb(255, 255, 255));
	     testText.setGravity(Gravity.LEFT);
	     fixedImage = (ImageView) findViewById(R.id.fixed_image);
	     fixedImage.setVisibility(View.VISIBLE);
	     plusButton.setVisibility(View.VISIBLE);

	     tokenText.setVisibility(View.INVISIBLE);	     
        sendButton.setVisibility(View.VISIBLE);
        printButton.setVisibility(View.INVISIBLE);
        tokenButton.setVisibility(View.VISIBLE);
        tokenButton.setText("Token");
        sendButton.setText("Test");
        
		// With "BoxImage" at its default "1", the "CustomImage" value (default "30") is parsed as
		// a URI and loaded into fixedImage.
		String renameBox=AppUtils.pref(this, "BoxImage", "1",true);
		String customBox=AppUtils.pref(this, "CustomImage", "30",true);
		
  		if(renameBox.equals("1")){
			Uri myUri = Uri.parse(customBox);
	        fixedImage.setImageURI(myUri);
		}
  		// LoginScreen.portrait fixes the orientation whatever the device reports.
  		if(LoginScreen.portrait){
  	         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
  		}else{
  			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			  		
  		}
  		
  		fixedImage.invalidate();
     		
    	// 60000 ms with 1000 ms ticks and an empty onTick, so only onFinish matters: one minute
    	// after onCreate the screen leaves unless the plus button cancelled the timer first.
    	timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() { 
 					// This reads ProductScreen.productCode, which the print button sets to "DK",
 					// so after printing the timeout always goes to ProductScreen.
 					if(ProductScreen.productCode.equals("SQ")){
 						MainActivity.sharedIntent.setClass(TestNowPrepay.this, AmountForSQ.class);
 					}else{
 						MainActivity.sharedIntent.setClass(TestNowPrepay.this, ProductScreen.class);
 					}
    	   			// sharedIntent is one shared object; setClass changes its target, and any
    	   			// extras already on it go along.
    	   			startActivity(MainActivity.sharedIntent);
    	   			finish();			        
            }

        }.start();	

        printButton.setOnClickListener(new Button.OnClickListener() {
    	    
       public void onClick(View v){      
              // token is the field, which the token button assigns once a token is fetched, so this
              // stores whatever the field holds, possibly null.
              AppUtils.pref(TestNowPrepay.this, "paybtc", token, false);

               	// Overwrites shared static codes that other screens read, before the voucher text
               	// is built.
               	ProductScreen.productCode="DK";                  		
     			Confirm.productCode="DIRPAY";
     			// Both lists come from the same template, ProductScreen.lastCode and
     			// voucherFields. printLines always passes true, and voucherLines follows
     			// VoucherScreen.splitReceipt. Only voucherLines reaches PrinterManager here.
     			VoucherScreen.printLines = AppUtils.splitLines(AppUtils.fillTemplate(TestNowPrepay.this, ProductScreen.lastCode, VoucherScreen.voucherFields, true));
     			VoucherScreen.voucherLines = AppUtils.splitLines(AppUtils.fillTemplate(TestNowPrepay.this, ProductScreen.lastCode, VoucherScreen.voucherFields, VoucherScreen.splitReceipt));
 				
     			// A missing "keyPT" preference makes printerType null, which falls through to the
     			// default print agent.
     			String printerType=AppUtils.pref(TestNowPrepay.this, "keyPT", null, true);

     			// "7": V1 printer, "8": Sunmi printer, otherwise the default print agent
     			if("7".equals(printerType)){
     				// PrinterConnection is built on a background thread and stored in
     				// MainActivity.dataHolder. Nothing waits for the thread, so MyV1Printer may
     				// start before the assignment is made.
     				Thread thread  = new Thread()
       			    {
       			        @Override
       			        public void run() {
       			            MainActivity.dataHolder = new PrinterConnection(getApplicationContext());
       			        }
       			    };

       			    thread.start();  
     				Intent i=MainActivity.sharedIntent;
     				i.setClass(TestNowPrepay. this, MyV1Printer.class);
                    startActivity(i);
     			}else{
     				if("8".equals(printerType)){
     					Intent i=MainActivity.sharedIntent;
     					i.setClass(TestNowPrepay. this, MySunmiPrinter.class);                     	
                        startActivity(i);  
     				}else{
     					// The default path gives the context, keyPa and the voucher lines to a new
     					// PrinterManager; nothing else is called on it here.
     					PrinterManager printerAgent = new PrinterManager(TestNowPrepay.this, keyPa, VoucherScreen.voucherLines);

     				}
     			}
          }
     });
        sendButton.setOnClickListener(new Button.OnClickListener() {
   	    
       public void onClick(View v){    
       }
     });
        
        tokenButton.setOnClickListener(new Button.OnClickListener() {
   	    
       public void onClick(View v){         	  
    		// getToken completes asynchronously. The fetched token is shown and stored in the
    		// completion callback.
    		FirebaseMessaging.getInstance().getToken()
    			.addOnCompleteListener(new OnCompleteListener<String>() {
    				@Override
    				public void onComplete(Task<String> task) {
    					// On failure it logs and returns, and the field, tokenText and the "token"
    					// preference keep their old values.
    					if (!task.isSuccessful()) {
    						Log.w("TAG", "Fetching FCM registration token failed", task.getException());
    						return;
    					}
    					token = task.getResult();
    					Log.d("TAG", token);

    					Toast.makeText(TestNowPrepay.this, token, Toast.LENGTH_SHORT).show();

    					// The fetched token goes into the field, tokenText and preferences.
    					Log.d("Not","Token ["+token+"]");
    					tokenText.setText(token);
    					tokenText.setVisibility(View.VISIBLE);
    					AppUtils.pref(TestNowPrepay.this, "token", token, false);
                    	
    					// This runs in the completion callback, on the main thread for this
    					// listener form. A status of 1 gives "OK!" and any other value gives the
    					// error toast.
    					int statusCode=TestBTCPAY.request(TestNowPrepay.this, "TP");  	  
                    	if(statusCode != 1){
                       	 			Toast.makeText(TestNowPrepay.this, "Error: Internet OK?", Toast.LENGTH_SHORT).show();
                       	}else{
                      	 			Toast.makeText(TestNowPrepay.this, "OK!", Toast.LENGTH_SHORT).show();
                      		}

    				}
    			});
       	    
     	   

       }
     });
        
        plusButton.setOnClickListener(new Button.OnClickListener() {
    	    
           public void onClick(View v) {        	       	
        	  // Cancelling first stops the timer's onFinish from starting a second navigation
        	  // after this one.
        	  if (timer != null) {
            	  timer.cancel();
              }

				// This branch uses Confirm.storeCode, whereas the timer uses
				// ProductScreen.productCode, so the two exits can disagree.
				if(Confirm.storeCode.equals("SQ")){
					MainActivity.sharedIntent.setClass(TestNowPrepay.this, AmountForSQ.class);
				}else{
           	 		MainActivity.sharedIntent.setClass(TestNowPrepay.this, ProductScreen.class);								
				}						
					startActivity(MainActivity.sharedIntent);
           	   		finish();			           	   	
           }
        });
    }
    
    /**
     * Back is sent through the plus button's handler. Returning true consumes every key, so the
     * system's own back handling never runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {     	   	

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            plusButton.performClick();
        }
        return true;
}
    
    
}
