/*
 * Shows a two-item list for starting either demo mode or the server-selection flow, and a button
 * that goes straight to the main screen. Picking an item stores the currency preference, sets the
 * static LoginScreen.demoMode flag and launches the next screen through the shared MainActivity
 * intent.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class CountrySel extends Activity {
	TextView titleView;
	Button nextButton;
	private ListView countryList;
	private ArrayAdapter<String> adapter;
	/**
	 * Holds the tapped list position; only the item click listener writes and reads it.
	 */
	int selectedIndex = 0;

	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);

		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.modeselect);
		else
			setContentView(R.layout.modeselect_big);

		titleView = (TextView) findViewById(R.id.textView1);
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		nextButton = (Button) findViewById(R.id.Plus);

		if (LoginScreen.portrait == true) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Both labels come from string resources; the click handler tests for position 0, so the
		// demo label must stay first in this array.
		String[] list = { getResources().getString(R.string.Wizard_DEMO),
				getResources().getString(R.string.Wizard_Init) };
		countryList = (ListView) findViewById(R.id.myList);

		if (LoginScreen.textSizeMode.equals("0"))
			adapter = new ArrayAdapter<String>(this, R.layout.myline,
					R.id.row_text, list);
		else
			adapter = new ArrayAdapter<String>(this, R.layout.myline_big,
					R.id.row_text, list);
		countryList.setAdapter(adapter);
		countryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						selectedIndex = position;

						// Every selection stores CAD under CurrencyCode through AppUtils.pref
						// before branching, so both paths start with the same currency.
						AppUtils.pref(CountrySel.this, "CurrencyCode",
								"CAD", false);
						// The first entry starts demo mode, the second goes to server selection
						if (selectedIndex == 0) {
							LoginScreen.demoMode = true;
							MainActivity.sharedIntent.setClass(CountrySel.this,
									NewMainScreen.class);
						} else {
							LoginScreen.demoMode = false;
							MainActivity.sharedIntent.setClass(CountrySel.this,
									ServerSel.class);
						}

						startActivity(MainActivity.sharedIntent);
						finish();

					}
				});

		// Clears the AmountScreen outOfStock and resetFlag statics and sends where=0 to
		// NewMainScreen, leaving LoginScreen.demoMode unchanged.
		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AmountScreen.outOfStock = false;
				AmountScreen.resetFlag = false;
				Bundle bundleData = new Bundle();
				bundleData.putShort("where", (short) 0);
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(CountrySel.this, NewMainScreen.class);
				intent.putExtras(bundleData);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Consumes every key; Back acts like the next button, so it also clears the AmountScreen flags
	 * and opens NewMainScreen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			nextButton.performClick();
		}
		return true;
	}
}
