/*
 * Collects two required values and two optional name fields, stores them through AppUtils.pref,
 * and moves on to CheckHealth. Next refuses to continue while either of the first two fields is
 * empty. Otherwise it writes the values under keyTer, keyPas, UserName and UserLastName,
 * substituting a default name when the third field is blank. Plus and the back key return to
 * ServerSel through the shared MainActivity intent, and both paths finish this activity.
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

public class EnterTerminal extends Activity { 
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
			setContentView(R.layout.enterterminal);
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
				String cardNumber = cn.getText().toString();
				String sr2 = enterterminal.getText().toString();
				String sr3 = enterlast.getText().toString();

				
				// Only the first and second fields are required. The third and fourth are optional
				// and are not checked here.
				if(sr==null || sr.equals("") || cardNumber==null || cardNumber.equals("")){
					Dialog d=new AlertDialog.Builder(EnterTerminal.this)
							.setTitle(getString(R.string.ID_WTIPCE))
							.setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					d.setCancelable(false);
					d.show();
				}else{
					// The first field goes under keyTer and the second under keyPas, before the
					// name pair is decided.
					AppUtils.pref(EnterTerminal.this, "keyTer", sr, false);
					AppUtils.pref(EnterTerminal.this, "keyPas", cardNumber, false);
					
					// The third field alone decides the name pair. With text there, the fourth is
					// stored as typed, even when empty. With the third empty, both are replaced by
					// the ID_yourname string and a single space, whatever the fourth holds.
					if(sr2!=null && !sr2.equals("")){
						AppUtils.pref(EnterTerminal.this, "UserName", sr2, false);
						AppUtils.pref(EnterTerminal.this, "UserLastName", sr3, false);
					}else{
						AppUtils.pref(EnterTerminal.this, "UserName", getString(R.string.ID_yourname), false);
						AppUtils.pref(EnterTerminal.this, "UserLastName", " ", false);
					}

					// No extras are added, so this screen passes its values on only through the
					// preferences written above.
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterTerminal.this, CheckHealth.class);
					EnterTerminal.this.startActivity(intent);
					EnterTerminal.this.finish();
				}
			}
		});


		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation reuses the shared intent and goes to ServerSel rather than the
				// screen that opened this one.
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterTerminal.this, ServerSel.class);
				EnterTerminal.this.startActivity(intent);
				EnterTerminal.this.finish();
			}
		});
		
	}
	
 
	/**
	 * True is returned for every key code, so all key events are consumed. Back acts as a Plus
	 * press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) plusButton.performClick();
		return true;
	}

}
