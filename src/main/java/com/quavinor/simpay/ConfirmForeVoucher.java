/*
 * Shows the voucher PIN, and the amount for types other than VR, and lets the user go back or
 * confirm. Extras from the launching intent drive the text and are passed on whichever way the
 * user leaves. Plus or back opens EnterPin, while Next sets result code 28 and opens Result, each
 * through MainActivity.sharedIntent, and this activity then finishes.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class ConfirmForeVoucher extends Activity {
	TextView titleText, messageText;
	EditText inputField;
	Button nextButton, plusButton;
	Bundle extras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.confirmforevoucher);
		} else {
			setContentView(R.layout.confirmforevoucher_big);
		}
		titleText = (TextView) findViewById(R.id.textView2);
		messageText = (TextView) findViewById(R.id.textView1);
		inputField = (EditText) findViewById(R.id.editText1);
		titleText.setText(R.string.Confirm);
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));

		nextButton = (Button) findViewById(R.id.NEXT);
		plusButton = (Button) findViewById(R.id.Plus);
		if (LoginScreen.portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		extras = getIntent().getExtras();
		// The intent must carry a "type" string, since equals is called on it directly; type "VR"
		// shows the PIN alone, while any other type shows the PIN, then the amount on a second
		// line.
		if (extras.getString("type").equals("VR")) {
			messageText.setText(getString(R.string.ID_YOURPIN)
					+ extras.getString("pin"));
		} else {
			messageText.setText(getString(R.string.ID_YOURPIN)
					+ extras.getString("pin") + "\n"
					+ getString(R.string.ID_YOURAMOUNT)
					+ extras.getString("amount"));
		}
		plusButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				MainActivity.sharedIntent.setClass(ConfirmForeVoucher.this,
						EnterPin.class);
				// putExtras merges into the shared intent, so extras already on it stay unless
				// these keys replace them.
				MainActivity.sharedIntent.putExtras(extras);
				startActivity(MainActivity.sharedIntent);
				ConfirmForeVoucher.this.finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Code 28 is set before Result starts; the batch confirm screen uses 3.
				Result.setResultCode(28);
				MainActivity.sharedIntent
						.setClass(ConfirmForeVoucher.this, Result.class);

				MainActivity.sharedIntent.putExtras(extras);
				startActivity(MainActivity.sharedIntent);

				ConfirmForeVoucher.this.finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes every key; back reuses the Plus handler to return to EnterPin
		// with the same extras.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			plusButton.performClick();
		}

		return true;
	}
}
