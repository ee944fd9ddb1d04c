/*
 * Collects a choice from two spinners, one of leaf counts and one of numbered branches, plus a
 * typed number, then forwards them to ConfirmSMS. The spinner listeners keep selectedType and
 * selectedBranch in step with the current choice. NEXT checks that all three are present, cuts
 * each choice down to its leading code, adds the values to the Bundle the activity was started
 * with and starts ConfirmSMS on the shared intent. The plus button and the back key return to
 * NewMainScreen with "where" set to 0.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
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

public class Enter3Info extends Activity{
	
	TextView titleView;
	TextView subtitleView;	
	TextView detailView;
	TextView messageView;	
	Button nextButton;
	Button plusButton;
	Spinner typeSpinner;
	Spinner branchSpinner;
	EditText numberInput;	
	
	Bundle extras;
	
	/**
	 * Filled by loadOptions before the adapters are created; the listeners index into these same
	 * lists by spinner position.
	 */
	private List<String> typeOptions;
	private List<String> branchOptions;
    String selectedType = null;
    String selectedBranch = null;
	
	/**
	 * The text layout matters: NEXT keeps the first two characters of a type and the first three
	 * of a branch, so each entry must start with its code of that length.
	 */
	private void loadOptions() {
		typeOptions = new ArrayList<String>();
		typeOptions.add("25 Leaves");
		typeOptions.add("50 Leaves");
		
		branchOptions = new ArrayList<String>();
		branchOptions.add("201_WILBERFORCE");
		branchOptions.add("202_CLINETOWN");
		branchOptions.add("203_BO");
		branchOptions.add("204_WILKINSON");
		branchOptions.add("205_MAKENI");
		branchOptions.add("206_KENEMA");
		branchOptions.add("207_KONO");
		branchOptions.add("208_BROOKFIELDS");
		branchOptions.add("209_PEPEL");
		branchOptions.add("210_LUNGI");
		branchOptions.add("211_BUMBUNA");
		branchOptions.add("212_WELLINGTON");
		branchOptions.add("213_LUNSAR");
		branchOptions.add("214_KISSSROAD");
		branchOptions.add("215_SIAKASTEVENS");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initActivity(this);
        if(LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.enter3info);
        else
            setContentView(R.layout.enter3info_big);

	    titleView = (TextView)findViewById(R.id.textView2);
	    titleView.setBackgroundColor(Color.rgb(211, 46, 18));
	    titleView.setTextColor(Color.rgb(255, 255, 255));

	    subtitleView = (TextView)findViewById(R.id.textView3);
	    detailView = (TextView)findViewById(R.id.textView4);
	    messageView = (TextView)findViewById(R.id.textMessage);

	    typeSpinner = (Spinner)findViewById(R.id.editText1);
	    numberInput = (EditText)findViewById(R.id.editText2);	    
	    branchSpinner = (Spinner)findViewById(R.id.editPickUp);
	    
	    loadOptions();
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Enter3Info.this, android.R.layout.simple_list_item_1, typeOptions);
	    typeSpinner.setAdapter(adapter);
	    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(Enter3Info.this, android.R.layout.simple_list_item_1, branchOptions);
	    branchSpinner.setAdapter(adapter2);
	    
	    typeSpinner.setPrompt("Choose One");
	    branchSpinner.setPrompt("Choose One");
	    
	    nextButton = (Button)findViewById(R.id.NEXT);
	    plusButton = (Button)findViewById(R.id.Plus);

	    if(LoginScreen.portrait)
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Fixed Portrait orientation
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    
	    // These extras are reused and extended on NEXT, so anything the previous screen sent is
	    // forwarded to ConfirmSMS as well.
	    extras = getIntent().getExtras();
	    
	    typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	    	 
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Replacing the prompt with the chosen text only changes the title shown when the
            	// spinner next opens its list.
            	typeSpinner.setPrompt(typeOptions.get(position));
            	selectedType = typeOptions.get(position);
            }
 
            public void onNothingSelected(AdapterView<?> parent) {
            	// Null here makes NEXT show the empty-input dialog.
            	selectedType = null;
            }
	    });
	    
	    branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	    	 
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	branchSpinner.setPrompt(branchOptions.get(position));
            	selectedBranch = branchOptions.get(position);
            }
 
            public void onNothingSelected(AdapterView<?> parent) {
            	selectedBranch = null;
            }
	    });
        
	    nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { 
				String number = numberInput.getText().toString();
				    
			    // If any of the three is missing, a non-cancelable dialog is shown and the user
			    // stays on this screen.
			    if (selectedType == null || selectedType.equals("") || number == null || number.equals("") || selectedBranch == null || selectedBranch.length() <= 0) {	    			
			        AlertDialog dialog = new AlertDialog.Builder(Enter3Info.this)
			            .setTitle("Input can not be empty!")
			               
			            .setNegativeButton(getString(R.string.ID_OK),	                
			            new DialogInterface.OnClickListener() {               
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.dismiss();
			                }
			            }).create();
				    dialog.setCancelable(false);
				    dialog.show();
			    } else {
			    	// keep only the numeric codes
			    	selectedType = selectedType.substring(0, 2);
			    	// Worked example: "50 Leaves" becomes "50" and "207_KONO" becomes "207".
			    	selectedBranch = selectedBranch.substring(0, 3);
			    	extras.putString("typeChe", selectedType);
			    	extras.putString("NumChe", number);
			    	extras.putString("branch", selectedBranch);
			    	Intent sharedIntent = MainActivity.sharedIntent;
					sharedIntent.setClass(Enter3Info.this, ConfirmSMS.class);
					// putExtras merges into the extras already on the shared intent, so keys left
					// by earlier screens remain unless overwritten.
					sharedIntent.putExtras(extras);
					startActivity(sharedIntent);
				    finish();
			    }
			}
	    });
	   
	    plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Bundle b = new Bundle();
				// Sends 0 here, whereas ETransfer sends 1.
				b.putShort("where", (short)0);//just for later where we want to return.
			    Intent sharedIntent = MainActivity.sharedIntent;
			    sharedIntent.setClass(Enter3Info.this, NewMainScreen.class);
			    sharedIntent.putExtras(b);
			    startActivity(sharedIntent);	    
			    finish();
			}
	    });
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and acts like the plus button.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        	plusButton.performClick();
        return true;
    }
}
