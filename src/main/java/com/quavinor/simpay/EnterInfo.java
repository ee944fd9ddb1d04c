/*
 * Collects a start cheque value and a stop cheque value and passes them to the SMS confirmation
 * screen, together with the extras this screen was started with. For store code "G29", the two
 * labels change to cheque-number and amount text and the message line is hidden. The next button
 * checks the fields and goes forward. The plus button and the back key return to the main screen
 * with a "where" value of 0. Both routes go through MainActivity.sharedIntent, and its target
 * class is replaced before each launch.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class EnterInfo extends Activity {
	
	TextView titleLabel, chequeLabel, amountLabel,messageView;
	EditText startChequeInput, stopChequeInput;
	Button nextButton, plusButton;
	
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
        if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.enterinfo);
		else
			setContentView(R.layout.enterinfo_big);		
		
		titleLabel = (TextView) findViewById(R.id.textView2);
		titleLabel.setBackgroundColor(Color.rgb(211, 46, 18));
		titleLabel.setTextColor(Color.rgb(255, 255, 255));
		chequeLabel = (TextView) findViewById(R.id.textView3);
		amountLabel = (TextView) findViewById(R.id.textView4);
		messageView=(TextView)findViewById(R.id.textMessage);
		startChequeInput = (EditText) findViewById(R.id.editText1);
        stopChequeInput = (EditText) findViewById(R.id.editText2);
	    nextButton = (Button) findViewById(R.id.NEXT);
	    plusButton = (Button) findViewById(R.id.Plus);
	    
	    if (LoginScreen.portrait)
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    
        // Any other store code keeps the label and message text defined in the layout.
        if (Confirm.storeCode.equals("G29")) {
        	chequeLabel.setText(getString(R.string.ID_ChequeNum));
        	amountLabel.setText(getString(R.string.amount));
        	messageView.setVisibility(View.INVISIBLE);
		}
        
	    // The launching intent's extras are read once and kept, so the next button can add to the
	    // same bundle and pass it on.
	    extras = getIntent().getExtras();
	    
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String startCheque = startChequeInput.getText().toString();
				String stopCheque = stopChequeInput.getText().toString();
				// Both fields only need to be non-empty. There is no numeric or ordering check
				// between start and stop, so "9" and "1" pass.
				if(startCheque ==null||startCheque.equals("")||stopCheque ==null||stopCheque.equals("")){
					Dialog dialog = new AlertDialog.Builder(EnterInfo.this)
					.setTitle("Input can not be empty!")
					.setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton){
	                        dialog.dismiss();
	                    }
	                }).create();
					dialog.setCancelable(false);
					dialog.show();				
				}else{					
					// The values go into the incoming bundle under "startChe" and "stopChe", so
					// everything this screen was started with is passed on along with them.
					extras.putString("startChe", startCheque);
					extras.putString("stopChe", stopCheque);
					
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterInfo.this, ConfirmSMS.class);
					// putExtras merges the bundle into the shared intent's existing extras and
					// replaces entries that have the same keys.
					intent.putExtras(extras);
					startActivity(intent);
					finish();
				}				
			}
		});
		
        plusButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Bundle b = new Bundle();
        		// A new bundle is used here, so the cheque values are not added. Extras already on
        		// the shared intent still go along with the "where" value of 0.
        		b.putShort("where", (short)0);
        		Intent intent = MainActivity.sharedIntent;
        		intent.setClass(EnterInfo.this, NewMainScreen.class);
				intent.putExtras(b);
				startActivity(intent);
				finish();
        	}
        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode== KeyEvent.KEYCODE_BACK)
		{
			// Back reuses the plus button's handler, so it also returns to the main screen and
			// finishes this one.
			plusButton.performClick();
		}
		// True is returned for every key code, so no key-down event reaches the default handling.
		return true;
	}
}
