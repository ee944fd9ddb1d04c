/*
 * Shows the languages as a list. Tapping a row saves its keylan value, reloads the settings and
 * returns to the main screen as if Back were pressed. Row positions map one to one onto
 * languageKeys, so the names array and the keys array must keep the same length and order.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

/**
 * Settings -> Language: the chosen language is saved as "keylan" (the index the onCreate
 * preamble applies) and the Settings tab opens again in it.
 */
public class LanguageSelect extends Activity {
	// "keylan" values of the rows, in the order of AppUtils.initActivity's languages.
	static final String[] languageKeys = { "0", "2" };

	TextView titleText;
	Button backButton;
	ListView menuList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.wizard);
		else
			setContentView(R.layout.wizard_big);

		if (LoginScreen.portrait)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		titleText = (TextView) findViewById(R.id.textView1);
		titleText.setText(getString(R.string.changeLanguage));
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));
		findViewById(R.id.BIGORSMALL).setVisibility(View.INVISIBLE);
		backButton = (Button) findViewById(R.id.Plus);
		backButton.setText(getString(R.string.ID_BACK));

		// Row 0 is English and row 1 the second language, matching keys "0" and "2". A third name
		// without a third key would throw ArrayIndexOutOfBoundsException when tapped.
		String[] languageNames = { getString(R.string.Init_English), getString(R.string.Init_Franch) };
		menuList = (ListView) findViewById(R.id.myList);
		menuList.setAdapter(new ArrayAdapter<String>(this,
				LoginScreen.textSizeMode.equals("0") ? R.layout.myline : R.layout.myline_big, R.id.row_text,
				languageNames));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppUtils.pref(LanguageSelect.this, "keylan", languageKeys[position], false);
				// Reloading right after the save and before navigating lets the next screen start
				// with the new value.
				AppUtils.reloadPrefs(LanguageSelect.this);
				backButton.performClick();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				// where 3 selects the tab the main screen reopens on.
				b.putShort("where", (short) 3);
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(LanguageSelect.this, NewMainScreen.class);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			backButton.performClick();
		return true;
	}
}
