/*
 * Lets the user set the server address. A domain and a port are read, joined into
 * AppUtils.serverUrl and saved in preferences under "keyUrl", and then the flow moves on to the
 * name-and-email screen. The static domainConfigured flag records that a URL was set, and other
 * classes can read it. The plus button and the back key both return to the server selection screen
 * and save nothing. Navigation reuses MainActivity.sharedIntent and changes only its target class.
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

public class EnterDomain extends Activity {
	
	TextView titleLabel;
	EditText domainInput;
	EditText portInput;
	Button nextButton, plusButton;
	
	/**
	 * Being static, the flag lasts for the whole process rather than one activity instance; this
	 * class only ever sets it to true and never resets it.
	 */
	public static boolean domainConfigured = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
        if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.enterdomain);
		else
			setContentView(R.layout.enterdomain_big);
		
		titleLabel = (TextView) findViewById(R.id.textView2);
		titleLabel.setBackgroundColor(Color.rgb(211, 46, 18));
		titleLabel.setTextColor(Color.rgb(255, 255, 255));
		domainInput = (EditText) findViewById(R.id.editText1);
		portInput = (EditText) findViewById(R.id.editText2);
        domainInput.setHint("pos.example");
        // The port field starts filled, so only the domain must be typed for the check below to
        // pass. The domain field gets a hint only, and a hint does not count as text.
        portInput.setText("444");
	    nextButton = (Button) findViewById(R.id.NEXT);
	    plusButton = (Button) findViewById(R.id.Plus);
	    
	    if (LoginScreen.portrait)
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    String domainAddress = domainInput.getText().toString();
			    // The colon is added only when the URL is built, so an empty port field is caught
			    // by the check below.
			    String portNumber = portInput.getText().toString();
				// If either field is empty, the user stays here behind a warning that cannot be
				// cancelled, and nothing is saved.
				if(domainAddress ==null||domainAddress.equals("")||portNumber==null||portNumber.equals("")){
					Dialog dialog = new AlertDialog.Builder(EnterDomain.this)
					.setTitle("Warning:Domain and Port can't be empty!")
	                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton){
	                        dialog.dismiss();
	                    }
	                }).create();
					dialog.setCancelable(false);
					dialog.show();	
				}else{						
					// For domain "host" and port "444", the URL is urlPrefix + "host:444" +
					// urlSuffix. Both inputs are used exactly as typed, with no trimming and no
					// range check on the port.
					AppUtils.serverUrl = AppUtils.urlPrefix + domainAddress + ":" + portNumber + AppUtils.urlSuffix;
					
					// The same URL is also written to preferences under "keyUrl", next to the
					// in-memory copy set just above.
					AppUtils.pref(EnterDomain.this, "keyUrl", AppUtils.serverUrl, false);
					domainConfigured = true;
					
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterDomain.this, EnterNameAndEmail.class);
					startActivity(intent);
					finish();
				}				
			}
		});
		
        plusButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent intent = MainActivity.sharedIntent;
        		intent.setClass(EnterDomain.this, ServerSel.class);
				startActivity(intent);
				finish();
        	}
        });
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
        	// Back is handled as a press on the plus button and leaves for server selection. True
        	// is returned for every key, so other keys are consumed too.
        	plusButton.performClick();
        }
    	return true;
    }
}
