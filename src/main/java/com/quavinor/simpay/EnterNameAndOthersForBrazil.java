/*
 * Collects a first name, last name, company, phone and CPF, plus a region code chosen from a fixed
 * list, and checks them before copying them into the activity's bundle field. The region spinner
 * is fed from regionCodes, and its listener writes the chosen code into that same bundle as soon
 * as a selection is reported. Region can therefore be present before the form is submitted. The
 * next handler validates the fields in order and stores them only when every check passes. The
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.List;

public class EnterNameAndOthersForBrazil extends Activity {
		
		TextView titleView;
		
		Button	plusButton;
		Button	nextButton;
		Spinner regionSpinner;
		EditText firstNameField;
		EditText lastNameField;
		EditText companyField;
		EditText phoneField;
		EditText cpfField;
		
		Bundle bundle;
		
		/**
		 * Filled in onCreate by copying regionCodes in order, so a spinner position indexes both
		 * this list and the array.
		 */
		List<String> regionList = new ArrayList<String>();
		
	    /**
	     * Order matters, because the selection listener maps a spinner position straight back into
	     * this array.
	     */
	    String[] regionCodes = {"AC","AL","AP","AM","BA","CE","DF","ES","GO","MA","MT",
	    		"MS","MG","PA","PB","PR","PE","PI","RJ","RN","RS","RO","RR","SC","SP","SE","TO"};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			AppUtils.initActivity(this);		
			if (LoginScreen.textSizeMode.equals("0"))
			{
				setContentView(R.layout.enternameforbra);
			}
			else
			{
				setContentView(R.layout.enternameforbra_big);
			}
			
			bundle = new Bundle();
			plusButton = (Button) findViewById(R.id.Plus);
			nextButton = (Button) findViewById(R.id.NEXT);
			firstNameField = (EditText) findViewById(R.id.editText1);
			lastNameField = (EditText) findViewById(R.id.editText2);
			companyField = (EditText) findViewById(R.id.editCompany);
			phoneField = (EditText) findViewById(R.id.editPhone);
			cpfField = (EditText) findViewById(R.id.editCPF);
			
			titleView = (TextView) findViewById(R.id.textView2);
			titleView.setText("Enter");
			regionSpinner = (Spinner)findViewById(R.id.selectReg);

			//we now set up the top and main buttons colors
			titleView.setBackgroundColor(Color.rgb(211, 46, 18));
			titleView.setTextColor(Color.rgb(255, 255, 255));

			//now we set the orientation of the screen
			if (LoginScreen.portrait)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// Runs once per onCreate. The list is a field initialised when the object is built, so
			// each new activity instance starts with an empty list.
			for(int i = 0; i < regionCodes.length; i++){
				regionList.add(regionCodes[i]);
			}
			
			ArrayAdapter<String> dataAdapter = new  ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, regionList);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			regionSpinner.setAdapter(dataAdapter);
			
			// Android normally reports the initial selection too, so the first code, "AC", is
			// usually stored under Region before the user touches the spinner. onNothingSelected
			// leaves any stored code in place.
			regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    public void onItemSelected(AdapterView<?> parent, View view, 
			            int pos, long id) {
			    	bundle.putString("Region", regionCodes[pos]);
			        	
			    }

			    public void onNothingSelected(AdapterView<?> parent) {
			    	
			    }
			});
			
			// NOW THE ACTION ON PLUS BUTTON
			plusButton.setOnClickListener(new Button.OnClickListener()
	    	{
				public void onClick(View v)
				{	
					// Reuses MainActivity's shared Intent, so its target class is overwritten and
					// any extras it holds are carried along. Calling finish removes this screen.
					Intent in = MainActivity.sharedIntent;
					in.setClass(EnterNameAndOthersForBrazil.this, ServerSel.class);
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
					String phoneNameText = phoneField.getText().toString();
					String cpfNameText = cpfField.getText().toString();
					String companyNameText = companyField.getText().toString();
					
					// Fields are checked in the order first name, last name, phone, CPF. Only the
					// first failure shows its non-cancelable dialog, and nothing is stored.
					if(firstNameText == null || firstNameText.equals("")){
						Dialog loginError = new AlertDialog.Builder(EnterNameAndOthersForBrazil.this).setTitle("First name can't be empty!")
				        .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
	
				          public void onClick(DialogInterface dialog, int which){
	
				        	  dialog.dismiss();	 
				          }
				        }).create();
						loginError.setCancelable(false);
						loginError.show();
					}
					else if(lastNameText== null || lastNameText.equals("")){
						Dialog loginError = new AlertDialog.Builder(EnterNameAndOthersForBrazil.this).setTitle("Last name can't be empty!")
				        .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
	
				          public void onClick(DialogInterface dialog, int which){
	
				        	  dialog.dismiss();	 
				          }
				        }).create();
						loginError.setCancelable(false);
						loginError.show();
					}
					else if(phoneNameText== null || phoneNameText.equals("")){
						Dialog loginError = new AlertDialog.Builder(EnterNameAndOthersForBrazil.this).setTitle("Phone can't be empty!")
				        .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
	
				          public void onClick(DialogInterface dialog, int which){
	
				        	  dialog.dismiss();	 
				          }
				        }).create();
						loginError.setCancelable(false);
						loginError.show();
					}
					else if(cpfNameText== null || cpfNameText.equals("") || cpfNameText.length() != 11){
						// The CPF must be exactly 11 characters of any kind: a 10- or 12-character
						// entry shows this dialog. Company has no check and may be stored empty.
						Dialog loginError = new AlertDialog.Builder(EnterNameAndOthersForBrazil.this).setTitle("CPF should be 11 length!")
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
						// Values join any Region already in the bundle field. The key lasttName is
						// kept as spelled, and this handler starts no other screen.
						bundle.putString("firstName", firstNameText);
						bundle.putString("lasttName", lastNameText);
						bundle.putString("Phone", phoneNameText);
						bundle.putString("CPF", cpfNameText);
						bundle.putString("Company", companyNameText);
						
					}
						 	
				}
			});	
			
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back triggers the plus button's navigation. Returning true for every key keeps all key
		// events from the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			plusButton.performClick();
		}
		return true;
	}
	
}
