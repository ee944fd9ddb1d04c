/*
 * Lets the user change the stored password. Next checks the current password against the keyPas
 * preference, then checks that the new password is non-empty and matches its confirmation. On
 * success the new value goes to the keyNewPas preference, ProcessingSMS.pinSavePending is raised
 * and Result is opened with code 4. On failure a non-cancelable error dialog says which check
 * failed. Back clears pinSavePending and returns to NewMainScreen.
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
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class ChangePass extends  Activity {
	Button nextButton;
	Button backButton;
	TextView headerView;
	TextView titleView;
	EditText newPassInput;
	EditText confirmPassInput;
	EditText oldPassInput;
	
	private Handler handler = null;
		
	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Specify your XML-created view here:
		AppUtils.initActivity(this);
		AppUtils.pref(ChangePass.this,
				"keyCountry", null, true);
		
		if (LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.changepasssms);
		else
			setContentView(R.layout.changepasssms_big);

		// Resolve references to your Form Items here:
		titleView = (TextView) findViewById(R.id.textView1);
		headerView = (TextView) findViewById(R.id.textView2);
		headerView.setBackgroundColor(Color.rgb(211, 46, 18));
		headerView.setTextColor(Color.rgb(255, 255, 255));
		
		oldPassInput = (EditText) findViewById(R.id.enterOldPass);
		newPassInput = (EditText) findViewById(R.id.editText1);
		confirmPassInput = (EditText) findViewById(R.id.editText2);
		
		nextButton = (Button) findViewById(R.id.NEXT);
		backButton = (Button) findViewById(R.id.Plus);

		if (LoginScreen.portrait)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text from these fields is never null, so the empty-string tests are what catch
				// blank fields.
				String newPass = newPassInput.getText().toString();
				String confirmPass = confirmPassInput.getText().toString();
				String oldPass = oldPassInput.getText().toString();

				// The current password must be non-empty, match the saved one ("keyPas") and differ
				// from the new one before the new value is checked.
				if (oldPass!=null && !oldPass.equals("") && !oldPass.equals(newPass)
						&& oldPass.equals(AppUtils.pref(ChangePass.this, "keyPas", "", true))) 
				{
					// Matching is exact: "1234" against "1234 " fails.
					if (newPass != null && !newPass.equals("")
							&& newPass.equals(confirmPass))
					{
						// Only keyNewPas is written here; keyPas is left unchanged.
						AppUtils.pref(
								ChangePass.this,
								"keyNewPas",
								newPassInput.getText().toString(),
								false);
						// ProcessingSMS takes it into use after the next SMS is sent
						ProcessingSMS.pinSavePending = true;
						// Result is opened with code 4 through the shared intent, and this screen
						// finishes.
						Result.setResultCode(4);
						Intent mainIntent2 = MainActivity.sharedIntent;
						mainIntent2.setClass(ChangePass.this, Result.class);
						startActivity(mainIntent2);
						ChangePass.this.finish();

					} else {
					
						// The first failing check picks the message: an empty new password gives
						// ID_WNEWPCE, an empty confirmation ID_WCPCBE, and otherwise the mismatch
						// message ID_WCPIDFNP.
						Dialog dialog = null;
						String msg = "";
						if (newPass == null || newPass.equals("")) {
							msg = getString(R.string.ID_WNEWPCE);
						} else if (confirmPass == null || confirmPass.equals("")) {
							msg = getString(R.string.ID_WCPCBE);
						} else {
							msg = getString(R.string.ID_WCPIDFNP);
						}
	
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ChangePass.this);
						AlertDialog alert = builder
								.setTitle(getString(R.string.ID_ERROR))
								.setMessage(msg)
								.setNegativeButton(
										getString(R.string.ID_OK),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create();
						dialog = alert;
						dialog.setCancelable(false);
						dialog.show();
					}				
				} else 
				{
					Dialog dialog = null;
					// One fixed message covers all first-stage failures: empty, wrong, or equal to
					// the new password.
					String msg = "Current Password is wrong, or the same as the new Password!";
	
	
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChangePass.this);
					AlertDialog alert = builder
							.setTitle(getString(R.string.ID_ERROR))
							.setMessage(msg)
							.setNegativeButton(
									getString(R.string.ID_OK),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					dialog = alert;
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving the screen cancels any pending PIN save.
				ProcessingSMS.pinSavePending = false;

				Intent mainIntent = MainActivity.sharedIntent;
				mainIntent.setClass(ChangePass.this, NewMainScreen.class);
				startActivity(mainIntent);
				ChangePass.this.finish();
			}
		});

	}

    /**
     * Back acts like the back button; all keys are consumed, because the method always returns
     * true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
        // Handle Back and Menu keys here
        if (keyCode == KeyEvent.KEYCODE_BACK)
        	backButton.performClick();
        return true;
    }
	
}
