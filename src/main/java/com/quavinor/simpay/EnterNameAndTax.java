/*
 * Shows a phone entry screen with a country-dependent prefix and requires only the phone number.
 * On a valid next press it stores the full number, fixed placeholder name and email values, and a
 * referral code into the bundle field. The country and food bank spinners are filled from fixed
 * lists but start hidden, and so do the postal code widgets. The postal code field is still read
 * as a referral code that can replace Account1.MerchantCode. The keyboard opens on the phone field
 * at startup. The plus button and the back key both return to NewMainScreen with where set to 2
 * through MainActivity's shared intent.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.List;

public class EnterNameAndTax extends Activity {
		
		TextView titleView;
		TextView nameLabel;
		TextView lastNameLabel;
		TextView emailLabel;
		TextView foodBankLabel;
		TextView phonePrefixView;
		TextView countryLabel;
		TextView postalCodeLabel;
		
		Button	plusButton;
		Button	nextButton;
		Spinner foodBankSpinner;
		Spinner countrySpinner;
		EditText nameField;
		EditText lastNameField;
		EditText emailField;
		EditText phoneField;
		EditText postalCodeField;
		Bundle bundle;
	    
		/**
		 * Spinner positions index these lists directly, so their order must match what each
		 * adapter shows.
		 */
		private List<String> foodBankList;
		private List<String> countryList;
		
	    /**
	     * Holds the food bank entry last reported by the spinner. It is null before any selection
	     * and after onNothingSelected.
	     */
	    String selectedFoodBank = null;
	    
	    /**
	     * Assigns new lists to both fields instead of appending to the old ones, so a repeated
	     * call leaves one copy of each entry, not duplicates.
	     */
	    private void populateLists()
		{
			countryList = new ArrayList<String>();
			countryList.add("Canada");
			countryList.add("USA");
			countryList.add("Australia");
			countryList.add("UK");
			
			foodBankList = new ArrayList<String>();
			foodBankList.add("Food Banks Alberta");
			foodBankList.add("Food Banks BC");
			foodBankList.add("Hampton Food Basket");
			foodBankList.add("Food for Life Hamilton");
			foodBankList.add("Calgary Food Bank");

		
		}
	    
	    /**
	     * Focus is requested first so the input method has a target. The show call is posted to
	     * the view's message queue, so it runs after the current onCreate work has finished, not
	     * during it.
	     */
	    private void showKeyboard(Context c, EditText ed_EditText) {

			final Context _c = c;
			final InputMethodManager imm = ((InputMethodManager) _c.getSystemService(INPUT_METHOD_SERVICE));
			final EditText _ed_EditText = ed_EditText;
			if(!_ed_EditText.hasFocus())
				_ed_EditText.requestFocus();

			_ed_EditText.post(new Runnable() {
			@Override
			public void run() {
			imm.showSoftInput(_ed_EditText,InputMethodManager.SHOW_FORCED);
			}
			});
		}
		
	    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			AppUtils.initActivity(this);		
			if (LoginScreen.textSizeMode.equals("0"))
			{
				setContentView(R.layout.enternameandetax);
			}
			else
			{
				// Any mode other than "0" uses the large layout, which must provide every id
				// looked up below.
				setContentView(R.layout.enternameandemail_big);
			}
			
			bundle = new Bundle();
			plusButton = (Button) findViewById(R.id.Plus);
			nextButton = (Button) findViewById(R.id.NEXT);
			nameField = (EditText) findViewById(R.id.editName);
			phonePrefixView = (TextView) findViewById(R.id.prefixPhone);
			lastNameField = (EditText) findViewById(R.id.editLastName);
			emailField = (EditText) findViewById(R.id.editEmail); 
			phoneField = (EditText) findViewById(R.id.editPhone);
			postalCodeField = (EditText) findViewById(R.id.postalcode);
			postalCodeLabel = (TextView) findViewById(R.id.postalcodetag); 
			titleView = (TextView) findViewById(R.id.textView2);
			nameLabel = (TextView) findViewById(R.id.Name);
			lastNameLabel = (TextView) findViewById(R.id.LastName); 
			emailLabel = (TextView) findViewById(R.id.Email);
			foodBankLabel = (TextView) findViewById(R.id.textView);
			countryLabel = (TextView) findViewById(R.id.country);
			titleView.setText(getResources().getString(R.string.ID_Enterinfo));
			foodBankSpinner = (Spinner)findViewById(R.id.editPickUp2);
			countrySpinner = (Spinner)findViewById(R.id.countryPickUp);

			//we now set up the top and main buttons colors
			titleView.setBackgroundColor(Color.rgb(211, 46, 18));
			titleView.setTextColor(Color.rgb(255, 255, 255));

			//now we set the orientation of the screen
			if (LoginScreen.portrait)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


			nameField.setVisibility(View.VISIBLE);
			lastNameField.setVisibility(View.VISIBLE);
			emailField.setVisibility(View.VISIBLE);
			populateLists();
	        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(EnterNameAndTax.this, android.R.layout.simple_list_item_1, countryList);
	    
	    	countrySpinner.setAdapter(dataAdapter2);
	    	countrySpinner.setPrompt("Choose One");

			// UI inactive stuff
			countryLabel.setVisibility(View.INVISIBLE);
			countrySpinner.setVisibility(View.INVISIBLE);
			foodBankSpinner.setVisibility(View.INVISIBLE);
			foodBankLabel.setVisibility(View.INVISIBLE);
			nameLabel.setVisibility(View.VISIBLE);
			lastNameLabel.setVisibility(View.VISIBLE);
			emailLabel.setVisibility(View.VISIBLE);
			postalCodeField.setVisibility(View.INVISIBLE);
			postalCodeLabel.setVisibility(View.INVISIBLE);
			nameField.setVisibility(View.VISIBLE);
			lastNameField.setVisibility(View.VISIBLE);
		
			// This second call puts new list objects in the fields, while the country adapter
			// keeps the first countryList. countryList.get(pos) still lines up because both copies
			// hold the same entries in the same order.
			populateLists();
	        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EnterNameAndTax.this, android.R.layout.simple_list_item_1, foodBankList);
	    
			foodBankSpinner.setAdapter(dataAdapter);
			foodBankSpinner.setPrompt("Choose One");
	
		    // keyboard auto display on the phone field
		    showKeyboard(EnterNameAndTax.this, phoneField);

		      //Interactive options
		    countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					// Example: choosing "Canada" or "USA" sets "+1", and "Australia" or "UK" sets
					// the other prefix. Whatever text is shown here is later placed in front of
					// the phone number.
					countrySpinner.setPrompt(countryList.get(pos));
				    // change the phone prefix
					if(!countrySpinner.getSelectedItem().toString().equals("Canada")
							&& !countrySpinner.getSelectedItem().toString().equals("USA")) {
						phonePrefixView.setText("+503");
					}
					else {
						phonePrefixView.setText("+1");
					}
					
					view.invalidate();
					
					if(countrySpinner.equals("Canada"))
					{
						foodBankSpinner.setVisibility(View.VISIBLE);
						foodBankLabel.setVisibility(View.VISIBLE);
					}
					else
					{
						foodBankSpinner.setVisibility(View.INVISIBLE);
						foodBankLabel.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// Resets only the prompt to the first country. The prefix text stays as last
					// set.
					countrySpinner.setPrompt(countryList.get(0));
				}
		    	
		    });
		    
			foodBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    public void onItemSelected(AdapterView<?> parent, View view,  int pos, long id) {
			    	foodBankSpinner.setPrompt(foodBankList.get(pos));
			    	selectedFoodBank = foodBankList.get(pos);
			     }

			    public void onNothingSelected(AdapterView<?> parent) {
			    	selectedFoodBank = null;
			    }
			});
			
			// NOW THE ACTION ON PLUS BUTTON
			plusButton.setOnClickListener(new Button.OnClickListener()
	    	{
				public void onClick(View v)
				{	
					// A new local bundle, not the form's bundle field, carries just where=2.
					// putExtras adds it onto the shared intent before the switch to NewMainScreen.
					Bundle bundle = new Bundle();
					bundle.putShort("where", (short)2);

					Intent in = MainActivity.sharedIntent;
					in.putExtras(bundle);
					in.setClass(EnterNameAndTax.this, NewMainScreen.class);
					startActivity(in);
					finish();
				}
			});	
			
			// NOW THE ACTION ON NEXT BUTTON
			nextButton.setOnClickListener(new Button.OnClickListener()
	    	{
				public void onClick(View v)
				{	
					String firstnameText = nameField.getText().toString();
					String lastnameText = lastNameField.getText().toString();
					emailField.getText().toString();
					String phoneText = phoneField.getText().toString();
					String referralCode = postalCodeField.getText().toString();
					
					if(firstnameText != null) {
						firstnameText.equals("");
					}
					if(lastnameText != null) {
						lastnameText.equals("");
					}
					
					// Only an empty phone stops the flow, with a non-cancelable dialog that closes
					// through its OK button.
					if(phoneText== null || phoneText.equals("")){
						Dialog loginError = new AlertDialog.Builder(EnterNameAndTax.this).setTitle("Phone is Empty!")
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
						// Name and email are stored as the fixed text "None" and the bank keys as
						// empty strings, whatever was typed.
						bundle.putString("firstName", "None");
						bundle.putString("lasttName", "None");
						bundle.putString("Email", "None");
						bundle.putString("GTbank", "");
						bundle.putString("bankID", "");
						// Example: prefix "+1" and phone "5551234567" give "+15551234567". The
						// prefix is whatever the country listener last set, or the layout's
						// initial text.
						bundle.putString("mobileNumber", phonePrefixView.getText().toString() + phoneText);
						
						// referral code/referent = Postal Code
						if(referralCode.equals("") || referralCode.equals("0") )
							bundle.putString("referral", Account1.MerchantCode);
						else 
						{
							// Empty or "0" in the field sends the current Account1.MerchantCode as
							// referral. Any other text, such as "42", is sent and also written to
							// that static field, so it becomes the fallback on later presses.
							bundle.putString("referral", referralCode);
							Account1.MerchantCode = referralCode;
				
						}
					}
				}
			});	
			
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back performs the plus button's navigation. Returning true for every key means no key
		// event reaches the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			plusButton.performClick();
		}
		return true;
	}
	
}
