/*
 * Shows a confirmation summary of the current sale from process-wide static fields that other
 * screens fill in before starting this activity. Next forwards to Result and Plus returns to
 * NewMainScreen. Both reuse MainActivity.sharedIntent, so extras put on it earlier travel with it,
 * and both then finish this activity. The static fields keep their values across screens until a
 * flow overwrites them. initDefaultSettings is independent of the screen and only seeds stored
 * settings.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

/**
 * Confirm screen of a sale: shows the product and amount the earlier screens put in the static
 * transaction state below; Next goes on to Result with the result code those screens set, Plus
 * (and Back) returns to the main screen.
 */
public class Confirm extends Activity {
	// --- Static transaction state, set by the screens of a flow ---
	public static String storeCode = "";          // flow/route code (G1.., DQ, SQ, TK, ...)
	public static String productName;
	public static String productCode = "";
	public static String productTitle;
	public static String amount;
	public static String amountValue;
	public static String amountTotal;
	public static String resultAmount;            // account, phone or reference entered for the sale
	public static String tipAmount = "0";
	public static boolean donationEnabled;
	public static String discountPercentText;
	public static String discountPercent;
	public static int pendingCount;
	public static int voucherCount;
	public static String thankYouFlag = "0";
	public static String tokenRef;
	public static String pendingAmount;
	public static String formattedAmount = "0";
	public static String formattedPaid;
	public static String lastTransNo;
	public static String amountText;
	public static String pendingTag;              // card holder name
	public static String pendingCode;             // card expiry
	public static String cryptoTotal = "0";
	public static String previousBalance = "0";
	public static String baseAmount;
	public static String selectedProduct;
	public static boolean shouldReload;
	public static String displayPad;
	public static String placeholderText;

	TextView titleText, messageText;
	Button nextButton, plusButton;

	/** Seeds the settings that screens read with a null default, keeping any stored value. */
	public static void initDefaultSettings(Context c) {
		// Flat key/default pairs: even indexes are keys and the next index is that key's default,
		// so the length must stay even or defaults[i + 1] overruns on the last key.
		String[] defaults = {
				"keyPT", "0", "FinalCurrency", "0", "keySaveUIS", "0", "keyPA", "", "keyTA", "",
				"keySaveIsMulti", "0", "keySavePED", "0", "keySavePFB", "0", "keyRec", "0",
				"keyCountry", "", "keyTer", "", "keySavePhySID", "", "keySaveMer", "", "keyPas", "",
				"keyNewPas", "", "keyENSeq", "0" };
		for (int i = 0; i < defaults.length; i += 2) {
			// A key is written only when the lookup with a null default returns null, so calling
			// this again never resets a value already stored.
			if (AppUtils.pref(c, defaults[i], null, true) == null)
				AppUtils.pref(c, defaults[i], defaults[i + 1], false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		setContentView(R.layout.confirm);
		// Any mode other than "0" enlarges only the summary text, which is the same view later
		// held in messageText.
		if (!LoginScreen.textSizeMode.equals("0"))
			((TextView) findViewById(R.id.textView1)).setTextSize(28);
		titleText = (TextView) findViewById(R.id.textView2);
		messageText = (TextView) findViewById(R.id.textView1);
		nextButton = (Button) findViewById(R.id.NEXT);
		plusButton = (Button) findViewById(R.id.Plus);
		titleText.setText(R.string.hub_confirm);
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));

		// Null fields are skipped rather than printed. For example, title "A", name null,
		// reference "555", amount null and total "10" give "A\n555\n" followed by the hub_amount
		// text, a space and "10".
		StringBuilder text = new StringBuilder();
		if (productTitle != null)
			text.append(productTitle).append("\n");
		if (productName != null)
			text.append(productName).append("\n");
		if (resultAmount != null)
			text.append(resultAmount).append("\n");
		text.append(getString(R.string.hub_amount)).append(" ")
				.append(amount != null ? amount : amountTotal != null ? amountTotal : "");
		messageText.setText(text.toString());

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The screen before set the result code (Result.setResultCode) and the reference;
				// both are kept for Result.
				MainActivity.sharedIntent.setClass(Confirm.this, Result.class);
				startActivity(MainActivity.sharedIntent);
				Confirm.this.finish();
			}
		});
		// Abandons the sale without touching the static fields.
		plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle extras = new Bundle();
				// A "where" of 0 is read by NewMainScreen. putExtras merges it into the shared
				// intent alongside any extras already there.
				extras.putShort("where", (short) 0);
				MainActivity.sharedIntent.setClass(Confirm.this, NewMainScreen.class);
				MainActivity.sharedIntent.putExtras(extras);
				startActivity(MainActivity.sharedIntent);
				Confirm.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts as Plus; every key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			plusButton.performClick();
		// Returning true for all key codes also swallows volume and other hardware keys while this
		// screen is shown.
		return true;
	}
}
