/*
 * Lets the user pick a bank from a fixed list in a spinner and forwards the choice to EnterAmount.
 * onCreate fills bankNames through populateBanks, binds that list to the spinner through an
 * ArrayAdapter, then registers listeners. The selection listener keeps selectedBank in step with
 * the spinner, and the Plus button reads it when it forwards. The back key is routed to the same
 * Plus click, so pressing back moves the flow forward instead of returning. Screen orientation
 * follows the static LoginScreen.portrait flag.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.ArrayList;
import java.util.List;

public class SelectBank extends Activity {

	/**
	 * Starts empty and is overwritten by the selection listener; onNothingSelected sets it to
	 * null, so the forwarded "bankID" can be "", a bank name or null.
	 */
	String selectedBank="";
	Spinner bankSpinner;
	TextView titleView;
	/**
	 * One list backs both the adapter and the position lookup in onItemSelected, so a spinner
	 * position always maps to the name shown at that position.
	 */
	private List<String> bankNames;
	Button plusButton;
	Button nextButton;
	Bundle extras;
	/**
	 * Builds a fresh list on each call; the order of the add calls is the order the spinner
	 * displays, and position 0 is the first entry added.
	 */
	private void populateBanks(){
		
		bankNames=new ArrayList<String>();
		bankNames.add("3line");
bankNames.add("Ab Microfinance Bank");
bankNames.add("Abbey Mortgage Bank");
bankNames.add("Above Only Microfinance Bank");
bankNames.add("Abu Microfinance Bank");
bankNames.add("Access Bank PLC");
bankNames.add("Access Yello");
bankNames.add("Accessmobile");
bankNames.add("Accion Microfinance Bank");
bankNames.add("Addosser Microfinance Bank");
bankNames.add("Adeyemi College Staff Microfinance Bank");
bankNames.add("Afekhafe Microfinance Bank");
bankNames.add("Ag Mortgage Bank PLC");
bankNames.add("Al-barakah Microfinance Bank");
bankNames.add("Alekun Microfinance Bank");
bankNames.add("Al-Hayat Microfinance Bank");
bankNames.add("AllWorkers Microfinance Bank");
bankNames.add("Alpha Kapital Microfinance Bank");
bankNames.add("Amju unique Microfinance Bank");
bankNames.add("Amml Mfb");
bankNames.add("Apeks Microfinance Bank");
bankNames.add("Arise Microfinance Bank");
bankNames.add("Aso Savings And Loans");
bankNames.add("Assetmatrix Microfinance Bank");
bankNames.add("Auchi Microfinance Bank");
bankNames.add("Baines Credit Microfinance Bank");
bankNames.add("Baobab Microfin Bank");
bankNames.add("Bc Kash Microfinance Bank");
bankNames.add("Boctrust Microfinance Bank");
bankNames.add("Bosak Microfinance Bank");
bankNames.add("Bowen Microfinance Bank");
bankNames.add("Brent Mortgage Bank");
bankNames.add("Cellulant");
bankNames.add("Cemcs Microfinance Bank");
bankNames.add("Central Bank of Nigeria");
bankNames.add("Chamsmobile");
bankNames.add("Chikum Microfinance Bank");
bankNames.add("Cit Microfinance Bank");
bankNames.add("Citibank Nigeria Ltd");
bankNames.add("Consumer Microfinance Bank");
bankNames.add("Contec Global Infotech Ltd (Nownow)");
bankNames.add("Coronation Merchant Bank");
bankNames.add("Covenant");
bankNames.add("Credit Afrique Microfinance Bank");
bankNames.add("Daylight Microfinance Bank");
bankNames.add("Diamond (Access Bank Plc)");
bankNames.add("Eartholeum");
bankNames.add("E-barcs Microfinance Bank");
bankNames.add("Credit Afrique Microfinance Bank");
bankNames.add("Daylight Microfinance Bank");
bankNames.add("Diamond (Access Bank Plc)");
bankNames.add("Eartholeum");
bankNames.add("E-barcs Microfinance Bank");
bankNames.add("Ecobank Nigeria Plc");
bankNames.add("Ecombile");
bankNames.add("Ekondo Microfinance Bank");
bankNames.add("Emeralds Microfinance Bank");
bankNames.add("Enterprise Bank");
bankNames.add("Esan Microfinance Bank");
bankNames.add("Eso-e Microfinance Bank");
bankNames.add("Etranzact");
bankNames.add("Fast Microfinance Bank");
bankNames.add("Fbnquest Merchant Bank Ltd");
bankNames.add("Ekondo Microfinance Bank");
bankNames.add("Emeralds Microfinance Bank");
bankNames.add("Empire Trust Bank");
bankNames.add("Enterprise Bank");
bankNames.add("Esan Microfinance Bank");
bankNames.add("Eso-e Microfinance Bank");
bankNames.add("Etranzact Microfinance Bank");
bankNames.add("Fast Microfinance Bank");
bankNames.add("Fbnquest Merchant Bank Ltd");
bankNames.add("Fcmb");
bankNames.add("Fct Microfinance Bank");
bankNames.add("Fet");
bankNames.add("Ffs Microfinance Bank");
bankNames.add("Fidelity Bank Plc");
bankNames.add("Fidelity Mobile");
bankNames.add("Fidfund Mfb");
bankNames.add("Finatrust Microfinance Bank");
bankNames.add("First Apple Limited");
bankNames.add("First Bank of Nigeria Plc");
bankNames.add("First Generation Mortgage Bank");
bankNames.add("First Option Microfinance Bank");
bankNames.add("First Royal Microfinance Bank");
bankNames.add("First Trust Mortgage Bank Plc");
bankNames.add("Firstmonie Wallet");
bankNames.add("Flutterwave Technology Solutions Ltd");
bankNames.add("Fortis Microfinance Bank");
bankNames.add("Fortismobile");
bankNames.add("Fsdh Merchant Bank Ltd");
bankNames.add("Fullrange Microfinance Bank");
bankNames.add("Futo Microfinance Bank");
bankNames.add("Gashua Microfinance Bank");
bankNames.add("Gateway Mortgage Bank");
bankNames.add("Globus Bank");
bankNames.add("Glory Microfinance Bank");
bankNames.add("Gomoney");
bankNames.add("Gowans Mfb");
bankNames.add("Greenbank Microfinance Bank");
bankNames.add("Greenville Microfinance Bank");
bankNames.add("Glooming Microfinance Bank");
bankNames.add("Gtmobile");
bankNames.add("Guaranty Trust Bank Plc");
bankNames.add("Hackman Microfinance Bank");
bankNames.add("Haggai Mortgage Bank Ltd");
bankNames.add("Hasal Microfinance Bank");
bankNames.add("Hedonmark Microfinance Bank");
bankNames.add("Heritage Bank");
bankNames.add("Highstreet Microfinance Bank");
bankNames.add("Ibile Mfb");
bankNames.add("Ikire Microfinance Bank");
bankNames.add("Imo State Microfinance Bank");
bankNames.add("Imperial Homes Mortgage Bank");
bankNames.add("Infinity Microfinance Bank");
bankNames.add("Infinity Trust Mortgage Bank");
bankNames.add("Innovectives Kesh");
bankNames.add("Intellifin");
bankNames.add("Interswitch Limited");
bankNames.add("Irl Microfinance Bank");
bankNames.add("Jaiz Bank Plc");
bankNames.add("Jubilee Life Mortgage Bank");
bankNames.add("Kvmb Microfinance Bank");
bankNames.add("Kegow");
bankNames.add("Keystone Bank");
bankNames.add("Kuda Microfinance Bank");
bankNames.add("La Fayette Microfinance Bank");
bankNames.add("Lagos Building Investment Company");
bankNames.add("Lapo Microfinance Bank");
bankNames.add("Lavender Microfinance Bank");
bankNames.add("Lovonus Microfinance Bank");
bankNames.add("Malachy Microfinance Bank");
bankNames.add("Megapraise Microfinance Bank");
bankNames.add("Microvis Microfinance Bank");
bankNames.add("Midland Microfinance Bank");
bankNames.add("Mkudi");
bankNames.add("Money Trust Microfinance Bank");
bankNames.add("Moneybox");
bankNames.add("Mutual Benefits Microfinance Bank");
bankNames.add("Mutual Trust Microfinance Bank");
bankNames.add("Nagarta Microfinance Bank");
bankNames.add("Navy Microfinance Bank");
bankNames.add("Ndiorah Microfinance Bank");
bankNames.add("New Dawn Microfinance Bank");
bankNames.add("New Prudential Bank");
bankNames.add("Nigeria Interbank Settlement System");
bankNames.add("Nip Virtual Bank");
bankNames.add("Nirsal Microfinance Bank");
bankNames.add("Nova Merchant Bank Ltd");
bankNames.add("Npf Microfinance Bank");
bankNames.add("Ohafia Mfb");
bankNames.add("Okpoga Microfinance Bank");
bankNames.add("Olabisi Onabanjo Univ Mfb");
bankNames.add("Omiye Microfinance Bank");
bankNames.add("Omuye Microfinance Bank");
bankNames.add("Omoluabi Savings And Loans PLC");
bankNames.add("One Finance");
bankNames.add("Paga");
bankNames.add("Pagefinancials");
bankNames.add("Parallex Mfb");
bankNames.add("Parkway-readycash");
bankNames.add("Payattitude Online");
bankNames.add("Paycom (Opay)");
bankNames.add("Paystack Payment Ltd");
bankNames.add("Pecantrust Microfinance Bank");
bankNames.add("Pennywise Microfinance Bank");
bankNames.add("Personal Trust Microfinance Bank");
bankNames.add("Pillar Microfinance Bank");
bankNames.add("Platinum Mortgage Bank");
bankNames.add("Polaris Bank Ltd(Skye Bank PLC)");
bankNames.add("Polywana Microfinance Bank");
bankNames.add("Prestige Microfinance Bank");
bankNames.add("Providus Bank");
bankNames.add("Quickfund Microfinance Bank");
bankNames.add("Rahama Microfinance Bank");
bankNames.add("Rand Merchant Bank");
bankNames.add("Refuge Mortgage Bank");
bankNames.add("Regent Mfb");
bankNames.add("Reliance Microfinance Bank");
bankNames.add("Renmoney Microfinance Bank");
bankNames.add("Richway Microfinance Bank");
bankNames.add("Royal Exchange Microfinance Bank");
bankNames.add("Safe Haven Microfinance Bank");
bankNames.add("Safetrust Mortgage Bank");
bankNames.add("Fagamu Microfinance Bank");
bankNames.add("Seed Capital Microfinance Bank");
bankNames.add("Stabic Lbtc Bank Plc");
bankNames.add("Stanbicibt@easewallet");
bankNames.add("Standard Chartered Bank Nigeria Ltd");
bankNames.add("Sandford Microfinance Bank");
bankNames.add("Stellas Microfinance Bank");
bankNames.add("Sterling Bank Plc");
bankNames.add("Suntrust Bank");
bankNames.add("Tagpay");
bankNames.add("Taj Bank");
bankNames.add("Tcf");
bankNames.add("Teamapf Limited");
bankNames.add("Teasymobile");
bankNames.add("Titan Trust Bank");
bankNames.add("Trident Microfinance Bank");
bankNames.add("Trustbanc J6 Microfinance Bank");
bankNames.add("Trustfund Microfinance Bank");
bankNames.add("Uniben Microfinance Bank");
bankNames.add("Unical Microfinance Bank");
bankNames.add("Union Bank of Nigeria Plc");
bankNames.add("United Bank for Africa Plc");
bankNames.add("Unity Bank Plc");
bankNames.add("Unn Microfinance Bank");
bankNames.add("Vfd Microfinance Bank");
bankNames.add("Virtue Microfinance Bank");
bankNames.add("Visa Microfinance Bank");
bankNames.add("VTnetworks Microfinance Bank");
bankNames.add("Wema Bank Plc");
bankNames.add("Wetland Mfb");
bankNames.add("XsInce Microfinance Bank");
bankNames.add("Yes Microfinance Bank");
bankNames.add("Zenith Bank Plc");
bankNames.add("Zenithmobile");
bankNames.add("Zinternet Nigeria Ltd");

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		// textSizeMode is a static string on LoginScreen; both branches load the same bankpulldown
		// layout.
		if(LoginScreen.textSizeMode.equals("0")){
			setContentView(R.layout.bankpulldown);
		}
		
		else {
			setContentView(R.layout.bankpulldown);
		}
		
		extras=new Bundle();
		// The view IDs must exist in bankpulldown or findViewById returns null and the later
		// setText or setAdapter calls throw.
		plusButton = (Button)findViewById(R.id.Plus);
		nextButton=(Button)findViewById(R.id.NEXT);
		titleView=(TextView)findViewById(R.id.textView2);
		// Overrides whatever text the layout gives this header view.
		titleView.setText("Select");
		bankSpinner=(Spinner)findViewById(R.id.editPickUp4);
		// Must run before the adapter is built, because the adapter and the selection listener
		// both read bankNames and it is null until this call.
		this.populateBanks();
		bankSpinner.setVisibility(View.VISIBLE);
		// simple_list_item_1 shows each string as one text row, and the adapter reads rows from
		// bankNames by index.
		ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                bankNames);
		bankSpinner.setAdapter(bankAdapter);
		// In dialog mode the prompt is the title of the choice dialog; the selection listener
		// later replaces it with the chosen name.
		bankSpinner.setPrompt("Choose One");
		// Color.rgb packs the channels into an opaque ARGB int: 211, 46, 18 becomes 0xFFD32E12, a
		// red header, with white text set next.
		titleView.setBackgroundColor(Color.rgb(211, 46, 18));
		titleView.setTextColor(Color.rgb(255, 255, 255));
		// The flag is read once here, so a change to LoginScreen.portrait takes effect only when
		// this screen is next created.
		if(LoginScreen.portrait){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position , long id) {
					
				// position indexes bankNames directly, for example position 0 gives "3line" for
				// both the prompt and selectedBank.
				bankSpinner.setPrompt(bankNames.get(position));
				selectedBank = bankNames.get(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				// Null here reaches EnterAmount as a null "bankID" extra if Plus is pressed
				// afterwards.
				selectedBank=null;
			}


		} );
		// Reuses the single shared Intent from MainActivity. It swaps the target class and adds the
		// chosen bank, so any extras already on it are carried on to EnterAmount. Finishing here removes this
		// screen from the back stack.
		plusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent selectBank = MainActivity.sharedIntent;
				selectBank.setClass(SelectBank.this, EnterAmount.class);
				// ConfirmSMS shows the chosen bank for G34 as "bankID".
				selectBank.putExtra("bankID", selectedBank);
				// The activity starts before finish, so the next screen receives the shared Intent
				// with the bank already added.
				startActivity(selectBank);
				finish();
			}

			
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	/**
	 * Every key event is consumed by returning true, so no key gets default handling on this
	 * screen; only back does anything.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back runs the same forward path as Plus, carrying the current selectedBank to
			// EnterAmount.
			plusButton.performClick();
		}
		return true;
	}


}
