/*
 * Collects a first name, a last name and a 13 or 14 character account string, checks them in
 * order, and on success splits the account into a three-character bank id and a phone part. The
 * names are saved to preferences, and all values are written into the activity's bundle field. The
 * layout follows LoginScreen's text-size mode, and the orientation follows its portrait flag. The
 * plus button and the back key both go to ServerSel through MainActivity's shared intent.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.List;

public class EnterNameAndOthers extends Activity {
		
		TextView titleView;
		TextView gtAccountLabel;
		TextView infoLabel;
		
		Button	plusButton;
		Button	nextButton;
		Spinner pickUpSpinner;
		EditText firstNameField;
		EditText lastNameField;
		EditText accountField;
		/**
		 * Created fresh in onCreate and filled only when next is pressed with valid input; the key
		 * lasttName is spelled exactly as stored.
		 */
		Bundle bundle;
	    
		private List<String> pickUpItems;
		
	    /**
	     * Follows the spinner's current entry and becomes null when the spinner reports no
	     * selection, so it can hold an empty string, a list item or null.
	     */
	    String selectedItem = "";
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			AppUtils.initActivity(this);		
			// Any mode other than the string "0" picks the large-text layout, and both layouts
			// must define every id looked up below or the later calls reach null views.
			if (LoginScreen.textSizeMode.equals("0"))
			{
				setContentView(R.layout.enternameandothers);
			}
			else
			{
				setContentView(R.layout.enternameandothers_big);
			}
			
			bundle = new Bundle();
			plusButton = (Button) findViewById(R.id.Plus);
			nextButton = (Button) findViewById(R.id.NEXT);
			firstNameField = (EditText) findViewById(R.id.editText1);
			lastNameField = (EditText) findViewById(R.id.editText2);
			accountField = (EditText) findViewById(R.id.editGTAcc);
			gtAccountLabel = (TextView) findViewById(R.id.textGTAcc);
			infoLabel = (TextView) findViewById(R.id.textView8);
			titleView = (TextView) findViewById(R.id.textView2);
			titleView.setText(getString(R.string.ID_Enterinfo));
			pickUpSpinner = (Spinner)findViewById(R.id.editPickUp4);
			
			// we hide the spinner and + button as we are not using them completely at least yet in this view/UI.
			plusButton.setVisibility(View.INVISIBLE);
			pickUpSpinner.setVisibility(View.INVISIBLE);
			infoLabel.setVisibility(View.INVISIBLE);

			//we now set up the top and main buttons colors
			titleView.setBackgroundColor(Color.rgb(211, 46, 18));
			titleView.setTextColor(Color.rgb(255, 255, 255));

			//now we set the orientation of the screen
			if (LoginScreen.portrait)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


			pickUpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    public void onItemSelected(AdapterView<?> parent, View view, 
			            int pos, long id) {
			    	pickUpSpinner.setPrompt(pickUpItems.get(pos));
			    	selectedItem = pickUpItems.get(pos);
			        }

			    public void onNothingSelected(AdapterView<?> parent) {
			    	selectedItem = null;
			    }
			});
			
			// NOW THE ACTION ON PLUS BUTTON
			plusButton.setOnClickListener(new Button.OnClickListener()
	    	{
				public void onClick(View v)
				{	
					// The same Intent object from MainActivity is reused, so setClass changes it
					// for every holder and any extras it already carries travel along. Calling
					// finish takes this screen off the back stack.
					Intent in = MainActivity.sharedIntent;
					in.setClass(EnterNameAndOthers.this, ServerSel.class);
					startActivity(in);
					finish();
				}
			});	
			
			// NOW THE ACTION ON NEXT BUTTON
			nextButton.setOnClickListener(new Button.OnClickListener()
	    	{
				public void onClick(View v)
				{	
					String firstNameText = firstNameField.getText().toString();
					String lastNameText = lastNameField.getText().toString();
					String gtAccountText = accountField.getText().toString();
					String country_phone = "";
					String bank_id = "";
					int end_bank_id = 3;
					
					// Checks run in order, and only the first failing one shows its dialog. Each
					// dialog is non-cancelable, so only its OK button closes it, and nothing is
					// stored.
					if(firstNameText == null || firstNameText.equals("")){
						Dialog loginError = new AlertDialog.Builder(EnterNameAndOthers.this).setTitle("First name can't be empty!")
				        .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
	
				          public void onClick(DialogInterface dialog, int which){
	
				        	  dialog.dismiss();	 
				          }
				        }).create();
						loginError.setCancelable(false);
						loginError.show();
					}
					else if(lastNameText== null || lastNameText.equals("")){
						Dialog loginError = new AlertDialog.Builder(EnterNameAndOthers.this).setTitle("Last name can't be empty!")
				        .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
	
				          public void onClick(DialogInterface dialog, int which){
	
				        	  dialog.dismiss();	 
				          }
				        }).create();
						loginError.setCancelable(false);
						loginError.show();
					}
					else if(gtAccountText== null || gtAccountText.equals("") || gtAccountText.length() < 13 || gtAccountText.length() > 14){
						// Only the length is checked, not the content: any 13 or 14 characters
						// pass, while 12 or 15 characters show this dialog.
						Dialog loginError = new AlertDialog.Builder(EnterNameAndOthers.this).setTitle("Account should be 13~14 length!")
				        .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
	
				          public void onClick(DialogInterface dialog, int which){
	
				        	  dialog.dismiss();	 
				          }
				        }).create();
						loginError.setCancelable(false);
						loginError.show();
					}
					else
					{
						// the first three characters are the bank id, the rest is the phone
						bank_id = gtAccountText.substring(0, end_bank_id);
						// Example: "1234567890123" gives bank_id "123" and country_phone
						// "4567890123". A 14-character entry leaves 11 characters for the phone
						// part.
						country_phone = gtAccountText.substring(end_bank_id);
						// The names also go to preferences through AppUtils, so they are kept
						// outside this bundle.
						AppUtils.pref(EnterNameAndOthers.this, "UserName", firstNameText, false);
						AppUtils.pref(EnterNameAndOthers.this, "UserLastName", lastNameText, false);
						bundle.putString("firstName", firstNameText);
						bundle.putString("countryPhone", country_phone);
						
						bundle.putString("lasttName", lastNameText);
						// GTbank, countryPhone and mobileNumber all receive the same phone part,
						// and the handler starts no other screen.
						bundle.putString("GTbank", country_phone);
						bundle.putString("bankID", bank_id);
						bundle.putString("mobileNumber", country_phone);
						
					}
						 	
				}
			});	
			
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back behaves exactly like the plus button. Because true is returned for every key, no
		// key event reaches the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			plusButton.performClick();
		}
		return true;
	}
	
}
