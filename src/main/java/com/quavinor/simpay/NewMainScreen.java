/*
 * Main tabbed screen with sales, reports, account, settings and scan tabs, opened from ModeSel and
 * other screens through MainActivity.sharedIntent. onCreate builds a custom indicator view for
 * each tab, sets up the FragmentTabHost on the content container, adds the fragments in a fixed
 * order and selects the tab given by the "where" extra. Since tabs are chosen by index, that order
 * is what gives callers' numbers their meaning; for example, "where" 3 opens the settings tab.
 */
package com.quavinor.simpay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import app.catalog.ReportsFragment;
import app.catalog.ScanResultFragment;

import com.technoprepay.tapAndGive.R;

public class NewMainScreen extends FragmentActivity {

	// new tab view
	static FragmentTabHost tabHost;
	private View salesTabView = null;
	private View evoucherTabView = null;
	private View ecashTabView = null;
	private View reportTabView = null;
	private View updatesTabView = null;
	private View scanTabView = null;

	static Boolean finished = false;

	/**
	 * Inflates a tab layout and puts the title into its tabText view, so every indicator layout
	 * must contain that id.
	 */
	private View layoutForTabWidget(String text, int i) {
		View view = getLayoutInflater().inflate(i, null);

		TextView title = (TextView) view.findViewById(R.id.tabText);
		title.setText(text);

		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppUtils.initActivity(this);

		setContentView(R.layout.newtab);


		 AppUtils.initActivity(this);

		// Reads the intent shared by the screen that started this one, since callers put the
		// "where" extra there.
		Intent myIntent = MainActivity.sharedIntent;
		if (myIntent == null) {
			Log.d("Msg", "FAILED!!!! intent is NULL");
			Toast.makeText(this, "FAILED intent NULL!", Toast.LENGTH_SHORT)
					.show();
			// A restarted process has no shared intent yet: this screen's own intent takes its place.
			myIntent = MainActivity.sharedIntent = getIntent();
		}


		tabHost = (FragmentTabHost) findViewById(R.id.tab);


		salesTabView = layoutForTabWidget(getString(R.string.sale), R.layout.mytabsalesind);
		ecashTabView = layoutForTabWidget(getString(R.string.ecashTitle), R.layout.mytabecashind);
		evoucherTabView = layoutForTabWidget(getString(R.string.evoucherTitle), R.layout.myevoucher);
		reportTabView = layoutForTabWidget(getString(R.string.report), R.layout.mytabreportind);
		updatesTabView = layoutForTabWidget(getString(R.string.updates), R.layout.mytabupdateind);
		scanTabView = layoutForTabWidget(getString(R.string.ID_Scan), R.layout.mytabscan);


		if (LoginScreen.portrait)
		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// setup must come before any addTab; fragments are placed into the view with id content.
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);


		tabHost.setBackgroundColor(Color.rgb(211,46,18));



		Bundle extras = myIntent.getExtras();
		// The sales tab
		tabHost.addTab(
				tabHost.newTabSpec("tab1").setIndicator(salesTabView),
				SaleFragment.class, null);

		// Tab order sets the indexes: 0 sales, 1 reports, 2 account, 3 settings, 4 scan.
		tabHost.addTab(
				tabHost.newTabSpec("tab2").setIndicator(reportTabView),
				ReportsFragment.class, null);

		tabHost.addTab(
				tabHost.newTabSpec("tab3").setIndicator(ecashTabView),
				AccountFragment.class, null);

		tabHost.addTab(
				tabHost.newTabSpec("tab4").setIndicator(updatesTabView),
				SettingsFragment.class, null);

		tabHost.addTab(
				tabHost.newTabSpec("tab5").setIndicator(scanTabView),
				ScanResultFragment.class, null);

		// getShort returns 0 when "where" is absent, so missing extras also open the sales tab.
		if (extras != null) {
			tabHost.setCurrentTab(extras.getShort("where"));
		} else
			tabHost.setCurrentTab(0);

	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first Back event, ignoring held-key repeats, and asks for exit
		// confirmation; returning true swallows all keys.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			AppUtils.confirmExit(this);
		}
		return true;
	}

	@Override
	public void onResume() {

		super.onResume();

	}

}
