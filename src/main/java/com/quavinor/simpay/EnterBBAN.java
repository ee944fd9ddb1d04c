/*
 * Collects one numeric entry whose labels, checks and next screen all depend on the static
 * Confirm.storeCode. onCreate picks a layout from LoginScreen.textSizeMode, relabels the header
 * and memo for TW, BW, SW, FL and S31, and wires the buttons. Next puts the text under "BBAN" in
 * the extras bundle, attaches it to the shared MainActivity.sharedIntent and moves on to Confirm,
 * EnterAmount or EnterDestPerson. Plus and the back key lead to a store-dependent earlier screen.
 * For S31 the scan button opens TestScanActivity with request code 1, and onActivityResult copies
 * the scanned "result" into the input.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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

public class EnterBBAN extends Activity {

	TextView memoLabel,headerText;

	EditText accountInput;

	Button plusButton,nextButton,scanButton,pasteButton;

	/**
	 * Created once in onCreate and filled only by the Next handler just before it is attached to
	 * the shared intent.
	 */
	Bundle extras;

	// 因为已经使用testscanactivity 所以这里使用 onActivityResult 来处理扫码后的逻辑
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one passed to startActivityForResult by the scan button.
		if (requestCode == 1) { // qr Code request  code
			if (resultCode == RESULT_OK) { // ok
				// This local hides the extras field; it holds the scanner's reply, not the bundle
				// sent onward.
				Bundle extras = data.getExtras(); // 获取二维码传来的参数
				accountInput.setText(extras.getString("result"));
			} else { // back event
				// Any result other than RESULT_OK, such as backing out of the scanner, leaves this
				// screen the same way the Plus button does.
				plusButton.performClick();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.initActivity(this);

		// A textSizeMode of "0" selects the normal layout; any other value selects the large one.
		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.common_enter);
		}
		else {
			setContentView(R.layout.common_enter_big);
		}
		extras = new Bundle();

		plusButton = (Button) this.findViewById(R.id.Plus);
		nextButton = (Button) this.findViewById(R.id.NEXT);

		accountInput = (EditText) this.findViewById(R.id.editText1);
		accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);



		scanButton = (Button) this.findViewById(R.id.SCAN);
		pasteButton = (Button) this.findViewById(R.id.paste);
		// Both buttons start hidden; only S31 shows the scan button, and no branch below shows the
		// paste button.
		scanButton.setVisibility(View.INVISIBLE);
		pasteButton.setVisibility(View.INVISIBLE);

		headerText = (TextView) this.findViewById(R.id.textView2);
		memoLabel = (TextView) this.findViewById(R.id.textView3);
		// These are the default labels, kept for any store code not matched below.
		memoLabel.setText("BBAN(Basic Bank Account#):");
		headerText.setText("BBAN");


		// TW, BW and SW get the same Memo/ENTER labels.
		if (Confirm.storeCode.equals("TW")) {
			memoLabel.setText("Memo");
			headerText.setText("ENTER");
		} else if (Confirm.storeCode.equals("BW")) {
			memoLabel.setText("Memo");
			headerText.setText("ENTER");
		}
		else if (Confirm.storeCode.equals("SW")) {
			memoLabel.setText("Memo");
			headerText.setText("ENTER");
		}
		else if (Confirm.storeCode.equals("FL")) {
			memoLabel.setText("Enter");
			headerText.setText("Enter Voucher PIN");
		}
		else if (Confirm.storeCode.equals("S31")) {
			memoLabel.setText("Enter");
			headerText.setText("Enter mobile or account");
			scanButton.setVisibility(View.VISIBLE);
			pasteButton.setVisibility(View.INVISIBLE);
		}

		headerText.setBackgroundColor(Color.rgb(211, 46, 18));
		headerText.setTextColor(Color.rgb(255, 255, 255));

		// Orientation is fixed from LoginScreen.portrait rather than following the device.
		if (LoginScreen.portrait) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Each branch reuses MainActivity.sharedIntent and changes only its target class, so
		// extras already on that intent are carried along. SW and any code not listed fall through
		// to SelectSourceAccountSMS.
		plusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

					if (Confirm.storeCode.equals("TW")) {
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, EnterAmount.class);
						startActivity(intent);
						finish();
					} else if (Confirm.storeCode.equals("RW")) {
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, EnterAmount.class);
						startActivity(intent);
						finish();
					}else if (Confirm.storeCode.equals("BW")) {
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, EnterAmount.class);
						startActivity(intent);
						finish();
					}
					else if (Confirm.storeCode.equals("FL")) {
						Bundle extras = new Bundle();

						// FL and S31 put "where" = 0 on the intent before returning to
						// NewMainScreen.
						extras.putShort("where", (short) 0);

						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, NewMainScreen.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					}
					else if (Confirm.storeCode.equals("S31")) {
						Bundle extras = new Bundle();

						extras.putShort("where", (short) 0);

						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, NewMainScreen.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					}
					else {
							Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, SelectSourceAccountSMS.class);
						startActivity(intent);
						finish();
					}

			}
		});
		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = accountInput.getText().toString();

					// SW, BW and TW all send the entry to Confirm with no length check.
					if (Confirm.storeCode.equals("SW") || Confirm.storeCode.equals("BW")) {
						extras.putString("BBAN", account);
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, Confirm.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					} else if (Confirm.storeCode.equals("TW")) {
						extras.putString("BBAN", account);
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, Confirm.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					}
					else if (Confirm.storeCode.equals("FL")) {
						// FL also writes the entry into the static Confirm.resultAmount before
						// going to Confirm.
						Confirm.resultAmount = account;
						extras.putString("BBAN", account);
						Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, Confirm.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					} else if (Confirm.storeCode.equals("S31")) {

							// S31 accepts any entry, including an empty one, and goes on to
							// EnterAmount.
							extras.putString("BBAN", account);

							Intent intent = MainActivity.sharedIntent;
							intent.setClass(EnterBBAN.this, EnterAmount.class);
							intent.putExtras(extras);
							startActivity(intent);
							finish();

					}
					else if ((account != null) && !account.equals("")&&(account.length() == 18)) {
						extras.putString("BBAN", account);

							Intent intent = MainActivity.sharedIntent;
						intent.setClass(EnterBBAN.this, EnterDestPerson.class);
						intent.putExtras(extras);
						startActivity(intent);
						finish();
					}
					else {
						Dialog dialog = new AlertDialog.Builder(EnterBBAN.this)
								.setTitle("BBAN should be 18 length!")
								.setNegativeButton(getString(R.string.ID_OK),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int whichButton) {
												dialog.dismiss();
											}
										}).create();
						// Because the dialog is not cancelable, only its OK button closes it.
						dialog.setCancelable(false);
						dialog.show();
					}
				
			}
		});
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(EnterBBAN.this,TestScanActivity.class);

				// startActivityForResult with request code 1 ties the scanner's reply back to
				// onActivityResult.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1); // requestCode your expecting see
				// in onActivityResult
			}
		});

		pasteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

				// An empty clipboard leaves the input as it was.
				if (!manager.hasPrimaryClip())
					return;

				ClipData clipData = manager.getPrimaryClip();

				// Only the first clip item is read, and its text replaces the whole input.
				String text = clipData.getItemAt(0).getText().toString();

				accountInput.setText(text);

			}
		});
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back routes through the Plus handler. Returning true for every key code marks all
		// key-down events as handled here, not only back.
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				plusButton.performClick();

		}
		return true;

	}
}
