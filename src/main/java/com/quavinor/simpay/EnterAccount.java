/*
 * Asks for an account number and sends it on, with result code 34, to either Confirm or Result
 * depending on Confirm.storeCode. On NEXT, the product from the incoming "pro" extra and the typed
 * number are copied into Confirm's static fields, and into the incoming Bundle as "accountNo",
 * before the shared intent is retargeted. When storeCode is "EN", Confirm runs next and the plus
 * button returns to EnterAmount; otherwise the flow goes straight to Result and back leads to
 * NewMainScreen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class EnterAccount extends Activity{
	
	TextView titleView;
	Button nextButton;
	Button plusButton;
	EditText accountInput;
	
	/**
	 * Focus is requested first because showSoftInput acts on the focused view; the call is posted
	 * so it runs from the view's message queue after onCreate has returned and the window exists.
	 */
	private void showKeyboard(Context ctx, final EditText input){
    	final InputMethodManager inputManager=(InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE); 
        if(!input.hasFocus()){
            input.requestFocus();
        }
        input.post(new Runnable() {
            public void run() {
            	inputManager.showSoftInput(input, InputMethodManager.SHOW_FORCED);//always open the keyboard
            }
        });
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initActivity(this);
        if(LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.enteraccount);
        else
            setContentView(R.layout.enteraccount_big);

	    titleView = (TextView)findViewById(R.id.textView2);
	    titleView.setBackgroundColor(Color.rgb(211, 46, 18));
	    titleView.setTextColor(Color.rgb(255, 255, 255));
	    
	    if (LoginScreen.portrait)//Fixed Portrait orientation
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	    
	    
	    final Bundle extras = getIntent().getExtras();
	    
	    nextButton = (Button)findViewById(R.id.NEXT);
	    plusButton = (Button)findViewById(R.id.Plus);
	    accountInput = (EditText)findViewById(R.id.editText2);
	    
	    showKeyboard(this, accountInput);
	    
	    nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An empty field shows a non-cancelable dialog and leaves the screen open.
				if (accountInput.getText().toString() == null || accountInput.getText().toString().equals("")) {
					AlertDialog dialog = new AlertDialog.Builder(EnterAccount.this)
				        .setTitle(getString(R.string.ID_WACBE))
				                
				        .setNegativeButton(getString(R.string.ID_OK),	                
					        new DialogInterface.OnClickListener() {               
				                public void onClick(DialogInterface dialog, int which) {
				                    dialog.dismiss();
				                }
				            }).create();
					dialog.setCancelable(false);
					dialog.show();
				} else {
					Confirm.productName = extras.getString("pro");
				    // Confirm.resultAmount receives the account number here, not an amount.
				    Confirm.resultAmount = accountInput.getText().toString();
				    
				    Result.setResultCode(34);
				    extras.putString("accountNo", accountInput.getText().toString());
				    // Code 34 is set for both routes.
				    if (Confirm.storeCode.equals("EN")){
				    	MainActivity.sharedIntent.setClass(EnterAccount.this, Confirm.class);
				    } else {
				    	MainActivity.sharedIntent.setClass(EnterAccount.this, Result.class);
				    }
				    Intent sharedIntent = MainActivity.sharedIntent;
					// Extras merge into the shared intent, so "pro", "accountNo" and anything else
					// the caller sent travel on.
					sharedIntent.putExtras(extras);
					startActivity(sharedIntent);
					finish();
				}
			}
	    });
	   
	    plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Bundle b = new Bundle();
				b.putShort("where", (short)0);
				// Back from the "EN" flow returns to EnterAmount, mirroring NEXT going to Confirm.
				if (Confirm.storeCode.equals("EN")){
					MainActivity.sharedIntent.setClass(EnterAccount.this, EnterAmount.class);
				} else {
					MainActivity.sharedIntent.setClass(EnterAccount.this, NewMainScreen.class);
				}
			    Intent sharedIntent = MainActivity.sharedIntent;
			    sharedIntent.putExtras(b);
			    startActivity(sharedIntent);
			    finish();
			}
	    });
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the plus button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        	plusButton.performClick();
        return true;
    }	
}
