/*
 * Lists the lines of a batch result for the user to confirm, with optional printing. The launching
 * intent's extras supply the list under "batchResult", and the FROMPHY flag decides which flow the
 * screen belongs to. Plus or back returns to PhysicalScreen or BatchScreen, and Next goes on to
 * PhysicalFinalScreen or, with result code 3, to Result. Each move retargets
 * MainActivity.sharedIntent and finishes this activity. The Print button appears only when
 * LoginScreen.flagX is set.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.catalog.PrinterManager;

import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;

public class ConfirmForBatch extends Activity {
	TextView  titleText;
	EditText inputField;
	Button  plusButton, nextButton,printButton;
	Bundle extras = null;
	private ListView resultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		if(LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.batch);
		} else {
			setContentView(R.layout.batch_big);
		}
		titleText = (TextView) findViewById(R.id.textView2);
		 inputField= (EditText) findViewById(R.id.editText1);
		
		titleText.setText(R.string.Confirm);
		titleText.setBackgroundColor(Color.rgb(211, 46, 18));
		titleText.setTextColor(Color.rgb(255, 255, 255));
		resultList = (ListView) findViewById(R.id.myList);
		nextButton = (Button) findViewById(R.id.NEXT);
		plusButton = (Button) findViewById(R.id.Plus);
		printButton = (Button) findViewById(R.id.print);
		// Held in a field because the click handlers read it later; the intent must carry extras,
		// since each use dereferences them with no null check.
		extras = this.getIntent().getExtras();
		if (LoginScreen.portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The adapter shows one row per string, in list order, using the platform's single-line
		// item layout.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, extras
						.getStringArrayList("batchResult"));

		resultList.setAdapter(arrayAdapter);

		plusButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// getBoolean returns false when FROMPHY is absent, so a missing flag means the
				// batch flow.
				if (extras.getBoolean("FROMPHY"))
					MainActivity.sharedIntent.setClass(
							ConfirmForBatch.this, PhysicalScreen.class);
				else
					MainActivity.sharedIntent.setClass(
							ConfirmForBatch.this, BatchScreen.class);
				startActivity(MainActivity.sharedIntent);
				ConfirmForBatch.this.finish();

			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle result = new Bundle();
				if (extras.getBoolean("FROMPHY")) {
					result.putString("SENDPHY", extras.getString("SENDPHY"));
					MainActivity.sharedIntent.setClass(
							ConfirmForBatch.this, PhysicalFinalScreen.class);
				} else {
					result.putString("SEND", extras.getString("SEND"));
					// The static result code is set before Result is started; ConfirmForeVoucher
					// sets 28 for its own path.
					Result.setResultCode(3);
					MainActivity.sharedIntent
							.setClass(ConfirmForBatch.this, Result.class);
				}

				startActivity(MainActivity.sharedIntent);
				ConfirmForBatch.this.finish();

			}
		});
		if(LoginScreen.flagX){
					printButton.setVisibility(View.VISIBLE);
		
				}else{
					printButton.setVisibility(View.INVISIBLE);
				}
		printButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Customer value read from preference keyPA, null when unset, and passed on to
				// PrinterManager.
				String paCustomer=AppUtils.pref(ConfirmForBatch.this, "keyPA", null, true);
				StringBuffer printMessage = new StringBuffer();
				ArrayList<String> data1 = extras.getStringArrayList("batchResult");
				// Each row is followed by a newline, the last one included: rows "A" and "B" give
				// "A\nB\n".
				for(int i=0; i<data1.size();i++) {
					printMessage.append(data1.get(i));
					printMessage.append("\n");
				}
				// The PrinterManager is created with this activity, the customer value and the
				// joined text; no reference to it is kept.
				new PrinterManager(ConfirmForBatch.this,paCustomer,new String(printMessage)); 
			}
		});

		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			plusButton.performClick();
		}
		return true;
	}
}
