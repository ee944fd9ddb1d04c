/*
 * Collects a merchant and an amount, choosing titles and result code from the static ecashMode and
 * ecashCollectionMode flags set by the caller. Up to 30 merchants are kept in the preference
 * "keySaveMer" as the Arrays.toString form of merchantHistory. loadMerchants parses that back
 * before the autocomplete adapter is built, and saveMerchant adds the new merchant before leaving.
 * NEXT passes merchant and amount to Result through the shared intent, while the plus button
 * clears both flags and returns to NewMainScreen.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.Arrays;

public class ETransfer extends Activity{
	
	public static boolean ecashMode;
	public static boolean ecashCollectionMode;
	public static boolean fromVoucher;
	
	TextView titleView;
	TextView subtitleView;
	TextView detailView;
	Button nextButton;
	Button plusButton;
	EditText amountInput;
	AutoCompleteTextView merchantInput;
	
	/**
	 * Static and fixed at 30 slots; the autocomplete adapter is built over this same array, so
	 * empty slots are set to "" rather than left null.
	 */
	private static String[] merchantHistory = new String[30];
	
	private void loadMerchants() {
		String st1 = AppUtils.pref(this, "keySaveMer", null, true);
		if (st1 == null)
			st1 = "";
		// Reverses Arrays.toString: "[A1, B2, , ]" becomes "A1,B2,," and split then gives
		// {"A1","B2"}, since split drops trailing empty strings.
		st1 = st1.trim();
		st1 = st1.replace("[", "");
		st1 = st1.replace("]", "");
		st1 = st1.replace(" ", "");
		String [] mer = st1.split(",");
		// If the stored list holds more than 30 entries, the array keeps its current contents;
		// otherwise slots past the parsed entries are cleared.
		if (mer.length <= merchantHistory.length) {
			for (int i = 0; i < merchantHistory.length; i++) {
				if (i < mer.length)
					merchantHistory[i] = mer[i]; 
				else
					merchantHistory[i] = null;
			}
		}		
		// Arrays.toString writes a null slot as "null", so that text is treated like an empty
		// slot.
		for (int i = 0; i < merchantHistory.length; i++) {
			if (merchantHistory[i] == null || merchantHistory[i].equals("null"))
				merchantHistory[i] = "";
        }
	}
	
	/**
	 * Fills the first empty slot, or stops if the merchant is already listed; when all 30 slots
	 * hold other names, the last slot is overwritten, so the merchant just used ends up in the
	 * history either way.
	 */
	private void saveMerchant(String merchant) {
		for (int i = 0; i < merchantHistory.length; i++) {
			if (merchantHistory[i] == null || merchantHistory[i].equals("") || merchantHistory[i].equals("null")) {
				merchantHistory[i] = merchant;
				break;
			} else {
				if (merchantHistory[i].equals(merchant)) {
					break;
				} else if (i == merchantHistory.length - 1)
					merchantHistory[i] = merchant;
			}
        }
		AppUtils.pref(this, "keySaveMer", Arrays.toString(merchantHistory), false);		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.initActivity(this);
        if(LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.ecashtrans);
        else
            setContentView(R.layout.ecashtrans_big);
        
        titleView = (TextView)findViewById(R.id.textView2);
        detailView = (TextView)findViewById(R.id.textView4);
        subtitleView = (TextView)findViewById(R.id.textView3);

	    titleView.setBackgroundColor(Color.rgb(211, 46, 18));
	    titleView.setTextColor(Color.rgb(255, 255, 255));

	    if (ecashMode) {
			titleView.setText(getString(R.string.ecash));
			subtitleView.setText(getString(R.string.toMerchant));
		} else if (ecashCollectionMode) {
			titleView.setText(getString(R.string.ID_ECASHCOLLECTION));
			subtitleView.setText(getString(R.string.ID_FROMMerchant));
		}
	    
	    if (LoginScreen.portrait)
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Fixed Portrait orientation
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
	    loadMerchants();
	    merchantInput = (AutoCompleteTextView)findViewById(R.id.editText1);
	    merchantInput.requestFocus();
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, merchantHistory);
		merchantInput.setAdapter(ad);
		amountInput = (EditText)findViewById(R.id.editText2);
	    nextButton = (Button)findViewById(R.id.NEXT);
	    plusButton = (Button)findViewById(R.id.Plus);
	    // Appends the value stored under "keyTer" on a new line below the layout's own detail
	    // text.
	    String st = detailView.getText() + " \n" + AppUtils.pref(this, "keyTer", null, true);
	    detailView.setText(st);
	    nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String merchant = merchantInput.getText().toString();
				String amount = amountInput.getText().toString();
				
				if (merchant == null || merchant.equals("") || amount == null || amount.equals("")) {
			    	if (merchant.equals("") || amount.equals("")) {
			    		AlertDialog dialog = new AlertDialog.Builder(ETransfer.this)
				                .setTitle(getString(R.string.ID_WMIABE))			                
				                .setNegativeButton(getString(R.string.ID_OK),	                
				                new DialogInterface.OnClickListener() {               
				                    public void onClick(DialogInterface di, int i) {
				                    	di.dismiss();
				                    }
				                }).create();
				            dialog.setCancelable(false);
				            dialog.show();
				    }
				} else {
					nextButton.setEnabled(false);
			    	// Gives whole amounts two decimals: "50" is sent as "50.00", while "12.5"
			    	// passes unchanged.
			    	if (!amount.contains(".")) {
			    		amount = amount + ".00";
			    	}
			    	
			    	saveMerchant(merchant);
			    	
				    if (ecashMode) {
				    	// Result code 5 goes with the ecashMode flow and 26 with the collection
				    	// flow; both hand Result the merchant and the amount.
				    	Result.setResultCode(5);
				    	Result.setMessageAndReference(merchant, amount);
						Intent sharedIntent = MainActivity.sharedIntent;
						sharedIntent.setClass(ETransfer.this, Result.class);
						startActivity(sharedIntent);
						finish();
					} else if (ecashCollectionMode) {
					    Result.setResultCode(26);
					    Result.setMessageAndReference(merchant, amount);
						Intent sharedIntent = MainActivity.sharedIntent;
						sharedIntent.setClass(ETransfer.this, Result.class);
						startActivity(sharedIntent);
						finish();
					}
				}
			}
	    });
	   
	    plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The flags are static, so they are cleared here to keep a later visit from
				// starting in the old mode.
				ecashMode = false;
				ecashCollectionMode = false;
				Bundle b = new Bundle();
				b.putShort("where", (short)1);//just for later where we want to return.
			    Intent sharedIntent = MainActivity.sharedIntent;
			    sharedIntent.setClass(ETransfer.this, NewMainScreen.class);
			    sharedIntent.putExtras(b);
			    startActivity(sharedIntent);	    
			    finish();
			}
	    });
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the plus button, so it also clears both flags.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        	plusButton.performClick();
        return true;
    }
}
