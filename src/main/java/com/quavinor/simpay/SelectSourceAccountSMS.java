/*
 * Shows a list of source accounts for an SMS-driven transaction, stores the chosen one as a
 * "SourceAccount type" code and moves to the next screen. Which accounts are listed and where each
 * action leads both depend on the static Confirm.storeCode. That code is read once when the list
 * is built and again on every click. LoginScreen statics choose the layout size and the screen
 * orientation. Every navigation reuses the single MainActivity.sharedIntent: it is retargeted with
 * setClass, given any new extras, started, and then this activity finishes. The plus button, and
 * the back key routed to it, leave the flow, while a list tap maps the row position to a code and
 * moves forward.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class SelectSourceAccountSMS extends Activity {
	
	/**
	 * Rows shown for every flow except G2. Their order must match the position checks in
	 * onItemClick, where position 0 becomes "1", 1 becomes "2" and 2 becomes "3".
	 */
	String[] defaultAccounts = { "Current", "Savings", "Wallet" };
	/**
	 * Rows shown only for G2. The fourth entry, at position 3, is the one row that maps to code
	 * "4".
	 */
	String[] airtimeAccounts = { "Current", "Savings", "Wallet", "Airtime Acc." };
	ArrayAdapter<String> accountAdapter;
	ListView accountList;
	Button plusButton;
	TextView title;
	/**
	 * Holds the key "SourceAccount type" set by a list tap. It is created once in onCreate and
	 * copied into the shared intent just before each forward navigation.
	 */
	Bundle sourceAccountExtras;
	
	/**
	 * Builds a new list on each call from one of the two arrays above. G2 gets four rows. G1, G4,
	 * G5 and every other code fall to the three default rows, so the first and last branches give
	 * the same result. Confirm.storeCode must be non-null here, because equals is called on it.
	 */
	private List<String> getAccountOptions() {
		List<String> accountOptions = new ArrayList<String>();
	
		if(Confirm.storeCode.equals("G1") || Confirm.storeCode.equals("G4") || Confirm.storeCode.equals("G5")) {
			for(int i=0; i<defaultAccounts.length; i++) {
				accountOptions.add(defaultAccounts[i]);
			}
			return accountOptions;
		
		} else if(Confirm.storeCode.equals("G2")) {
			for(int i=0; i<airtimeAccounts.length; i++) {
				accountOptions.add(airtimeAccounts[i]);
			}
			return accountOptions;
			
		} else {
			for(int i=0; i<defaultAccounts.length; i++) {
				accountOptions.add(defaultAccounts[i]);
			}
			return accountOptions;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		// A textSizeMode of exactly "0" picks the normal layout, and any other value picks the
		// large one. Both layouts must therefore define the balasms, Plus and textView1 ids, or
		// the lookups below return null.
		if(LoginScreen.textSizeMode.equals("0"))
			setContentView(R.layout.balancesms);
		else
			setContentView(R.layout.balancesms_big);
		
		accountList = (ListView)findViewById(R.id.balasms);
		plusButton = (Button)findViewById(R.id.Plus);
		
		// The title text and its colours are set in code, so the label from the layout is always
		// replaced.
		title = (TextView)findViewById(R.id.textView1);
		title.setText("Select account");
		title.setBackgroundColor(Color.rgb(211, 46, 18));
		title.setTextColor(Color.rgb(255, 255, 255));
		
		// The account list is fixed here for the life of the activity. If Confirm.storeCode
		// changes later, the rows do not change, but the click handlers read the new value.
		accountAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getAccountOptions());
		accountList.setAdapter(accountAdapter);
		
		// The orientation comes from a flag set elsewhere, and any value other than portrait
		// forces landscape.
		if(LoginScreen.portrait)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// The bundle starts empty on each creation. A tap whose position matches no check
		// therefore sends no "SourceAccount type" key.
		sourceAccountExtras = new Bundle();
		// ************** OnCLickListeners **************** //
		
		plusButton.setOnClickListener(new View.OnClickListener() {
			
			// The button branches on Confirm.storeCode in order and takes the first match. G3, and
			// any code not listed, does nothing, so the user stays on this screen. The branches
			// send the user to ProductScreen, EnterDestSMS, EnterDestPerson, EnterBankName,
			// NewMainScreen, EnterAmount or EnterPinSMS. No branch adds a source-account extra
			// except G24 and its group.
			public void onClick(View arg0) {
				if(Confirm.storeCode.equals("G1")){
					// Reusing the shared intent means any extras put on it by earlier screens
					// travel along unchanged, since setClass changes only the target component.
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, ProductScreen.class);
					SelectSourceAccountSMS.this.startActivity(i);
					// Calling finish after startActivity removes this screen from the back stack,
					// so returning from the next screen skips it.
					SelectSourceAccountSMS.this.finish(); 
					
				} else if(Confirm.storeCode.equals("G2")){
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterDestSMS.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish(); 
					
				} else if(Confirm.storeCode.equals("G3")){
					// no action for G3
					
				} else if(Confirm.storeCode.equals("G4")) {

							Intent i = MainActivity.sharedIntent;
							i.setClass(SelectSourceAccountSMS.this, ProductScreen.class);
							SelectSourceAccountSMS.this.startActivity(i);
							SelectSourceAccountSMS.this.finish(); 
					
				} else if(Confirm.storeCode.equals("G5")) {
					
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, ProductScreen.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G7")) {
					
							Intent i = MainActivity.sharedIntent;
							i.setClass(SelectSourceAccountSMS.this, ProductScreen.class);
							SelectSourceAccountSMS.this.startActivity(i);
							SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G9") || Confirm.storeCode.equals("PE")) {
			
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterDestPerson.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G37") || Confirm.storeCode.equals("G10") || Confirm.storeCode.equals("G33") || Confirm.storeCode.equals("G36")) {
			
					Intent i = MainActivity.sharedIntent;
				
					i.setClass(SelectSourceAccountSMS.this, EnterBankName.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G11")) {
	
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterBankName.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G17") || Confirm.storeCode.equals("QG")) {
		
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, ProductScreen.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G19")) {
	
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterDestPerson.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G20")) {
			
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, ProductScreen.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G35") ||Confirm.storeCode.equals("G23") || Confirm.storeCode.equals("RD") || Confirm.storeCode.equals("RC")) {
			
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, ProductScreen.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G24") || Confirm.storeCode.equals("N24") || Confirm.storeCode.equals("A24") || Confirm.storeCode.equals("A25")) {
		
					// Only this group, G24, N24, A24 and A25, adds an extra: the short "where" set
					// to 0 goes to NewMainScreen.
					Bundle extras = new Bundle();
					extras.putShort("where", (short)0);

					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, NewMainScreen.class);
					// putExtras merges into the shared intent, so "where" stays on it for any
					// later screen that reuses the same object.
					i.putExtras(extras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("QS")) {
		
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish(); 
					
				} else if(Confirm.storeCode.equals("G25")) {
		
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterBankName.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G26")) {
	
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterPinSMS.class);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish(); 
					
				} 
			}
 
		});
		
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// arg2 is the tapped row's position and is turned into a string code before moving on.
			// With code "G2", tapping the fourth row (position 3) stores "4" and opens
			// EnterAmount. Codes that appear only in the button handler, such as A24, A25, RD and
			// RC, match no branch here, so a tap on those screens does nothing.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(Confirm.storeCode.equals("G1")){
					if(arg2 == 0) {
						// Current
						sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
						// Savings
						sourceAccountExtras.putString("SourceAccount type","2");
					} else if(arg2 == 2) {
						// Wallet
						sourceAccountExtras.putString("SourceAccount type","3");
					}
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterPinSMS.class);
					// The source-account code joins the extras already on the shared intent, and
					// any earlier value under the same key is overwritten.
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G2")){
					
					if(arg2 == 0) {
						// Current
						sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
						// Savings
						sourceAccountExtras.putString("SourceAccount type","2");
					} else if(arg2 == 2) {
						// Wallet
						sourceAccountExtras.putString("SourceAccount type","3");
					} else if(arg2 == 3) {
						// Airtime
						sourceAccountExtras.putString("SourceAccount type","4");
					}
					
					Intent i = MainActivity.sharedIntent;
					// G2 goes straight to amount entry. Its list is the only one with four rows,
					// so positions 0 to 3 can all occur.
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G3")){
					// no action for G3

				} else if(Confirm.storeCode.equals("G4")) {

					if(arg2 == 0) {
						// Current
						sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
						// Savings
						sourceAccountExtras.putString("SourceAccount type","2");
					} else if(arg2 == 2) {
						// Wallet
						sourceAccountExtras.putString("SourceAccount type","3");
					} 

					Intent i = MainActivity.sharedIntent;
					// G4 picks a destination account next, carrying the source code along with it.
					i.setClass(SelectSourceAccountSMS.this, SelectDestAccountSMS.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
						
				} else if(Confirm.storeCode.equals("G5")) {
	
					if(arg2 == 0) {
						// Current
						sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
						// Savings
						sourceAccountExtras.putString("SourceAccount type","2");
					} else if(arg2 == 2) {
						// Wallet
						sourceAccountExtras.putString("SourceAccount type","3");
					} 
					
					Intent i = MainActivity.sharedIntent;
					// G5 continues to EnterBBAN with the source code.
					i.setClass(SelectSourceAccountSMS.this, EnterBBAN.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G7")) {

					if(arg2 == 0) {
						// Current
						sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
						// Savings
						sourceAccountExtras.putString("SourceAccount type","2");
					} else if(arg2 == 2) {
						// Wallet
						sourceAccountExtras.putString("SourceAccount type","3");
					} 
					
					Intent i = MainActivity.sharedIntent;
					// G7 continues to RegisteredPerson, while its plus button goes to
					// ProductScreen.
					i.setClass(SelectSourceAccountSMS.this, RegisteredPerson.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G9") || Confirm.storeCode.equals("PE")) {

					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
				
				} else if(Confirm.storeCode.equals("G37") || Confirm.storeCode.equals("G35") || Confirm.storeCode.equals("G36") || Confirm.storeCode.equals("G10") || Confirm.storeCode.equals("G33")) {
					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G11")) {
				
						if(arg2 == 0) {
							// Current
								sourceAccountExtras.putString("SourceAccount type","1");
						} else if(arg2 == 1) {
								// Savings
								sourceAccountExtras.putString("SourceAccount type","2");
						}else if(arg2 == 2) {
								// Wallet
								sourceAccountExtras.putString("SourceAccount type","3");
						} 

					
						Intent i = MainActivity.sharedIntent;
						i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
						i.putExtras(sourceAccountExtras);
						SelectSourceAccountSMS.this.startActivity(i);
						SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G17")) {

					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G19")) {
					
					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G20")) {
					
					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					// G20 and G23 go to bank-name entry after a tap, while most other codes go to
					// EnterAmount.
					i.setClass(SelectSourceAccountSMS.this, EnterBankName.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G23")) {

					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterBankName.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G24") || Confirm.storeCode.equals("N24")) {
					
					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G25")) {
				
					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("QG")) {
				
					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("QS")) {

				
					// Changes the global code before leaving, so every later screen sees "QS1"
					// instead of "QS". If this screen were opened again with "QS1", neither
					// handler would match it and the list would show the default rows.
					Confirm.storeCode = "QS1";

					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					// Only QS jumps straight to Confirm, with the source code attached.
					i.setClass(SelectSourceAccountSMS.this, Confirm.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} else if(Confirm.storeCode.equals("G26")) {

					
					if(arg2 == 0) {
						// Current
							sourceAccountExtras.putString("SourceAccount type","1");
					} else if(arg2 == 1) {
							// Savings
							sourceAccountExtras.putString("SourceAccount type","2");
					}else if(arg2 == 2) {
							// Wallet
							sourceAccountExtras.putString("SourceAccount type","3");
					} 

				
					Intent i = MainActivity.sharedIntent;
					// G26 goes to EnterAmount after a tap, while its plus button goes to
					// EnterPinSMS.
					i.setClass(SelectSourceAccountSMS.this, EnterAmount.class);
					i.putExtras(sourceAccountExtras);
					SelectSourceAccountSMS.this.startActivity(i);
					SelectSourceAccountSMS.this.finish();
					
				} 
			}
		});
		

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
			plusButton.performClick();
		return true;
	};

}
