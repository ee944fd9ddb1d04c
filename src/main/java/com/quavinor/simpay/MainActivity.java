/*
 * Runs once at launch and then finishes itself. It creates the shared intent, loads the settings
 * and the demo flag, and records a transaction number passed in by a notification. It then
 * forwards to Permissions or NewMainScreen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.catalog.VoucherState;

/**
 * Launcher: creates the shared Intent every screen navigates with, loads the saved settings into
 * the static state, and opens the consent screen (Permissions) until the first setup is done, the
 * main screen after that.
 */
public class MainActivity extends Activity {
	/**
	 * Created fresh on every launch. All screens reuse this one instance, so extras set by one
	 * screen stay on it for the next.
	 */
	public static Intent sharedIntent;
	public static Object dataHolder;      // printer connection built by the printer screens
	public static boolean handled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedIntent = new Intent();

		Confirm.initDefaultSettings(this);
		AppUtils.reloadPrefs(this);
		// Without a shop server set up only demo mode can run.
		String url = AppUtils.pref(this, "keyUrl", "", true);
		LoginScreen.demoMode = url == null || url.equals("");

		// A payment notification opens the app with its transaction number.
		String transaction = getIntent().getStringExtra("Transaction");
		if (transaction != null) {
			VoucherState.setVoucherNumber(transaction);
			// Removing the extra keeps the number from being applied again if this intent is read
			// once more.
			getIntent().removeExtra("Transaction");
		}

		// "first" is "1" from the first start until ModeSel has run the first setup ("0").
		String first = AppUtils.pref(this, "first", "", true);
		// On the very first start the flag is empty and is saved as "1", so Permissions opens.
		if (first.equals("")) {
			first = "1";
			AppUtils.pref(this, "first", first, false);
		}
		if (first.equals("1"))
			sharedIntent.setClass(this, Permissions.class);
		else
			sharedIntent.setClass(this, NewMainScreen.class);
		startActivity(sharedIntent);
		finish();
	}

	/** Keeps the company logo number the catalogue names. */
	public static void saveLogo(String logoText) {
		// Without an application instance, nothing is saved.
		if (AppController.getInstance() != null)
			AppUtils.pref(AppController.getInstance(), "keyLogo", logoText, false);
	}
}
