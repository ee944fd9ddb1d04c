/*
 * Collects one required text entry for the banking flows and routes on to the next step. entryKey
 * picks the label and the extras key from Confirm.storeCode, and the same code picks the next
 * screen. Incoming extras are kept and passed on, so a value already stored under that key
 * prefills the field when the screen opens again. Plus or Back drops the entry and goes to the
 * main screen with "where" set to 0.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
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

/**
 * Shared entry step of the banking flows: one text field whose meaning depends on
 * Confirm.storeCode. The text travels on in the extras under the key ConfirmSMS and EnterPinSMS
 * read for that code, then the flow goes on to the step after it.
 */
public class EnterBankName extends Activity {

	TextView labelText, headerText;
	EditText nameInput;
	Button plusButton, nextButton;
	Bundle extras;

	/** The extras key the entered text is kept under for the current store code. */
	static String entryKey() {
		// Codes are compared with equals, so Confirm.storeCode must be set before this runs. For
		// example, G35 maps to "bill merchant", and any unlisted code such as WB falls through to
		// "mobile or account".
		String c = Confirm.storeCode;
		if (c.equals("G6") || c.equals("MD") || c.equals("MDO"))
			return "moneygram ref";
		if (c.equals("G9") || c.equals("PE"))
			return "bill payaccount";
		if (c.equals("G10") || c.equals("G33") || c.equals("G35") || c.equals("G36") || c.equals("G37"))
			return "bill merchant";
		if (c.equals("G11") || c.equals("G12"))
			return "loan number";
		if (c.equals("G20") || c.equals("G21") || c.equals("QP"))
			return "eCheck";
		if (c.equals("G19"))
			return "Secret";
		if (c.equals("G23"))
			return "Account";
		return "mobile or account";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.common_enter);
		else
			setContentView(R.layout.common_enter_big);
		// Starting without extras uses an empty Bundle, so the later get and put calls need no
		// null checks.
		extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();

		plusButton = (Button) findViewById(R.id.Plus);
		nextButton = (Button) findViewById(R.id.NEXT);
		nameInput = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.SCAN).setVisibility(View.INVISIBLE);
		findViewById(R.id.FromFile).setVisibility(View.INVISIBLE);
		headerText = (TextView) findViewById(R.id.textView2);
		labelText = (TextView) findViewById(R.id.textView3);
		headerText.setBackgroundColor(Color.rgb(211, 46, 18));
		headerText.setTextColor(Color.rgb(255, 255, 255));
		headerText.setText("Enter");
		// The label shows the key string itself, so the key texts double as the on-screen prompt.
		labelText.setText(entryKey());
		if (extras.getString(entryKey()) != null)
			nameInput.setText(extras.getString(entryKey()));

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = nameInput.getText().toString();
				// Only an exactly empty entry is refused. The text is not trimmed, so an entry of
				// spaces alone passes and is stored as typed.
				if (text.equals("")) {
					new AlertDialog.Builder(EnterBankName.this).setTitle(getString(R.string.ID_ERROR))
							.setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
					return;
				}
				extras.putString(entryKey(), text);
				// Bills and the eCash cheque take one more entry, G21/QP only confirm, G12 asks
				// for the PIN; every other code goes on to the amount.
				String c = Confirm.storeCode;
				Intent intent = MainActivity.sharedIntent;
				if (c.equals("G9") || c.equals("PE") || c.equals("G20"))
					intent.setClass(EnterBankName.this, EnterDestPerson.class);
				else if (c.equals("G21") || c.equals("QP"))
					intent.setClass(EnterBankName.this, ConfirmSMS.class);
				else if (c.equals("G12"))
					intent.setClass(EnterBankName.this, EnterPinSMS.class);
				else
					intent.setClass(EnterBankName.this, EnterAmount.class);
				// putExtras merges the bundle into the shared intent, so keys from earlier steps
				// stay on it alongside the new entry.
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
		});
		plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				// where 0 picks the tab the main screen opens on, and no entry is kept.
				b.putShort("where", (short) 0);
				MainActivity.sharedIntent.setClass(EnterBankName.this, NewMainScreen.class);
				MainActivity.sharedIntent.putExtras(b);
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts as Plus; every key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			plusButton.performClick();
		return true;
	}
}
