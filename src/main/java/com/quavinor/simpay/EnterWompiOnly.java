/*
 * Shows a screen where the user enters a Wompi ID and a webhook key. It loads the saved values
 * into the two fields in onCreate and saves them when Next is tapped, then moves on to
 * VoucherScreen. Values can also arrive from the clipboard through the paste button, or from the
 * static EnterPhone.phoneNumber in onResume. In both of those cases a 20-character length check
 * picks the target field. Navigation reuses the static MainActivity.sharedIntent and rewrites only
 * its target class. The back key is routed through the plus button, which returns to
 * NewMainScreen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class EnterWompiOnly
		extends Activity
{




	/**
	 * The chained assignment sets defaultFalseFlag to FALSE here, even though it is declared
	 * further down. Its own declaration has no initializer, so it keeps this value.
	 */
	public static Boolean defaultFalseCopy = defaultFalseFlag = Boolean.FALSE;
	public static boolean pendingFlag =	false;
	Spinner  countrySpinner;

	/**
	 * Static, so the reference outlives this activity instance and is replaced on each onCreate.
	 */
	private static ImageView fixedImage;

	public static Boolean  defaultFalseFlag;
	EditText  referralField, phoneField;
	EditText webhookField, wompiIdField ;
	TextView referralLabel, countryLabel, phoneLabel, titleView, gtAccLabel;
	TextView hintView, firstLabel, genericLabel;
	ProgressBar progressBar;
	Button plusButton, scanButton, nextButton, fromFileButton, pasteButton;
	Spinner pickUpSpinner;
	EditText gtAccField, secondEditText, firstEditText;
	Bundle extras;

	String placeholder = " ";
	String firstValue = null;
	String secondValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.initActivity(this);
		// Both text-size modes load the same layout.
		if (LoginScreen.textSizeMode.equals("0"))
		{
			setContentView(R.layout.enterwompyonly);
		}
		else
		{
			setContentView(R.layout.enterwompyonly);

		}
		extras = new Bundle();

		// Resets shared state in AppUtils and VoucherScreen before the screen is built.
		AppUtils.stateFlag = false;
		VoucherScreen.resetVoucherState();
		plusButton = (Button) findViewById(R.id.Plus);
		nextButton = (Button) findViewById(R.id.NEXT);
		firstEditText = (EditText) findViewById(R.id.editText1);
		firstLabel = (TextView) findViewById(R.id.textView1);
		secondEditText = (EditText) findViewById(R.id.editText2);
		gtAccField = (EditText) findViewById(R.id.editGTAcc);
		phoneLabel = (TextView) findViewById(R.id.textPhone);
		phoneField = (EditText) findViewById(R.id.editPhone);
		referralField = (EditText) findViewById(R.id.Referral);
		referralLabel = (TextView) findViewById(R.id.Referraltag);

		// The referral input and its label stay hidden on this screen.
		referralField.setVisibility(View.INVISIBLE);
		referralLabel.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.textView2);

		hintView = (TextView) findViewById(R.id.textView3);
		gtAccLabel = (TextView) findViewById(R.id.textGTAcc);
		genericLabel = (TextView) findViewById(R.id.textView);
		countryLabel = (TextView) findViewById(R.id.country);

		wompiIdField = (EditText) findViewById(R.id.editWompiID);
		webhookField = (EditText) findViewById(R.id.editWebhook);
		fixedImage = (ImageView) findViewById(R.id.fixed_image);
		fixedImage.setVisibility(View.INVISIBLE);

		scanButton = (Button) findViewById(R.id.SCAN);
		pasteButton = (Button) findViewById(R.id.paste);
		fromFileButton = (Button) findViewById(R.id.FromFile);

		titleView.setText(getResources().getString(R.string.ID_Enterinfo));
		pickUpSpinner = (Spinner) findViewById(R.id.editPickUp2);
		countrySpinner = (Spinner) findViewById(R.id.countryPickUp);

		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		// Orientation follows the static LoginScreen.portrait setting.
		if (!LoginScreen.portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setIndeterminate(true);
		// These buttons are INVISIBLE, so they get no taps unless something makes them visible
		// again.
		scanButton.setVisibility(View.INVISIBLE);
		fromFileButton.setVisibility(View.INVISIBLE);
		pasteButton.setVisibility(View.INVISIBLE);
		titleView.setVisibility(View.VISIBLE);

		wompiIdField.getText().toString();
		// In this class, pref calls with a trailing true are used to read a stored value with a
		// default, and calls with false store the given value.
		String keyWompyKey = AppUtils.pref(EnterWompiOnly.this,
				"keyWompyKey", "", true);

		String keyWompyIdKey = AppUtils.pref(
				EnterWompiOnly.this,
				"keyWompyId", "", true);
		// a stored "0" means no value has been saved yet
		if (keyWompyKey.equals("0"))
		{
			keyWompyKey = "";
		}
		webhookField.setText(keyWompyKey);
		if (keyWompyIdKey.equals("0"))
		{
			keyWompyIdKey = "";
		}
		wompiIdField.setText(keyWompyIdKey);

		webhookField.setVisibility(View.VISIBLE);
		phoneLabel.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		firstEditText.setVisibility(View.INVISIBLE);
		firstLabel.setVisibility(View.INVISIBLE);
		secondEditText.setVisibility(View.INVISIBLE);
		gtAccLabel.setVisibility(View.INVISIBLE);
		gtAccField.setVisibility(View.INVISIBLE);
		phoneField = (EditText) findViewById(R.id.editPhone);

		phoneField.setVisibility(View.INVISIBLE);
		genericLabel.setVisibility(View.INVISIBLE);
		pickUpSpinner.setVisibility(View.INVISIBLE);


		// Plus returns to NewMainScreen by reusing the shared intent. Only its class is replaced,
		// so any extras already in it are kept.
		plusButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View paramView)
			{
				Intent localIntent = MainActivity.sharedIntent;
				localIntent.setClass(EnterWompiOnly.this, NewMainScreen.class);
				EnterWompiOnly.this.startActivity(localIntent);

				finish();
			}
		});
		// Next saves both fields as typed, including empty text, and sets CryptoActivated to "1"
		// before opening VoucherScreen. The progress bar is shown first.
		nextButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View paramView)
			{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.invalidate();
				String blac = wompiIdField.getText().toString();
				String yolo = webhookField.getText().toString();
				AppUtils.pref(EnterWompiOnly.this, "keyWompyKey", yolo, false);
				AppUtils.pref(EnterWompiOnly.this, "keyWompyId", blac, false);
				AppUtils.pref(EnterWompiOnly.this, "CryptoActivated", "1", false);

				Intent localIntent = MainActivity.sharedIntent;
				localIntent.setClass(EnterWompiOnly.this, VoucherScreen.class);

				startActivity(localIntent);
				finish();

			}
		});



		scanButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View paramView)
			{
				Intent cameraIntent = new Intent();
				cameraIntent.setClass(EnterWompiOnly.this, TestScanActivity.class);
				cameraIntent.setFlags(67108864);
				// Opens the scan activity for a result with request code 1.
				startActivityForResult(cameraIntent, 1);
			}
		});

		// clears the stored key of the selected crypto provider
		fromFileButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View paramView)
			{
				// With the default " ", or any name not listed, the else branch runs. It clears
				// the Wompi key and ID.
				String thisproc = AppUtils.pref(EnterWompiOnly.this, "cryptokey", " ", true);


				if (thisproc.equals("Bitnob"))
				{
					AppUtils.pref(EnterWompiOnly.this, "keyBitnob", " ", false);

				}
				else if (thisproc.equals("TRX"))
				{
					AppUtils.pref(EnterWompiOnly.this, "TRXPRivkey", " ", false);

				}
				else if (thisproc.equals("netcents"))
				{
					AppUtils.pref(EnterWompiOnly.this, "keynetcents", " ", false);

				}
				else if (thisproc.equals("BTCPAY"))
				{
					AppUtils.pref(EnterWompiOnly.this, "keyBTCPas", " ", false);

				}
				else if (thisproc.equals("Strike"))
				{
					AppUtils.pref(EnterWompiOnly.this, "keyStrike", " ", false);

				}
				else
				{
					// Only this branch also blanks the on-screen fields; the other branches change
					// stored keys alone.
					AppUtils.pref(EnterWompiOnly.this, "keyWompyKey", " ", false);

					webhookField.setText("");
					AppUtils.pref(EnterWompiOnly.this, "keyWompyId", " ", false);
					wompiIdField.setText("");
				}


			}
		});



		pasteButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View paramView)
			{
				ClipboardManager clipboardManager = ( ClipboardManager ) getSystemService( Context.CLIPBOARD_SERVICE );
				// With nothing on the clipboard the tap does nothing.
				if(!(clipboardManager.hasPrimaryClip())){
					return;

				}

				// Only the first item of the primary clip is used.
				ClipData.Item clipboardItem = clipboardManager.getPrimaryClip().getItemAt(0);
				String testpaste = clipboardItem.getText().toString();

				// pasted text goes into the ID field until a full ID has been saved
				String fu = AppUtils.pref (EnterWompiOnly.this, "keyWompyId", " ", true);
				// The check uses the saved ID, not the field. A saved ID of 19 characters, or the
				// one-character default " ", sends the paste to the ID field. An ID of 20 or more
				// characters sends it to the webhook field.
				if (fu.length() < 20) {
                        	wompiIdField.setText( testpaste );
				}
				else {
						webhookField.setText(testpaste);

				}
			}
		});


		// Focuses the webhook field and asks for the soft keyboard when the screen opens.
		showKeyboard( EnterWompiOnly.this, webhookField);

	}

	/**
	 * Requests focus first, then posts showSoftInput to the view's queue. This way the request
	 * runs after the current message has been handled rather than during onCreate.
	 */
	private void showKeyboard(final Context ctx, final EditText ed) {
		final InputMethodManager mgr =(InputMethodManager)(ctx.getSystemService(Context.INPUT_METHOD_SERVICE));
		if(!ed.hasFocus()) ed.requestFocus();
		ed.post(new Runnable() {
			@Override
			public void run() {
				mgr.showSoftInput(ed, 2);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		String theIDV = AppUtils.pref(this, "keyWompyId", " ", true);
		String theKEYV = AppUtils.pref(this, "keyWompyKey", " ", true);
		// The current text of the ID field, not the saved ID, decides where the handed-over value
		// goes.
		String surf = wompiIdField.getText().toString();



		// a value handed over through EnterPhone fills the ID field if it is still short, otherwise the webhook field
		if (EnterPhone.phoneNumber.length() > 20) {

			// For example, a 25-character value with 10 characters in the ID field fills the ID
			// field. With 24 characters already there, it goes to the webhook field instead.
			if (surf.length() < 20) {
				String buddy = EnterPhone.phoneNumber;
				// Setting the value back to " " (length 1) consumes it. Later resumes then fail
				// the length check and leave the fields alone.
				EnterPhone.phoneNumber = " ";
				wompiIdField.setText(buddy);
                                wompiIdField.invalidate();
			}
			else {
				String buddy = EnterPhone.phoneNumber;
				EnterPhone.phoneNumber = " ";
				webhookField.setText(buddy);
				wompiIdField.invalidate();

			}

		}
        }

	 /**
	  * Back acts like the plus button. Returning true for every key consumes all key presses on
	  * this screen.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
	     if (keyCode == KeyEvent.KEYCODE_BACK)
	     {

		 plusButton.performClick();


	     }
	     return true;
	 }



}
