/*
 * Lets the user enter an e-voucher PIN and, unless the voucher type is "VR", an amount, then
 * forwards both to ConfirmForeVoucher. The extras of the starting Intent are kept in b. They set
 * the layout of the form and prefill both fields, and they are updated with the entered values
 * before being put on MainActivity.sharedIntent. Cancel and the back key both return to
 * NewMainScreen with where set to 0.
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

public class EnterPin extends Activity {
	
    TextView headerLabel;
    TextView amountLabel;
    EditText pinInput;
    EditText amountInput;
    Button nextButton;
    Button cancelButton;
    /**
     * Extras received at start. The Next handler writes into this same Bundle and passes it on, so
     * the entries already in it, such as eVoucherType, travel forward too.
     */
    Bundle b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        if(LoginScreen.textSizeMode.equals("0")) setContentView(R.layout.enterpin);
        else setContentView(R.layout.enterpin_big);
        headerLabel = ((TextView) this.findViewById(R.id.textView2));
        headerLabel.setBackgroundColor(Color.rgb(211, 46, 18));
        headerLabel.setTextColor(Color.rgb(255, 255, 255));
        amountLabel = ((TextView) this.findViewById(R.id.textView4));
        pinInput=(EditText)this.findViewById(R.id.editText1);
        amountInput=(EditText)this.findViewById(R.id.editText2);
        nextButton=(Button)this.findViewById(R.id.NEXT);
        cancelButton=(Button)this.findViewById(R.id.Plus);
        if(LoginScreen.portrait) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // b and its "eVoucherType" entry are used without a check, so the starting Intent must
        // carry both. "VR" hides the amount row; INVISIBLE keeps the row's space in the layout.
        this.b = getIntent().getExtras();
        String type = b.getString("eVoucherType");
        if (type.equals("VR")) {
        	amountLabel.setVisibility(View.INVISIBLE);
        	amountInput.setVisibility(View.INVISIBLE);
        }
        // Prefills the fields with any pin and amount carried in the extras.
        if (b.getString("pin") != "") {
        	pinInput.setText(b.getString("pin"));
        }
        if (b.getString("amount") != "") {
        	amountInput.setText(b.getString("amount"));
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (EnterPin.this.b.getString("eVoucherType").equals("VR")) {
					String pinTemp=pinInput.getText().toString();
					// A PIN shorter than 16 characters, for example 15 digits, shows the warning
					// dialog and keeps the screen open; an empty PIN fails the same test.
					if (pinTemp==null || pinTemp.equals("")||pinTemp.length()<16) {
						Dialog msgDialog1 = new AlertDialog.Builder(EnterPin.this).setTitle(EnterPin.this
				                .getString(R.string.ID_WARNPINEMPTY)).setNegativeButton(EnterPin.this
				                .getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(final DialogInterface dlg, final int which) {
				                dlg.dismiss();
				            }
				        }).create();
				        msgDialog1.setCancelable(false);
				        msgDialog1.show();
					}
					else {
		                // In VR mode only pin and type are written into b; any amount already in
		                // the extras is passed along as it was received.
		                EnterPin.this.b.putString("pin", pinTemp);
		                EnterPin.this.b.putString("type","VR");
		                Intent ponIntent=MainActivity.sharedIntent;
		                ponIntent.setClass(EnterPin.this, ConfirmForeVoucher.class);
		                ponIntent.putExtras(b);
		                startActivity(ponIntent);
		                EnterPin.this.finish();
					}
				}
				else {
					String pinTemp=pinInput.getText().toString();
					String amountTemp=amountInput.getText().toString();
					// Other types need a non-empty amount as well as a PIN of at least 16
					// characters; the amount text is not checked any further here.
					if (amountTemp==null || amountTemp.equals("")||pinTemp==null || pinTemp.equals("")||pinTemp.length()<16) {
						AlertDialog msgDialog1 = new AlertDialog.Builder(EnterPin.this).setTitle(EnterPin.this
				                .getString(R.string.ID_WARNPINEMPTY)).setNegativeButton(EnterPin.this
				                .getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(final DialogInterface dlg, final int which) {
				                dlg.dismiss();
				            }
				        }).create();
				        // Unlike the VR warning, this dialog is left cancelable.
				        msgDialog1.show();
					}
					else {
		                // "type" is set to "VA" whatever eVoucherType was, so it holds "VR" or
		                // "VA" only.
		                EnterPin.this.b.putString("type","VA");
		                EnterPin.this.b.putString("pin", pinTemp);
		                EnterPin.this.b.putString("amount", amountTemp);
		                Intent ponIntent=MainActivity.sharedIntent;
		                ponIntent.setClass(EnterPin.this, ConfirmForeVoucher.class);
		                ponIntent.putExtras(b);
		                startActivity(ponIntent);
		                EnterPin.this.finish();
					}
				}
			}
		});
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel builds a fresh Bundle with where=0 instead of reusing b.
				Bundle preBundle = new Bundle();
                preBundle.putShort("where", (short) 0);
                Intent preIntent=MainActivity.sharedIntent;
                preIntent.setClass(EnterPin.this, NewMainScreen.class);
                preIntent.putExtras(preBundle);
                startActivity(preIntent);
                EnterPin.this.finish();
			}
		});
	}
	
	/**
	 * Back clicks cancel. Returning true for every key code marks each key event as handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelButton.performClick();
		}
		return true;
	}
}
