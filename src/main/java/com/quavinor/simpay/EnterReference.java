/*
 * Collects one reference entry and forwards it to the Result screen along with the extras this
 * activity was started with. The layout follows LoginScreen.textSizeMode and the orientation
 * follows LoginScreen.portrait. When the entry is not empty, Next writes it into the static fields
 * of Confirm and into the extras, then switches the shared MainActivity intent to Result. The Plus
 * button and the back key both return to NewMainScreen.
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

public class EnterReference extends Activity { 
	EditText id;
	Button nextButton;
	Button plusButton;
	TextView title;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
		
        if(LoginScreen.textSizeMode.equals("0")){
        setContentView(R.layout.enterreference);
		}
	else{
		setContentView(R.layout.enterreference_big);
	}
		
        title = (TextView) findViewById(R.id.textView2);
		title.setBackgroundColor(Color.rgb( 211, 46, 18)); 
		title.setTextColor(Color.rgb(255, 255, 255)); 
		
		id=(EditText)findViewById(R.id.editText2);
		// 6 is the value of EditorInfo.IME_ACTION_DONE, so the keyboard offers a done action
		// instead of next.
		id.setImeOptions(6);
		
		nextButton=(Button)findViewById(R.id.NEXT);
		plusButton=(Button)findViewById(R.id.Plus);
		
		// Final so the Next listener can add the reference to this same bundle before passing it
		// on.
		final Bundle extras = (Bundle) getIntent().getExtras();
		
		if(LoginScreen.portrait)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sr = id.getText().toString();
				// An empty entry only shows a non-cancelable dialog, and the screen stays open
				// until a non-empty value is entered.
				if(sr==null || sr.equals("")){
					Dialog d=new AlertDialog.Builder(EnterReference.this)
							.setTitle(getString(R.string.ID_RCBE))
							.setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					d.setCancelable(false);
					d.show();
				}else{
					Confirm.productName = extras.getString("pro");
					Confirm.resultAmount = sr;
					extras.putString("ref", sr);
					Result.setResultCode(30);
					// One intent object is shared between screens. setClass retargets it, and
					// putExtras adds these entries to any extras it already carries.
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterReference.this, Result.class);
					intent.putExtras(extras);
					EnterReference.this.startActivity(intent);
					EnterReference.this.finish();
				}
			}
		});
		
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// where is 0 here and rides to NewMainScreen in the shared intent's extras.
				bundle.putShort("where", (short) 0);
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterReference.this, NewMainScreen.class);
				intent.putExtras(bundle);
				EnterReference.this.startActivity(intent);
				EnterReference.this.finish();
			}
		});
		
	}
    
 
	/**
	 * True is returned for every key code, so every key event is consumed. Only back does
	 * anything, and it acts exactly like a Plus press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) plusButton.performClick();
		return true;
	}

}
