/*
 * Lets the user type the BTCPay server address and key, prefilled from the saved settings. Next
 * saves both trimmed, marks crypto as activated and returns to NewMainScreen, while Plus or Back
 * returns without saving. Both paths reuse MainActivity.sharedIntent, so any extras already on it
 * travel along to the main screen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

/**
 * Enter and save the BTCPay server ("serverURL", the host ProductScreen opens) and its key
 * ("keyBTCPas"), then CryptoActivated=1. Opened by ProductScreen for code "WB"; sibling of
 * EnterWompiOnly, on the same layout.
 */
public class EnterBTCPAYOnly extends Activity {

	Button plusButton, nextButton;
	EditText serverField, keyField;
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		setContentView(R.layout.enterwompyonly);

		plusButton = (Button) findViewById(R.id.Plus);
		nextButton = (Button) findViewById(R.id.NEXT);
		titleView = (TextView) findViewById(R.id.textView2);
		serverField = (EditText) findViewById(R.id.editWompiID);
		keyField = (EditText) findViewById(R.id.editWebhook);
		titleView.setText(getResources().getString(R.string.ID_Enterinfo));
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		// The layout belongs to the Wompi step, so every view this step does not use is hidden.
		// INVISIBLE keeps their space, so the two fields stay where the layout places them.
		for (int id : new int[] { R.id.Referral, R.id.Referraltag, R.id.textView3, R.id.textGTAcc, R.id.textView,
				R.id.fixed_image, R.id.SCAN, R.id.paste, R.id.FromFile, R.id.editText1, R.id.textView1, R.id.editText2,
				R.id.editGTAcc, R.id.textPhone, R.id.editPhone, R.id.editPickUp2, R.id.progressBar1 })
			findViewById(id).setVisibility(View.INVISIBLE);

		// a stored "0" means no value has been saved yet
		String server = AppUtils.pref(this, "serverURL", "", true);
		String key = AppUtils.pref(this, "keyBTCPas", "", true);
		// Example: a saved server of "0" shows an empty field, while any other stored text,
		// including an empty one, is shown unchanged.
		serverField.setText(server.equals("0") ? "" : server);
		keyField.setText(key.equals("0") ? "" : key);

		plusButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterBTCPAYOnly.this, NewMainScreen.class);
				startActivity(intent);
				finish();
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Values are trimmed before saving, and an empty field is saved as empty text.
				// CryptoActivated becomes 1 either way, because nothing here checks the fields.
				AppUtils.pref(EnterBTCPAYOnly.this, "serverURL", serverField.getText().toString().trim(), false);
				AppUtils.pref(EnterBTCPAYOnly.this, "keyBTCPas", keyField.getText().toString().trim(), false);
				AppUtils.pref(EnterBTCPAYOnly.this, "CryptoActivated", "1", false);
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterBTCPAYOnly.this, NewMainScreen.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			plusButton.performClick();
		// Returns true for every key, so only Back has an effect and all other keys are swallowed.
		return true;
	}
}
