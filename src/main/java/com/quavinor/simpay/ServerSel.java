/*
 * Lists the set-up steps and opens the screen at the tapped position on the shared intent,
 * finishing itself. Plus or Back returns to CountrySel. Labels and screens are two parallel
 * arrays, so a row added to one must be added to the other at the same index.
 */
package com.quavinor.simpay;

import android.app.Activity;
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
 * Server / registration set-up menu of the first setup: each row opens one set-up screen, and
 * each of those screens comes back here with its Back button. The first row (server domain)
 * starts the chain EnterDomain, EnterNameAndEmail, TestWebConnection, EnterTerminal,
 * CheckHealth, DownLoadProdAndProm.
 */
public class ServerSel extends Activity {
	TextView titleView;
	Button backButton;
	ListView menuList;

	// Row order of the menu; the click handler opens the screen at the same position.
	static final Class<?>[] screens = { EnterDomain.class, TestWebConnection.class, EnterTerminal.class,
			EnterBranchAndAccount.class, EnterCreditCard.class, EnterNameAndOthers.class,
			EnterNameAndOthersForBrazil.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);

		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.serversel);
		else
			setContentView(R.layout.serversel_big);

		titleView = (TextView) findViewById(R.id.textView1);
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		backButton = (Button) findViewById(R.id.Plus);

		if (LoginScreen.portrait)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Seven labels for the seven screens; for example, the fourth row, position 3, opens
		// EnterBranchAndAccount.
		String[] list = { getString(R.string.setup_domain), getString(R.string.setup_connection),
				getString(R.string.setup_terminal), getString(R.string.setup_branch), getString(R.string.setup_card),
				getString(R.string.setup_name_account), getString(R.string.setup_name_brazil) };
		menuList = (ListView) findViewById(R.id.myList);
		menuList.setAdapter(new ArrayAdapter<String>(this,
				LoginScreen.textSizeMode.equals("0") ? R.layout.myline : R.layout.myline_big, R.id.row_text, list));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the target class changes here; whatever extras earlier steps left on the
				// shared intent go along.
				MainActivity.sharedIntent.setClass(ServerSel.this, screens[position]);
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back always leaves for CountrySel, whichever row was used before.
				MainActivity.sharedIntent.setClass(ServerSel.this, CountrySel.class);
				startActivity(MainActivity.sharedIntent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			backButton.performClick();
		// Every key is consumed, so only Back does anything on this screen.
		return true;
	}
}
