/*
 * Shows a list of account types and, based on the static Confirm.storeCode, decides which screen
 * comes next. buildAccountTypes supplies three types, or four for G2, and a tap stores the type as
 * the "DestAccount type" code "1" to "4", equal to position plus one. G2, G4 and G5 taps go to
 * EnterAmount, while G6, MD and MDO taps go straight to ConfirmSMS. The Plus button, which the
 * back key also triggers, skips the choice and routes by store code to another screen. Every hop
 * reuses MainActivity.sharedIntent and finishes this activity.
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

public class SelectDestAccountSMS extends Activity{

	TextView titleView;
	Button plusButton;
	ListView accountListView;
	/**
	 * Array index plus one is the type code sent on: "Current" is "1", "Savings" "2", "Wallet"
	 * "3".
	 */
	String[] defaultAccountTypes={"Current","Savings","Wallet"};
	/**
	 * Only G2 gets this list, adding "Airtime Acc." at position 3, which becomes code "4".
	 */
	String[] extendedAccountTypes={"Current","Savings","Wallet","Airtime Acc."};
	ArrayAdapter<String> accountAdapter;
	/**
	 * Created once per onCreate; each tap overwrites the same key and the bundle is merged into
	 * the shared Intent.
	 */
	Bundle destinationExtras ;
	
	/**
	 * G2 returns four entries; G1 and every other code return the three default entries. For
	 * example, G4 yields Current, Savings and Wallet.
	 */
	private List<String> buildAccountTypes(){
		List<String> accountTypesList;
		accountTypesList=new ArrayList<String>();
		

		if(Confirm.storeCode.equals("G1")){
			for(int i=0;i<defaultAccountTypes.length;i++){
				accountTypesList.add(defaultAccountTypes[i]);

			}			
		}else if(Confirm.storeCode.equals("G2")){
			for(int i=0;i<extendedAccountTypes.length;i++){
				accountTypesList.add(extendedAccountTypes[i]);

			}		
		}else{
			for(int i=0;i<defaultAccountTypes.length;i++){
				accountTypesList.add(defaultAccountTypes[i]);

			}		
		}
		
		return accountTypesList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		// "0" selects the normal-size layout; any other value loads balancesms_big, which must
		// hold the same view IDs.
		if(LoginScreen.textSizeMode.equals("0")){
			setContentView(R.layout.balancesms);
		
		}
		
		else {
			setContentView(R.layout.balancesms_big);
		}
		
		accountListView =(ListView) findViewById(R.id.balasms);
		plusButton=(Button)findViewById(R.id.Plus);
		titleView =(TextView) findViewById(R.id.textView1);
		// The title is only set for G2, G4, G5, G6, MD and MDO; any other code keeps the layout's
		// own text.
		if(Confirm.storeCode.equals("G2")){
			titleView.setText("Enter Destination Account Number: ");
			
		}else if(Confirm.storeCode.equals("G4")){
			titleView.setText("Destination Account: ");
		}else if(Confirm.storeCode.equals("G5")) {
			titleView.setText("Destination Account: ");
		}else if(Confirm.storeCode.equals("G6")|| Confirm.storeCode.equals("MD")|| Confirm.storeCode.equals("MDO")) {
			titleView.setText("Destination Account: ");
		}
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		// buildAccountTypes reads Confirm.storeCode now, so the list is fixed for the life of this
		// screen.
		accountAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, buildAccountTypes());
		
		
		accountListView.setAdapter(accountAdapter);

		if(LoginScreen.portrait){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}  
		destinationExtras = new Bundle();

		// Routes without an account type: G4 to SelectSourceAccountSMS, G5 to EnterBankName, G6,
		// MD and MDO to EnterAmount, and any other code to EnterDestSMS.
		plusButton.setOnClickListener(new View.OnClickListener() {



			@Override
			public void onClick(View v) {
				if(Confirm.storeCode.equals("G4")){
					Intent selectSourceAccountSMS = MainActivity.sharedIntent;
					selectSourceAccountSMS.setClass(SelectDestAccountSMS.this, SelectSourceAccountSMS.class);
					startActivity(selectSourceAccountSMS);
					finish();
				}else if(Confirm.storeCode.equals("G5")){
					Intent enterBankName = MainActivity.sharedIntent;
					enterBankName.setClass(SelectDestAccountSMS.this, EnterBankName.class);
					startActivity(enterBankName);
					finish();
				}else if(Confirm.storeCode.equals("G6")){
					Intent enterAmount = MainActivity.sharedIntent;
					enterAmount.setClass(SelectDestAccountSMS.this, EnterAmount.class);
					startActivity(enterAmount);
					finish();
				}else if(Confirm.storeCode.equals("MD")|| Confirm.storeCode.equals("MDO")){

					Intent enterAmount = MainActivity.sharedIntent;
					enterAmount.setClass(SelectDestAccountSMS.this, EnterAmount.class);
					startActivity(enterAmount);
					finish();
				}else {
					Intent selectAmountSMSIntent = MainActivity.sharedIntent;
					selectAmountSMSIntent.setClass(SelectDestAccountSMS.this, EnterDestSMS.class);
					startActivity(selectAmountSMSIntent);
					finish();
				}

			}


		});
		// A tap on "Savings" (position 1) under G4 stores "2" and opens EnterAmount. If storeCode
		// matches none of these branches, the tap does nothing.
		accountListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(Confirm.storeCode.equals("G2")){
					if(position ==0){
						destinationExtras.putString("DestAccount type","1");

					}else if(position ==1){
						destinationExtras.putString("DestAccount type","2");

					}else if(position ==2){
						destinationExtras.putString("DestAccount type","3");

					}else if(position ==3){
						destinationExtras.putString("DestAccount type","4");

					}
					Intent enterAmount = MainActivity.sharedIntent;
					enterAmount.setClass(SelectDestAccountSMS.this, EnterAmount.class);
					// putExtras merges into the shared Intent, so the type code stays on it for
					// the screens that follow.
					enterAmount.putExtras(destinationExtras);
					startActivity(enterAmount);
					finish();
				}else if(Confirm.storeCode.equals("G4")){
					if(position ==0){
						destinationExtras.putString("DestAccount type","1");

					}else if(position ==1){
						destinationExtras.putString("DestAccount type","2");

					}else if(position ==2){
						destinationExtras.putString("DestAccount type","3");

					}
					Intent enterAmount = MainActivity.sharedIntent;
					enterAmount.setClass(SelectDestAccountSMS.this, EnterAmount.class);
					enterAmount.putExtras(destinationExtras);
					startActivity(enterAmount);
					finish();
				}else if(Confirm.storeCode.equals("G5")){
					if(position ==0){
						destinationExtras.putString("DestAccount type","1");

					}else if(position ==1){
						destinationExtras.putString("DestAccount type","2");

					}else if(position ==2){
						destinationExtras.putString("DestAccount type","3");

					}
					Intent enterAmount = MainActivity.sharedIntent;
					enterAmount.setClass(SelectDestAccountSMS.this, EnterAmount.class);
					enterAmount.putExtras(destinationExtras);
					startActivity(enterAmount);
					finish();
				}else if((Confirm.storeCode.equals("G6"))||(Confirm.storeCode.equals("MD")|| Confirm.storeCode.equals("MDO"))){
					if(position ==0){
						destinationExtras.putString("DestAccount type","1");

					}else if(position ==1){
						destinationExtras.putString("DestAccount type","2");

					}else if(position ==2){
						destinationExtras.putString("DestAccount type","3");

					}

					// These codes skip the amount step and go straight to confirmation with the
					// type code attached.
					Intent confirmSMS = MainActivity.sharedIntent;
					confirmSMS.setClass(SelectDestAccountSMS.this, ConfirmSMS.class);
					confirmSMS.putExtras(destinationExtras);
					startActivity(confirmSMS);
					finish();
				}



			}		

		} );
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the Plus routing, and returning true consumes every key event on this
		// screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			plusButton.performClick();
		}
		return true;
	}
}
