/*
 * Collects a PIN or password and turns it into the next step of an SMS-based transaction chosen by
 * the static Confirm.storeCode. The next button checks the input. submitPin then either jumps
 * straight to a result or processing screen for certain codes, or checks for a phone number and
 * calls proceed, which leads to buildTransactionResult. That method builds a semicolon-separated
 * payload from the incoming extras, encrypts it with DesKeyCipher together with the PIN, stores it
 * in Confirm.lastTransNo and opens ProcessingSMS. The plus button, and the back key through it,
 * leaves toward a storeCode-dependent earlier screen, and every navigation reuses
 * MainActivity.sharedIntent.
 */
package com.quavinor.simpay;

import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.catalog.DesKeyCipher;

import com.technoprepay.tapAndGive.R;

/**
 * Screen state comes partly from static fields of other classes (Confirm.storeCode,
 * Confirm.productName and the LoginScreen settings), which must be set before this activity
 * starts. Each is compared with equals, so a null storeCode or textSizeMode fails with a
 * NullPointerException.
 */
public class EnterPinSMS extends Activity{
	TextView titleSMS;
	TextView messageSMS;
	EditText insertPassword;
	/**
	 * Static, so its value carries from one EnterPinSMS instance to the next. For storeCode G26 it
	 * is true on the first PIN entry and becomes false once that PIN is stored, so the next visit
	 * treats the input as the second code.
	 */
	public static boolean firstPinStep = true;
	private static boolean resetCountryPending;
	/**
	 * Bundle from the starting Intent. buildTransactionResult reads the transaction fields from
	 * it, PHONENUMBER, ePin or ePin1 are added to it, and it is forwarded to whichever screen
	 * comes next.
	 */
	Bundle extras;
	Button nxtPass;
	EditText hidden;
	String homeUrl="https://www.google.com";
	private Handler handler = null;
	Button plusPass;
	 
	 /**
	  * When run, it calls AppUtils.pref for the keyCountry key with a null value, but only while
	  * resetCountryPending is true; otherwise it does nothing.
	  */
	 Runnable base64=new Runnable(){
			public void run() {
				if (resetCountryPending) {
					AppUtils.pref(getApplicationContext(), "keyCountry", null,
							true);
				}
			}
	 };
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 AppUtils.initActivity(this);
		 // A textSizeMode of "0" selects the normal layout and any other value selects the
		 // large-text layout. Both layouts must provide the view ids looked up below.
		 if(LoginScreen.textSizeMode.equals("0"))
		 	setContentView(R.layout.enterpinsms);
		 else
			 setContentView(R.layout.enterpinsms_big);
		 
		 titleSMS=(TextView)findViewById(R.id.textView2);
		 messageSMS=(TextView)findViewById(R.id.textView3);
			titleSMS.setBackgroundColor(Color.rgb(211, 46, 18));
	     titleSMS.setTextColor(Color.rgb(255, 255, 255));
	     insertPassword=(EditText)findViewById(R.id.editText1);
	     
	     // Only these storeCodes relabel the screen and switch the field to numeric input. Any
	     // other code keeps the title, message and input type defined in the layout. G26 and FD
	     // share the same secret-code wording.
	     if(Confirm.storeCode.equals("G24") || Confirm.storeCode.equals("N24")) {
	    	 titleSMS.setText("Enter Merchant Password");
	    	 messageSMS.setText("Merchant Password");
	    	 insertPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
	     } else if(Confirm.storeCode.equals("A24") || Confirm.storeCode.equals("A25")){
	    	 titleSMS.setText("Enter Agent Password");
	    	 messageSMS.setText("Agent Password");
	    	 insertPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
	     } else if(Confirm.storeCode.equals("G26")){
	    	 titleSMS.setText("Enter");
	    	 messageSMS.setText("Enter 6 digit secret code Must not forget to give to the receiver");
	      insertPassword.setInputType(InputType.TYPE_CLASS_NUMBER); 
	     }
	     else if(Confirm.storeCode.equals("FD")){
	    	 titleSMS.setText("Enter");
	    	 messageSMS.setText("Enter 6 digit secret code Must not forget to give to the receiver");
	      insertPassword.setInputType(InputType.TYPE_CLASS_NUMBER); 
	     }
	     
	     
	     // Prefills the field with whatever AppUtils.pref returns for keyPas. A null result shows
	     // as empty text, because TextView treats null as an empty string.
	     String temp= AppUtils.pref(this, "keyPas", null, true);
	     insertPassword.setText(temp);
	     
