/*
 * Reads three form values, checks them, and hands them to the Confirm screen through static fields
 * of TestScanActivity, not through intent extras. Next requires exactly six characters in the
 * first field, and one or two characters in the fourth field. Plus and the back key return to
 * ProductScreen, and both paths finish this activity. In large text mode the layout is
 * enterterminal_big instead of entershop, and the orientation follows LoginScreen.portrait.
 */
package com.quavinor.simpay;

import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class EnterShopId extends Activity { 
	EditText id;
	EditText cn;
	EditText enterterminal;
	EditText enterlast;
	Button nextButton;
	Button plusButton;
	TextView title, entername, enterlast1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		
		if(LoginScreen.textSizeMode.equals("0"))
		{
			setContentView(R.layout.entershop);
		}else{
			setContentView(R.layout.enterterminal_big);
		}

		title = (TextView) findViewById(R.id.textView2);
		title.setBackgroundColor(Color.rgb( 211, 46, 18)); 
		title.setTextColor(Color.rgb(255, 255, 255));		
		id=(EditText)findViewById(R.id.editText1);
		cn=(EditText)findViewById(R.id.editText2);
		enterterminal=(EditText)findViewById(R.id.editText3);
		enterlast=(EditText)findViewById(R.id.editText4);
		entername=(TextView)findViewById(R.id.entername);
		enterlast1=(TextView)findViewById(R.id.enterlast);
		
		AppUtils.pref(this, "keySavePasst", "0", false);

		nextButton=(Button)findViewById(R.id.NEXT);
		plusButton=(Button)findViewById(R.id.Plus);
		if(LoginScreen.portrait)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else	
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sr = id.getText().toString();
				String sr2 = enterterminal.getText().toString();
				String sr3 = enterlast.getText().toString();
				
				// Passes only when the first field has exactly 6 characters, the third is
				// non-empty and the fourth has one or two characters. For example, 123456, any
				// third text and 7 passes, while a fourth value of 123 fails.
				if(sr.length()==6 && !sr.equals("") && !sr2.equals("") && sr3.length()<=2 && !sr3.equals("")){
					// Values are crossed into the TestScanActivity fields: third field to
					// scanData, first to scanFormat, fourth to scanResult. No extras are added, so
					// these statics are how the values leave this screen.
					TestScanActivity.scanData=sr2;
					TestScanActivity.scanFormat=sr;
					TestScanActivity.scanResult=sr3;
					
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterShopId.this, Confirm.class);
					EnterShopId.this.startActivity(intent);
					EnterShopId.this.finish();
				}else if(sr.length()!=6){
					Dialog d=new AlertDialog.Builder(EnterShopId.this)
					.setTitle("ShopID must be 6 digits")
					.setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					// Non-cancelable, so only OK closes the dialog and the form keeps what was
					// typed.
					d.setCancelable(false);
					d.show();
				}else{
					Dialog d=new AlertDialog.Builder(EnterShopId.this)
					.setTitle("Fields can not be empty")
					.setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					d.setCancelable(false);
					d.show();
				}
			}
		});


		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared intent is retargeted with no new extras before going back to
				// ProductScreen.
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterShopId.this, ProductScreen.class);
				EnterShopId.this.startActivity(intent);
				EnterShopId.this.finish();
			}
		});
		
	}
	
 
	/**
	 * Every key event is consumed because true is returned for all codes. Back behaves as a Plus
	 * press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) plusButton.performClick();
		return true;
	}

}
