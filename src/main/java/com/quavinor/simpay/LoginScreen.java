/*
 * Besides the login screen, this class holds static fields that other screens read. MainActivity
 * loads them at start, so they keep their defaults until then. Next compares the typed text with
 * the saved password. It then either opens NewMainScreen on the shared intent or clears the field
 * and shows an error.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

/**
 * Holds the UI and device settings every screen reads, and is the screen the kiosk loop returns
 * to: the merchant password ("keyPas") opens the main screen; with no password set Next opens it
 * directly.
 */
public class LoginScreen extends Activity {
	// --- Static UI/config state (loaded by MainActivity from the saved settings) ---
	public static boolean portrait = true;        // "keyOT": "0" portrait, "1" landscape
	public static String textSizeMode = "0";      // "keySaveUIS": "0" normal, other values big
	/**
	 * True when no shop server URL is saved; MainActivity sets it at launch.
	 */
	public static boolean demoMode;
	public static boolean flagX;                  // printing on ("keyPT" not "0")
	public static boolean flagY;                  // tap display on ("keySaveTAP")
	public static String extraText;               // SMS phone number from the catalogue
	public static String scannedValue;
	public static int voucherState;               // company logo number from the catalogue
	public static String pendingTag;

	TextView titleText, messageText;
	EditText passwordField;
	Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		setContentView(R.layout.loginscreen);
		titleText = (TextView) findViewById(R.id.textView2);
		messageText = (TextView) findViewById(R.id.textView1);
		passwordField = (EditText) findViewById(R.id.editText1);
		nextButton = (Button) findViewById(R.id.NEXT);
		titleText.setText(R.string.hub_login);
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));
		messageText.setText(R.string.hub_password);

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = AppUtils.pref(LoginScreen.this, "keyPas", "", true);
				// An empty or missing saved password accepts any input, including an empty one.
				// Otherwise the comparison is exact and case sensitive, with no trimming.
				if (password == null || password.equals("")
						|| password.equals(passwordField.getText().toString())) {
					// The "where" extra the caller put on the shared intent picks the tab.
					MainActivity.sharedIntent.setClass(LoginScreen.this, NewMainScreen.class);
					startActivity(MainActivity.sharedIntent);
					LoginScreen.this.finish();
				} else {
					// A wrong try clears the field and keeps the user on this screen.
					passwordField.setText("");
					messageText.setText(R.string.hub_wrong_password);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The kiosk stays on this screen: Back is consumed, other keys work as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
