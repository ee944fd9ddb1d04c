/*
 * Collects the partner's name, the business name and the email, prefilled from what was saved
 * before. Next saves them and opens TestWebConnection, or shows a non-cancelable error when a
 * required field is blank. The layout choice and the orientation follow the static LoginScreen
 * settings, so those must be loaded before this screen is created. Plus or Back goes to ServerSel
 * without saving.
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

/**
 * Merchant registration step of the setup: the partner's name, the business name and the email
 * are saved as "name", "keyCom" and "email" (the merchant info and the receipts read them), then
 * the connection test follows. Back leaves for ServerSel.
 */
public class EnterNameAndEmail extends Activity {
	/** Set when an authorization page is started from the sale screens. */
	public static Boolean boolFlagA = Boolean.FALSE;

	TextView titleView;
	EditText nameField, companyField, emailField;
	Button plusButton, nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.enternameandemail);
		} else {
			setContentView(R.layout.enternameandemail_big);
			// The big layout is shared with EnterNameAndTax; its other fields are not used here.
			int[] unused = { R.id.prefixPhone, R.id.editLastName, R.id.LastName, R.id.editPhone, R.id.postalcode,
					R.id.postalcodetag, R.id.country, R.id.editPickUp2, R.id.countryPickUp };
			// GONE removes the shared layout's extra rows entirely, so the remaining fields close
			// up. Each id must exist in the big layout, or findViewById returns null.
			for (int id : unused)
				findViewById(id).setVisibility(View.GONE);
			((TextView) findViewById(R.id.textView)).setText(getString(R.string.setup_company));
		}

		titleView = (TextView) findViewById(R.id.textView2);
		titleView.setText(getString(R.string.ID_Enterinfo));
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		nameField = (EditText) findViewById(R.id.editName);
		companyField = (EditText) findViewById(R.id.editCompany);
		emailField = (EditText) findViewById(R.id.editEmail);
		plusButton = (Button) findViewById(R.id.Plus);
		nextButton = (Button) findViewById(R.id.NEXT);

		// A second pass through the setup shows what was saved the first time.
		nameField.setText(AppUtils.pref(this, "name", "", true));
		companyField.setText(AppUtils.pref(this, "keyCom", "", true));
		emailField.setText(AppUtils.pref(this, "email", "", true));

		// LoginScreen.portrait true locks portrait and false locks landscape, for this screen
		// only.
		if (LoginScreen.portrait)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each value is trimmed, so a name of only spaces counts as empty; for example "
				// x " is saved as "x".
				String name = nameField.getText().toString().trim();
				String company = companyField.getText().toString().trim();
				String email = emailField.getText().toString().trim();
				// The name and the business name are required; the email may stay empty.
				if (name.equals("") || company.equals("")) {
					Dialog dialog = new AlertDialog.Builder(EnterNameAndEmail.this)
							.setTitle(getString(R.string.setup_name_empty))
							.setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					// Non-cancelable, so the dialog closes only through its OK button, leaving the
					// fields as typed.
					dialog.setCancelable(false);
					dialog.show();
				} else {
					// All three values are saved before navigating, so the connection test and the
					// later screens read the new ones.
					AppUtils.pref(EnterNameAndEmail.this, "name", name, false);
					AppUtils.pref(EnterNameAndEmail.this, "keyCom", company, false);
					AppUtils.pref(EnterNameAndEmail.this, "email", email, false);
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterNameAndEmail.this, TestWebConnection.class);
					startActivity(intent);
					finish();
				}
			}
		});

		plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterNameAndEmail.this, ServerSel.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			plusButton.performClick();
		return true;
	}
}
