/*
 * Single-entry screen whose prompt, keyboard, check and next screen depend on Confirm.storeCode.
 * G9 and PE take an optional extra message, G19 an optional destination phone, G20 a six-character
 * code, and every other code a name of 4 to 16 characters. An accepted entry goes into extras
 * under a code-specific key, and the bundle is attached to MainActivity.sharedIntent before moving
 * to SelectSourceAccountSMS, ConfirmSMS or EnterBankName. Plus and the back key go to a
 * store-dependent screen; for G19 this starts this same activity again.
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
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class EnterDestPerson extends Activity {

	TextView labelText,headerText;

	EditText nameInput;

	Button plusButton,nextButton,scanButton,fromFileButton;

	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.initActivity(this);

		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.common_enter);
		}
		else {
			setContentView(R.layout.common_enter_big);
		}

		plusButton = (Button) this.findViewById(R.id.Plus);
		nextButton = (Button) this.findViewById(R.id.NEXT);

		nameInput = (EditText) this.findViewById(R.id.editText1);

		scanButton = (Button) this.findViewById(R.id.SCAN);
		// The scan and from-file buttons in the shared layout are hidden for every store code.
		scanButton.setVisibility(View.INVISIBLE);

		fromFileButton = (Button) this.findViewById(R.id.FromFile);
		fromFileButton.setVisibility(View.INVISIBLE);

		headerText = (TextView) this.findViewById(R.id.textView2);
		labelText = (TextView) this.findViewById(R.id.textView3);
		if (Confirm.storeCode.equals("G9")
				|| Confirm.storeCode.equals("PE")) {
			labelText
					.setText("Enter additional Information if needed:");
			headerText.setText("Enter");

		} else if (Confirm.storeCode.equals("G19")) {
			labelText
					.setText("Enter destination phone number or leave empty to receive credit in your phone");
			headerText.setText("Enter");
			// G19 and G20 switch to a numeric keyboard; the other codes keep the layout's input
			// type.
			nameInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		} else if (Confirm.storeCode.equals("G20"))
		{
			labelText
					.setText("Enter Secret Code Cheque");
			headerText.setText("Enter");
			nameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else {
			labelText.setText("Destination Person name:");
			headerText.setText("Name");
		}

		headerText.setBackgroundColor(Color.rgb(211, 46, 18));
		headerText.setTextColor(Color.rgb(255, 255, 255));

		// Filled only by the Next handler just before it is attached to the shared intent.
		extras = new Bundle();

		if (LoginScreen.portrait) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		plusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// G9, PE and G20 go back to EnterBankName, and codes not listed go to EnterBBAN.
				if (Confirm.storeCode.equals("G9")
						|| Confirm.storeCode.equals("PE")) {
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterDestPerson.this, EnterBankName.class);
					startActivity(intent);
					finish();
				} else if (Confirm.storeCode.equals("G19")) {
					Intent intent = MainActivity.sharedIntent;
					// G19 starts a new instance of this activity and finishes the current one, so
					// the screen reopens with an empty field.
					intent.setClass(EnterDestPerson.this, EnterDestPerson.class);
					startActivity(intent);
					finish();
				}
				else if (Confirm.storeCode.equals("G20"))
				{
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterDestPerson.this, EnterBankName.class);
					startActivity(intent);
					finish();
				}
				else {
							Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterDestPerson.this, EnterBBAN.class);
					startActivity(intent);
					finish();
				}
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameInput.getText().toString();

				if (Confirm.storeCode.equals("G9")
						|| Confirm.storeCode.equals("PE")) {

					// an empty entry is allowed here

					if ((name != null) && !name.equals("")) {
						// With text, the entry travels as "extra message". When the field is
						// empty, the intent is sent without this bundle, so it keeps only the
						// extras it already carried.
						extras.putString("extra message", name);
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterDestPerson.this,
								SelectSourceAccountSMS.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					} else {

						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterDestPerson.this,
								SelectSourceAccountSMS.class);
						startActivity(intent);
						finish();
					}

				} else if (Confirm.storeCode.equals("G19")) {
					// G19 always sets "dest phone", using an empty string for a blank field, so
					// the next screen always finds the key.
					if ((name != null) && !name.equals("")) {
						extras.putString("dest phone", name);
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterDestPerson.this,
								SelectSourceAccountSMS.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					} else {
						extras.putString("dest phone", "");
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterDestPerson.this,
								SelectSourceAccountSMS.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					}
				}
				else if (Confirm.storeCode.equals("G20"))
				{
					// G20 needs exactly 6 characters, reuses the "dest phone" key and goes to
					// ConfirmSMS instead of SelectSourceAccountSMS.
					if ((name != null) && !name.equals("")&&(name.length() == 6)) {
						extras.putString("dest phone", name);
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterDestPerson.this,
								ConfirmSMS.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					} else {
						Dialog dialog = new AlertDialog.Builder(EnterDestPerson.this)
								.setTitle("PIN should be 6 length!")
								.setNegativeButton(getString(R.string.ID_OK),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int whichButton) {
												dialog.dismiss();
											}
										}).create();
						// Non-cancelable, so only OK closes the alert and the screen stays open
						// for another try.
						dialog.setCancelable(false);
						dialog.show();
					}
				}
				else {
					// Both bounds are inclusive. For example, "Ann" (3) is rejected, "Anna" (4) is
					// accepted, and 17 characters are rejected.
					if ((name != null) && !name.equals("")&&(name.length() <= 16)&&(name.length() >=4)) {
						extras.putString("destperson name", name);
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterDestPerson.this, EnterBankName.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					}
					else {


						Dialog dialog = new AlertDialog.Builder(EnterDestPerson.this)
								.setTitle("Name should be 4~16 length!")
								.setNegativeButton(getString(R.string.ID_OK),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int whichButton) {
												dialog.dismiss();
											}
										}).create();
						dialog.setCancelable(false);
						dialog.show();

					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back routes through the Plus handler. Returning true for every key code marks all
		// key-down events as handled here.
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				plusButton.performClick();

		}
		return true;

	}
}
