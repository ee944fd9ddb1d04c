/*
 * Yes/No question that reuses the confirm layout and is titled with the product name. Both answers
 * continue on the shared intent, to EnterPhone or to Confirm, and finish this screen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

/**
 * Asked after a donation (store code CD) is recorded: Yes takes the donor's phone number for the
 * tax receipt (EnterPhone), No goes straight on to Confirm.
 */
public class WantTaxReceipt extends Activity {

	TextView titleText, messageText;
	Button yesButton, noButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		setContentView(R.layout.confirm);
		titleText = (TextView) findViewById(R.id.textView2);
		messageText = (TextView) findViewById(R.id.textView1);
		yesButton = (Button) findViewById(R.id.NEXT);
		noButton = (Button) findViewById(R.id.Plus);
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));
		// Shows Confirm.productName as the earlier step left it. The question below is fixed
		// English text, not a resource.
		titleText.setText(Confirm.productName);
		messageText.setText("Do you want a tax receipt?");
		// The button labels come from the platform's own yes and no strings.
		yesButton.setText(android.R.string.yes);
		noButton.setText(android.R.string.no);

		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the target class changes, so extras already on the shared intent go along.
				MainActivity.sharedIntent.setClass(WantTaxReceipt.this, EnterPhone.class);
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.sharedIntent.setClass(WantTaxReceipt.this, Confirm.class);
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back answers No; every key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			noButton.performClick();
		return true;
	}
}
