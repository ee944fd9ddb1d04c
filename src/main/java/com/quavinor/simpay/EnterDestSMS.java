/*
 * Collects a destination account number and passes it to the source-account screen, or returns to
 * the product screen. onCreate picks the prompt from Confirm.storeCode, fills the field from the
 * incoming "pin" extra, and wires the two buttons. The back key runs the same handler as the plus
 * button. Both exits reuse MainActivity.sharedIntent and only change its target with setClass, so
 * extras already on it travel along with anything added here.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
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

public class EnterDestSMS extends Activity {
	
	TextView titleLabel, promptView;
	EditText accountInput;
	Button nextButton, plusButton;
	
	Bundle extras;
	
	/**
	 * Only the first two entries are ever read, chosen by store code in onCreate; the rest are
	 * empty.
	 */
	String[] prompts = {
            "Enter Destination Account Number: ",
            "Enter source Account number",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
        if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.enteraccountsms_big);
		else
			setContentView(R.layout.enteraccountsms_big);		
		
		titleLabel = (TextView) findViewById(R.id.textView2);
		promptView=(TextView) findViewById(R.id.textView1);
		// For any store code other than "G2" or "G3", the prompt keeps the text set in the layout.
		if (Confirm.storeCode.equals("G2")){
            promptView.setText(prompts[0]);
		}else if (Confirm.storeCode.equals("G3")){
            promptView.setText(prompts[1]);
		}
		
		titleLabel.setBackgroundColor(Color.rgb(211, 46, 18));
		titleLabel.setTextColor(Color.rgb(255, 255, 255));
		accountInput = (EditText) findViewById(R.id.editText2);
	    nextButton = (Button) findViewById(R.id.NEXT);
	    plusButton = (Button) findViewById(R.id.Plus);
	    
	    if (LoginScreen.portrait)
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    
	    // The account field is filled from the "pin" extra of the launching intent, so that value
	    // can be edited rather than retyped.
	    extras = getIntent().getExtras();
	    if (extras.getString("pin") != ""){
	    	accountInput.setText(extras.getString("pin"));
	    }
	    
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String acc_dest = accountInput.getText().toString();
				// An empty field shows a one-button dialog and keeps the user on this screen to
				// try again.
				if(acc_dest ==null||acc_dest.equals("")){
					AlertDialog alertDialog = new AlertDialog.Builder(EnterDestSMS.this).setTitle(getString(R.string.ID_WACBE))
							.setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {

								public void onClick(
										final DialogInterface dialog,
										final int which) {
									dialog.dismiss();
								}
							}).create();
					alertDialog.show();
					
				}else{			
					
					Bundle b = new Bundle();
					b.putString("Account", acc_dest);
					
					// The shared intent is retargeted rather than rebuilt; putExtras merges the
					// "Account" entry into the extras already on it and replaces only that key.
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterDestSMS.this, SelectSourceAccountSMS.class);
					intent.putExtras(b);	
					startActivity(intent);
					// finish() takes this screen off the back stack, so coming back to it needs a
					// fresh launch.
					finish();
					
				}				
			}
		});
		
        plusButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent intent = MainActivity.sharedIntent;
        		intent.setClass(EnterDestSMS.this, ProductScreen.class);
				startActivity(intent);
				finish();
        	}
        });
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the plus button: it opens the product screen and finishes this one.
        if(keyCode== KeyEvent.KEYCODE_BACK){
        	plusButton.performClick();
        }
    	// True is returned for every key code, so all key-down events stop here, not only back.
    	return true;
    }
}
