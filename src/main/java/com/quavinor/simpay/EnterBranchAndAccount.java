/*
 * Asks for a branch and an account in two fields. Next checks only that both are non-empty, then
 * sends the shared MainActivity.sharedIntent on to CheckHealth; the typed values are not placed on
 * that intent. Plus and the back key return to ServerSel. The layout comes from
 * LoginScreen.textSizeMode and the orientation from LoginScreen.portrait.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class EnterBranchAndAccount extends Activity {

	EditText branchInput, accountInput;

	Button nextButton, plusButton;

	TextView headerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.initActivity(this);

		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.enterterbranchandbank);
		}
		else {
			setContentView(R.layout.enterterbranchandbank_big);
		}
		headerText = (TextView) this.findViewById(R.id.textView2);
		headerText.setBackgroundColor(Color.rgb(211, 46, 18));
		headerText.setTextColor(Color.rgb(255, 255, 255));

		branchInput = (EditText) this.findViewById(R.id.editText1);
		accountInput = (EditText) this.findViewById(R.id.editText2);

		nextButton = (Button) this.findViewById(R.id.NEXT);
		plusButton = (Button) this.findViewById(R.id.Plus);

		if (LoginScreen.portrait) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String branch = branchInput.getText().toString();
				String account = accountInput.getText().toString();
				// A blank field fails the check, but whitespace counts as content, so " " passes.
				if ((branch != null) && !branch.equals("") && (account != null)
						&& !account.equals("")) {
					// Only the target class changes, so extras set on the shared intent by earlier
					// screens are passed on unchanged.
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterBranchAndAccount.this,
							CheckHealth.class);
					startActivity(intent);
					finish();
				} else {
					// A failed check shows a message from the string resources and keeps the user
					// on this screen.
					Dialog dialog = new AlertDialog.Builder(
							EnterBranchAndAccount.this)
							.setTitle(
									getString(R.string.ID_WTIPCE))
							.setNegativeButton(getString(R.string.ID_OK),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).create();
					// The dialog can only be closed with its OK button.
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});

		// Back goes to ServerSel and finishes this screen, so it is not kept on the back stack.
		plusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(EnterBranchAndAccount.this, ServerSel.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back routes through the Plus handler. Returning true for every key code marks all
		// key-down events as handled here.
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				plusButton.performClick();

		}
		return true;

	}
}
