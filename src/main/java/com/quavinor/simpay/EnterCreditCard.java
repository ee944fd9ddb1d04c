/*
 * Form with three text fields that are read when Next is pressed. Nested checks test the first
 * field, then the second, then the third, and the first check that fails shows a non-cancelable
 * alert. When all three pass, the third field is split into a three-character prefix and a
 * remainder, and the four values are stored in the extras bundle. Plus and the back key return to
 * ServerSel through the shared MainActivity.sharedIntent. The layout follows
 * LoginScreen.textSizeMode and the orientation follows LoginScreen.portrait.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class EnterCreditCard extends Activity {

	TextView headerText;
	Button plusButton, nextButton;
	EditText cardNumberInput, debitInput, expiryInput;

	/**
	 * Created in onCreate; the Next handler writes keys into it, and a later press overwrites the
	 * same keys.
	 */
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);

		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.entercrdit);

		}
		else {
			setContentView(R.layout.entercrdit_big);
		}

		extras = new Bundle();

		plusButton = (Button) this.findViewById(R.id.Plus);
		nextButton = (Button) this.findViewById(R.id.NEXT);
		cardNumberInput = (EditText) this.findViewById(R.id.editText1);
		debitInput = (EditText) this.findViewById(R.id.editText2);
		expiryInput = (EditText) this.findViewById(R.id.editGTAcc);
		headerText = (TextView) this.findViewById(R.id.textView2);
		headerText.setText("Information");
		headerText.setBackgroundColor(Color.rgb(211, 46, 18));
		headerText.setTextColor(Color.rgb(255, 255, 255));

		if (LoginScreen.portrait) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		plusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterCreditCard.this, ServerSel.class);
				startActivity(intent);
				finish();
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String cardNumber = cardNumberInput.getText().toString();
				String debit = debitInput.getText().toString();
				String expiry = expiryInput.getText().toString();
				// The checks run in field order, so an empty first field is reported even if the
				// others are empty too.
				if ((cardNumber != null) && !cardNumber.equals("")) {

					if ((debit != null) && !debit.equals("")) {

						// Requiring at least 4 characters ensures that the 3-character prefix
						// taken below still leaves at least one character after it.
						if ((expiry != null) && !expiry.equals("")
								&& (expiry.length() >= 4)) {

							// For example, "0421226" gives bankID "042" and expiryDate "1226";
							// exactly 4 characters leaves a 1-character expiryDate.
							String bankID = expiry.substring(0, 3);
							String expiryDate = expiry.substring(3);

							// The card number field is stored under the key "countryPhone", and
							// the other values under their own keys.
							extras.putString("countryPhone", cardNumber);
							extras.putString("debit", debit);
							extras.putString("expiry", expiryDate);
							extras.putString("bankID", bankID);

						} else {
							Dialog dialog = new AlertDialog.Builder(
									EnterCreditCard.this)
									.setTitle("expiry date can't be empty!")
									.setNegativeButton(
											getString(R.string.ID_OK),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											}).create();
							// Non-cancelable, so only OK closes the alert and the fields keep
							// their text.
							dialog.setCancelable(false);
							dialog.show();
						}
					} else {
						Dialog dialog = new AlertDialog.Builder(
								EnterCreditCard.this)
								.setTitle("Card number can't be empty!")
								.setNegativeButton(getString(R.string.ID_OK),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										}).create();
						dialog.setCancelable(false);
						dialog.show();
					}

				} else {
					Dialog dialog = new AlertDialog.Builder(
							EnterCreditCard.this)
							.setTitle("phone can't be empty!")
							.setNegativeButton(getString(R.string.ID_OK),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).create();
					dialog.setCancelable(false);
					dialog.show();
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