	     nxtPass=(Button)findViewById(R.id.NEXT);
	     
	     
	     plusPass=(Button)findViewById(R.id.Plus);
	     hidden= new EditText(EnterPinSMS.this);
	     
	     
	     // Orientation is locked to portrait or landscape from the LoginScreen flag rather than
	     // following the device.
	     if(LoginScreen.portrait == true)
             this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         else
    	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	     
        
		 extras = this.getIntent().getExtras();
		 
		 // Validation runs before submitPin. Empty input shows the ID_WARNPINEMPTY dialog, and a
		 // length under 4 shows its own dialog; each returns and leaves the user on this screen.
		 // For example "123" is rejected and "1234" goes on. Length is only checked from below, so
		 // the six-digit wording for G26 and FD is not checked here.
		 nxtPass.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 String pin = insertPassword.getText().toString();
					if(pin == null || pin.equals("")){
						Dialog al = new AlertDialog.Builder(EnterPinSMS.this).
								setTitle(getString(R.string.ID_WARNPINEMPTY)).
								setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int which) {
						            	dialog.dismiss();
						            }
				        }).
								create();
						al.show();
						return;
					}
					if(pin.length()<4){
						Dialog al = new AlertDialog.Builder(EnterPinSMS.this).
								setTitle("Pin length can not less than 4!").
								setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int which) {
						            	dialog.dismiss();
						            }
				        }).
								create();
						al.show();
						return;
					}
					
					submitPin(pin);
				}
			});
		 
		// Returns to the screen before the PIN step for the current storeCode without submitting
		// anything. Each branch repoints the single shared MainActivity.sharedIntent with
		// setClass. Because that Intent is reused, extras already on it remain, and putExtras
		// merges the where flag into them.
		plusPass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
							if(Confirm.storeCode.equals("G1"))
							{
								Intent inte = MainActivity.sharedIntent;
				 				inte.setClass(EnterPinSMS.this, SelectSourceAccountSMS.class);
				 				startActivity(inte);
				 				finish();
							}else
								if(Confirm.storeCode.equals("G2"))
								{
									Intent inte = MainActivity.sharedIntent;
					 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
					 				startActivity(inte);
					 				finish();
								}else
									if(Confirm.storeCode.equals("G4"))
									{
										Intent inte = MainActivity.sharedIntent;
						 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
						 				startActivity(inte);
						 				finish();
									}else
										if(Confirm.storeCode.equals("G8"))
										{
											Intent inte = MainActivity.sharedIntent;
							 				inte.setClass(EnterPinSMS.this, ProductScreen.class);
							 				startActivity(inte);
							 				finish();
										}else
											if(Confirm.storeCode.equals("G12"))
											{
												Intent inte = MainActivity.sharedIntent;
								 				inte.setClass(EnterPinSMS.this, EnterBankName.class);
								 				startActivity(inte);
								 				finish();
											}
							else
											if(Confirm.storeCode.equals("G14"))
											{
												Intent inte = MainActivity.sharedIntent;
								 				inte.setClass(EnterPinSMS.this, ProductScreen.class);
								 				startActivity(inte);
								 				finish();
											}
							else
											if(Confirm.storeCode.equals("G15"))
											{
												Intent inte = MainActivity.sharedIntent;
								 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
								 				startActivity(inte);
								 				finish();
											}
								else if(Confirm.storeCode.equals("G34"))
								{
									Intent inte = MainActivity.sharedIntent;
							 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
							 				startActivity(inte);
							 				finish();
								}
							else
											if(Confirm.storeCode.equals("G16"))
											{
												Intent inte = MainActivity.sharedIntent;
								 				inte.setClass(EnterPinSMS.this, ProductScreen.class);
								 				startActivity(inte);
								 				finish();
											}
							else
											if(Confirm.storeCode.equals("G18"))
											{
												Intent inte = MainActivity.sharedIntent;
								 				inte.setClass(EnterPinSMS.this, ProductScreen.class);
								 				startActivity(inte);
								 				finish();
											}
							else
										if(Confirm.storeCode.equals("G19"))
											{
												Intent inte = MainActivity.sharedIntent;
								 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
								 				startActivity(inte);
								 				finish();
											}
				 			else
									if(Confirm.storeCode.equals("G20"))
										{
											Intent inte = MainActivity.sharedIntent;
							 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
							 				startActivity(inte);
							 				finish();
										}
									else
												if(Confirm.storeCode.equals("G22"))
												{
													Intent inte = MainActivity.sharedIntent;
									 				inte.setClass(EnterPinSMS.this, ProductScreen.class);
									 				startActivity(inte);
									 				finish();
												}
									else
									if(Confirm.storeCode.equals("G24") || Confirm.storeCode.equals("N24") || Confirm.storeCode.equals("A24") || Confirm.storeCode.equals("A25"))
									{
										Bundle extras2 = new Bundle();
										extras2.putShort("where", (short)0);
										Intent inte = MainActivity.sharedIntent;
									 	inte.setClass(EnterPinSMS.this, NewMainScreen.class);
									 	inte.putExtras(extras2);
									 	startActivity(inte);
									 	finish();
									}
									else
										if(Confirm.storeCode.equals("G25"))
										{
											Bundle extras2 = new Bundle();
											extras2.putShort("where", (short)0);
											Intent inte = MainActivity.sharedIntent;
									 		inte.setClass(EnterPinSMS.this, NewMainScreen.class);
									 		inte.putExtras(extras2);
									 		startActivity(inte);
									 		finish();
											
										}else
											if(Confirm.storeCode.equals("G26"))
											{
												// For G26 the target depends on the two-step state.
												// Before the first code is stored, back leads to the
												// main screen; after it, back leads to ConfirmSMS.
												if(firstPinStep)
													{
														Bundle extras2 = new Bundle();
														extras2.putShort("where", (short)0);
														Intent inte = MainActivity.sharedIntent;
													 	inte.setClass(EnterPinSMS.this, NewMainScreen.class);
													 	inte.putExtras(extras2);
													 	startActivity(inte);
													 	finish();
													}
												else{
													Intent inte = MainActivity.sharedIntent;
											 		inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
											 		startActivity(inte);
											 		finish();
												}
											
											}else
											if(Confirm.storeCode.equals("G28"))
											{
												Intent inte = MainActivity.sharedIntent;
								 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
								 				startActivity(inte);
								 				finish();
											}
											else
												if(Confirm.storeCode.equals("G29"))
												{
													Intent inte = MainActivity.sharedIntent;
									 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
									 				startActivity(inte);
									 				finish();
												}else
												if(Confirm.storeCode.equals("G30"))
												{
													Intent inte = MainActivity.sharedIntent;
									 				inte.setClass(EnterPinSMS.this, ConfirmSMS.class);
									 				startActivity(inte);
									 				finish();
												}
												else{
													// Fallback for any storeCode not matched above, for
													// example G3, G5, G9 or FD.
													Bundle extras2 = new Bundle();
		 											extras2.putShort("where", (short)0);
													Intent inte = MainActivity.sharedIntent;
									 				inte.setClass(EnterPinSMS.this, NewMainScreen.class);
									 				inte.putExtras(extras2);
									 				startActivity(inte);
									 				finish();
		 										}
			}
		});
	    
		
		
	 }
	 
	/**
	 * Every key is reported as handled, so none reaches the default Activity handling. The back
	 * key instead runs the plus button's routing through performClick, which starts the chosen
	 * screen and finishes this one.
	 */
	@Override
	 public boolean onKeyDown(final int keyCode,final KeyEvent keyEvent) {
	  if(keyCode == KeyEvent.KEYCODE_BACK){
		   plusPass.performClick();
	  }
	  return true;
	}
	 
	 /**
	  * Single step between submitPin and buildTransactionResult. It runs only after submitPin's
	  * storeCode checks have let the PIN through.
	  */
	 private void proceed(String pin) {
	
		  buildTransactionResult(pin);
	 }
	 
	 /**
	  * Decides whether the PIN needs an encrypted payload. Codes that return early here never
	  * reach buildTransactionResult, so Confirm.lastTransNo keeps its old value for them, except
	  * on the G24 path, which sets it directly.
	  */
	 private void submitPin(String pin){
		 // Demo mode skips encryption and the phone check. N24 and A25 also set result code 52,
		 // and every code goes straight to ProcessingSMS with the unchanged extras.
		 if(LoginScreen.demoMode){

			 if(Confirm.storeCode.equals("N24") || Confirm.storeCode.equals("A25")){
				 Result.setResultCode(52);
			 }
				 
			 Intent inte = MainActivity.sharedIntent;
				inte.setClass(EnterPinSMS.this, ProcessingSMS.class);
			 	inte.putExtras(extras);
			 	startActivity(inte);
			 	finish();
				return;
			}
		 // G24 takes this path only while ProcessingSMS.goToPin is true. With it false, G24
		 // matches none of the branches below and falls into the final else, so it needs a phone
		 // number and then gets an OTPPIN payload.
		 if(Confirm.storeCode.equals("G24") && ProcessingSMS.goToPin){
			 Result.setResultCode(52);
			 // The card charge ConfirmSMS encrypted is the SMS sent first; the OTP round builds its own
			 Confirm.lastTransNo = extras.getString("SMS");
			Intent inte = MainActivity.sharedIntent;
			inte.setClass(EnterPinSMS.this, ProcessingSMS.class);
			inte.putExtras(extras);
			startActivity(inte);
			finish();
			return;
		 }else if(Confirm.storeCode.equals("N24")||Confirm.storeCode.equals("A24") || Confirm.storeCode.equals("A25")){
			 Result.setResultCode(52);
		 }else if(Confirm.storeCode.equals("G26")){
		 }else if(Confirm.storeCode.equals("SW")){
			 // SW is rewritten to SW1 before Result opens, so Confirm.storeCode itself changes for
			 // every later screen. G26 and BW, matched just above, add nothing and go on to
			 // proceed without the phone check.
			 Confirm.storeCode = "SW1";
			 Result.setResultCode(52);
			 Intent inte = MainActivity.sharedIntent;
			 	inte.setClass(EnterPinSMS.this, Result.class);
			 	inte.putExtras(extras);
			 	startActivity(inte);
			 	finish();
				return;
		 }else if(Confirm.storeCode.equals("BW")){

		 }else if(Confirm.storeCode.equals("RW")){
			 // RW and RC both open Result with code 54. RD below uses the same code but opens
			 // VariableForSQ instead.
			 Result.setResultCode(54);
			 Intent inte = MainActivity.sharedIntent;
			 	inte.setClass(EnterPinSMS.this, Result.class);
			 	inte.putExtras(extras);
			 	startActivity(inte);
			 	finish();
				return;
		 }else if(Confirm.storeCode.equals("RC")){
			 Result.setResultCode(54);
			 Intent inte = MainActivity.sharedIntent;
			 	inte.setClass(EnterPinSMS.this, Result.class);
			 	inte.putExtras(extras);
			 	startActivity(inte);
			 	finish();
				return;
		 }else if(Confirm.storeCode.equals("RD")){
			 Result.setResultCode(54);
			 Intent inte = MainActivity.sharedIntent;
			 	inte.setClass(EnterPinSMS.this, VariableForSQ.class);
			 	inte.putExtras(extras);
			 	startActivity(inte);
			 	finish();
				return;
		 }else if(Confirm.storeCode.equals("S31")){
			 // S31 opens Result with its own code 56 and builds no payload.
			 Result.setResultCode(56);
			 Intent inte = MainActivity.sharedIntent;
			 	inte.setClass(EnterPinSMS.this, Result.class);
			 	inte.putExtras(extras);
			 	startActivity(inte);
			 	finish();
				return;
		 }
			 else{
			 // Every other code needs the phone number held in LoginScreen.extraText. A null or
			 // empty value shows a dialog and stops; otherwise the number is copied into extras as
			 // PHONENUMBER.
			 String sPhone = LoginScreen.extraText;
			 if(sPhone == null || sPhone.equals("")){
					Dialog al = new AlertDialog.Builder(EnterPinSMS.this).
							setTitle("No phone number!").
							setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
							            public void onClick(DialogInterface dialog, int which) {
							            	dialog.dismiss();
							            }
						        }).
							create();
								al.show();
								// Made non-cancelable, so the back key cannot dismiss it and only
								// the OK button closes it, leaving the user on this screen.
								al.setCancelable(false);
					return;
			}else{
				extras.putString("PHONENUMBER", LoginScreen.extraText);
			 }
		 }
		 handler = new Handler();
		 proceed(pin);
		 
	 }
	 
	 /**
	  * Builds the encrypted payload for the current storeCode. Most branches join fields with ';',
	  * end with ';', and pass that string and the PIN to DesKeyCipher.encryptPayload. For example,
	  * G2 with productName "P", Account "123", SourceAccount type "S" and AmountSMS "50" gives
	  * "P;123;S;50;". A missing extra appears as the text "null", because Java string
	  * concatenation turns a null reference into that word.
	  */
	 private void buildTransactionResult(String pin){
		 String scode=null;
		 if(Confirm.storeCode.equals("G1"))
		 {
			 scode = DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("SourceAccount type")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G2"))
		 {
			 scode=DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("Account")+";"+
					 extras.getString("SourceAccount type")+";"+ extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G3"))
		 {
			 // G3 builds no payload, so lastTransNo becomes null before ProcessingSMS opens.
			 scode = null;
		 }
		 else if(Confirm.storeCode.equals("G4"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("SourceAccount type")+";"+
					 extras.getString("DestAccount type")+";"+extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G5"))
		 {
			 // The G5 layout has two empty fields between the source and destination types. With
			 // product P, BBAN B, source S, destination D and amount 50, it reads "P;B;S;;;D;50;".
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("BBAN")+";"+
					 extras.getString("SourceAccount type")+";;;"+
					 extras.getString("DestAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G6"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("moneygram ref")+";"+
					 extras.getString("DestAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("MD")||Confirm.storeCode.equals("MDO"))
		 {
			 
			 // MD and MDO take the product from the pro extra instead of Confirm.productName; the
			 // other fields match G6.
			 String product=extras.getString("pro");
			 scode= DesKeyCipher.encryptPayload(this,product+";"+
					 extras.getString("moneygram ref")+";"+
					 extras.getString("DestAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G7"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("regPerson")+";"+
					 extras.getString("SourceAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G8"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G9")||Confirm.storeCode.equals("PE"))
		 {
			 // The extra message is inserted between the account type and the amount only when it
			 // is present and non-empty. The payload therefore has five fields or four.
			 String extraStr = extras.getString("extra message");
			 if(extraStr != null && !extraStr.equals("")) {
				 
					 scode=DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
		    								extras.getString("bill payaccount")+";"+
		    								extras.getString("SourceAccount type")+";"+
		    								 extraStr +";"+
		    								 extras.getString("AmountSMS")+";", pin);
			 }
			 else {

				 scode=DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
	    								extras.getString("bill payaccount")+";"+
	    								 extras.getString("SourceAccount type")+";"+
	    								 extras.getString("AmountSMS")+";", pin);
			 }
		 }
		 else if(Confirm.storeCode.equals("G37")||Confirm.storeCode.equals("G35")||Confirm.storeCode.equals("G36")||Confirm.storeCode.equals("G10")||Confirm.storeCode.equals("G33"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("bill merchant")+";"+
					 extras.getString("SourceAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G11"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("loan number")+";"+
					 extras.getString("SourceAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G12"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("loan number")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G13"))
		 {
			 // G13 uses encryptPayloadAlt, which takes no PIN, and its payload has no trailing
			 // ';'.
			 scode=DesKeyCipher.encryptPayloadAlt(this, Confirm.productName+";"+extras.getString("AmountSMS"));
		 }
		 else if(Confirm.storeCode.equals("G14"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G15"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("mobile or account")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G34"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("mobile or account")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G16"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G17"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("SourceAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G18"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G19"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("Secret")+";"+ extras.getString("dest phone")+";"+
					 extras.getString("SourceAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G20")||Confirm.storeCode.equals("G21"))
		 {
			 // G20 and G21 skip encryption. The eCheck extra is copied to ePin, Result opens with
			 // code 24, and the method returns before lastTransNo is touched.
			 extras.putString("ePin", extras.getString("eCheck"));
				Intent inte = MainActivity.sharedIntent;
				inte.setClass(EnterPinSMS.this, Result.class);
					Result.setResultCode(24);
			inte.putExtras(extras);
				startActivity(inte);
				
				finish();
				return;
		 }
		 else if(Confirm.storeCode.equals("G22"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G23"))
		 {
			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("Account")+";"+
					 extras.getString("SourceAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 }
		 else if(Confirm.storeCode.equals("QG")||Confirm.storeCode.equals("QG1")||Confirm.storeCode.equals("S101"))
		 {

			 scode= DesKeyCipher.encryptPayload(this, Confirm.productName+";"+
					 extras.getString("QRmessage")+";"+
					 extras.getString("SourceAccount type")+";"+
					 extras.getString("AmountSMS")+";", pin);
		 
		 }
		 else if(Confirm.storeCode.equals("G24")||Confirm.storeCode.equals("N24")||Confirm.storeCode.equals("A24")||Confirm.storeCode.equals("A25"))
		 {
			 // The OTP codes send "OTPPIN;" followed by the PIN and ';', encrypted with that same
			 // PIN. For example, PIN 1234 gives the plaintext "OTPPIN;1234;".
			 scode= DesKeyCipher.encryptPayload(this, "OTPPIN"+";"+pin+";", pin);
		 }
		 else if(Confirm.storeCode.equals("G25"))
		 {
			 // G25 passes the raw PIN to Result as ePin with code 45; it neither encrypts anything
			 // nor sets lastTransNo.
			 Result.setResultCode(45);
				extras.putString("ePin", pin);
				Intent inte = MainActivity.sharedIntent;
				inte.setClass(EnterPinSMS.this, Result.class);
				inte.putExtras(extras);
				startActivity(inte);
				finish();
				return;
			}
		 else if(Confirm.storeCode.equals("G26"))
		 {
			 // The first G26 entry keeps the PIN as ePin and continues to account selection. The
			 // second keeps it as ePin1 and opens Result with code 46. Clearing firstPinStep
			 // before leaving is what sends the next visit into the second branch.
			 if(firstPinStep){
				 	firstPinStep = false;

					extras.putString("ePin", pin);
					Intent inte = MainActivity.sharedIntent;
					inte.setClass(EnterPinSMS.this, SelectSourceAccountSMS.class);
					inte.putExtras(extras);
					startActivity(inte);
					finish();
					return;
				}
			 else{
				 
				 	firstPinStep = false;
					
					
					extras.putString("ePin1", pin);
					Result.setResultCode(46);
					Intent inte = MainActivity.sharedIntent;
					inte.setClass(EnterPinSMS.this, Result.class);
					inte.putExtras(extras);
					startActivity(inte);
					finish();
					return;
				}
		 }
		 else if(Confirm.storeCode.equals("G28")){ 
			 // The cheque codes use fixed prefixes instead of the product name. G28 (STPCHQ) and
			 // G29 (CONCHQ) carry a start and a stop cheque number, and G30 (REQCHQ) carries
			 // count, type and branch.
			 scode= DesKeyCipher.encryptPayload(this, "STPCHQ;"+
					 extras.getString("startChe")+";"+
					 extras.getString("stopChe")+";", pin);
			}
		 else if(Confirm.storeCode.equals("G29")){ 
			scode= DesKeyCipher.encryptPayload(this, "CONCHQ;"+
					 extras.getString("startChe")+";"+
					 extras.getString("stopChe")+";", pin);
		}
			else if(Confirm.storeCode.equals("G30")){ 
				scode= DesKeyCipher.encryptPayload(this, "REQCHQ;"+
						 extras.getString("NumChe")+";"+
						 extras.getString("typeChe")+";"+
						 extras.getString("branch")+";", pin);
		 }
			else if(Confirm.storeCode.equals("G33")){  
				scode= DesKeyCipher.encryptPayload(this, "REQCHQ;"+
						 extras.getString("NumChe")+";"+
						 extras.getString("typeChe")+";"+
						 extras.getString("branch")+";", pin);   
			}
		 else {
			// Unlisted codes still reach ProcessingSMS, but with the literal "N/A" as lastTransNo.
			scode="N/A";
			}
		// The payload travels through the static Confirm.lastTransNo rather than through extras;
		// only the extras bundle is put on the shared Intent before ProcessingSMS starts.
		Confirm.lastTransNo = scode;
		 Intent inte = MainActivity.sharedIntent;
			inte.setClass(EnterPinSMS.this, ProcessingSMS.class);
			inte.putExtras(extras);
			
			startActivity(inte);
			finish();

	 }


	

}
