/*
 * Lets the user enter or edit the credential for the payment option named by the "cryptokey"
 * preference. onCreate reads that option, fills keyField from the option's own preference key (the
 * fallback option also fills wompiIdField) and hides the entry widgets this screen does not use.
 * Next writes the fields back under the same keys, sets "CryptoActivated" and moves to
 * NewMainScreen through the shared MainActivity intent. onResume takes a pending value longer than
 * 20 characters from the static EnterPhone.phoneNumber, trims it for some options, places it in a
 * field and resets the static to a single space so it is used once.
 */
package com.quavinor.simpay;

import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import tron.TronKeyPair;

public class EnterKeysOnly extends Activity {

	Button plusButton, nextButton,  scanButton, fromFileButton,pasteButton;
	TextView hintView, countryLabel, phoneLabel, labelView, gtAccountLabel;
	TextView titleView, subtitleView,referralLabel;
	EditText firstField, secondField, gtAccountField, phoneField,wompiIdField,keyField;
	  String blank=" ";
	   public static  Boolean flagBoxedCopy=false;
	   public static boolean loaded=false;
	  public static Boolean flagBoxed=false;
	  private static ImageView fixedImageView ;
	  
	  /**
	   * Asks for focus only when the view lacks it, then posts showSoftInput to the view's queue
	   * so it runs after the current work, such as the rest of onCreate, has finished; SHOW_FORCED
	   * keeps the keyboard up.
	   */
	  private void showKeyboard(final Context context, final EditText inputView) {
	        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        if(!inputView.hasFocus())
	           inputView.requestFocus();

	        inputView.post(new Runnable() {
	            @Override
	            public void run() {
	                imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
	            }     
	        });
	    }
	  
	ProgressBar progressBar;
	Bundle savedState;
	String pendingValue = null, pendingOther = null;
	EditText referralField;
	Spinner countrySpinner,pickUpSpinner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initActivity(this);
		if (LoginScreen.textSizeMode.equals("0")) {
			setContentView(R.layout.enternkeysonly);
		} else {
			setContentView(R.layout.enternkeysonly);
		}

		savedState = new Bundle();
		AppUtils.sessionActive = false;
		VoucherScreen.resetVoucherState();

		plusButton = (Button) findViewById(R.id.Plus);
		nextButton = (Button) findViewById(R.id.NEXT);
		firstField = (EditText) findViewById(R.id.editText1);
		labelView = (TextView) findViewById(R.id.textView1);
		secondField = (EditText) findViewById(R.id.editText2);
		gtAccountField = (EditText) findViewById(R.id.editGTAcc);
		phoneLabel = (TextView) findViewById(R.id.textPhone);
		phoneField = (EditText) findViewById(R.id.editPhone);
		referralField = (EditText) findViewById(R.id.Referral);
		referralLabel = (TextView) findViewById(R.id.Referraltag);
		referralField.setVisibility(View.INVISIBLE);
		referralLabel.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.textView2);
		subtitleView = (TextView) findViewById(R.id.textView3);
		gtAccountLabel = (TextView) findViewById(R.id.textGTAcc);
		hintView = (TextView) findViewById(R.id.textView);
		countryLabel = (TextView) findViewById(R.id.country);

		wompiIdField = (EditText) findViewById(R.id.editWompiID);
		keyField = (EditText) findViewById(R.id.editWebhook);
		fixedImageView = (ImageView) findViewById(R.id.fixed_image); 
		
		
		fixedImageView.setVisibility(View.INVISIBLE);

		scanButton = (Button) findViewById(R.id.SCAN);
		pasteButton = (Button) findViewById(R.id.paste);
		fromFileButton = (Button) findViewById(R.id.FromFile);
		titleView.setText(getResources().getString(R.string.ID_Enterinfo));
		pickUpSpinner = (Spinner) findViewById(R.id.editPickUp2);
		countrySpinner = (Spinner) findViewById(R.id.countryPickUp);
		titleView.setBackgroundColor(Color.rgb(211,46,18));
		titleView.setTextColor(Color.rgb(255,255,255));

		
		// Orientation follows the global LoginScreen.portrait flag rather than the device.
		if (LoginScreen.portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		String key;

		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);  
		progressBar.setIndeterminate(true);

		// Scan, file and paste start hidden; their listeners are still registered below.
		scanButton.setVisibility(View.INVISIBLE);
		fromFileButton.setVisibility(View.INVISIBLE);
		pasteButton.setVisibility(View.INVISIBLE);
		
		 titleView.setVisibility(View.VISIBLE);
		 
		   // The default is a single space, which matches none of the option names, so with
		   // nothing stored the final else branch (key plus id) is taken.
		   String selected = AppUtils.pref(this, "cryptokey"," ", true);
		  
			 // A stored value of "0" means no key has been saved yet
			 if (selected.equals("Nodle")|| selected.equals("Unique")) {
				 
				    // Each branch reads its own preference key with an empty default, so the field
				    // is empty both when nothing is stored and when "0" is stored.
				    key = AppUtils.pref(this, "keyOwner", "", true);
					if (key.equals( "0"))
					{
						key="";
					}
					keyField.setText(key);
					
				} else if (selected.equals("Bitnob")) {
					
					 key = AppUtils.pref(this, "keyBitnob", "", true);
						if (key.equals( "0"))
						{
							key="";
						}
						keyField.setText(key);
					}
					
					else if (selected.equals("TRX")) { 
						 key = AppUtils.pref(this, "TRXPRivkey", "", true);
							if (key.equals( "0"))
							{
								key="";
							}
							keyField.setText(key);
				}
					else if (selected.equals("netcents")) {
						
						 key = AppUtils.pref(this, "keynetcents", "", true);
							if (key.equals( "0"))
							{
								key="";
							}
							keyField.setText(key);
						}
					else if  (selected.equals("BTCPAY")) {
						
						 key = AppUtils.pref(this, "keyBTCPas", "", true);
							if (key.equals( "0"))
							{
								key="";
							}
							keyField.setText(key);
						}
					else if  (selected.equals("Strike")) {
						
						 key = AppUtils.pref(this, "keyStrike", "", true);
							if (key.equals( "0"))
							{
								key="";
							}
							keyField.setText(key);
						}
					else {
						
						wompiIdField.getText().toString(); 
						key = AppUtils.pref(this, "keyWompyKey", "", true);
						if (key.equals( "0"))
						{
							key="";
						}
						
						keyField.setText(key);
						// Only the fallback option has a second value, an id, which is loaded into
						// wompiIdField the same way as the key.
						String method2 = AppUtils.pref(this, "keyWompyId", "", true);
						if (method2.equals( "0"))
						{
							method2="";
						}
						
						wompiIdField.setText(method2);
					}
					// Reached after every branch, so keyField is visible whatever the option.
					keyField.setVisibility(View.VISIBLE);
			
		// Hides the phone, account and text widgets that belong to other entry screens sharing
		// this layout.
		phoneLabel.setVisibility(View.INVISIBLE);
		subtitleView.setVisibility(View.INVISIBLE);
		firstField.setVisibility(View.INVISIBLE);
		labelView.setVisibility(View.INVISIBLE);
		secondField.setVisibility(View.INVISIBLE);
		gtAccountLabel.setVisibility(View.INVISIBLE);
		gtAccountField.setVisibility(View.INVISIBLE);
		phoneField = (EditText) findViewById(R.id.editPhone);
		phoneField.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		pickUpSpinner.setVisibility(View.INVISIBLE);
		
		
		
	  // Leaves without saving anything; the back key triggers this same click.
	  plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared intent is reused and only retargeted with setClass, so any extras
					// it already carries go along to NewMainScreen.
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterKeysOnly.this, NewMainScreen.class);
					startActivity(intent);
					finish();
				}
			});	
		
	  nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar is shown while the values are saved; it is hidden again only on the
				// failure path, since success finishes the activity.
				progressBar.setVisibility(View.VISIBLE);  
				progressBar.invalidate();
				
				  String method=wompiIdField.getText().toString(); 
				  String key=keyField.getText().toString();
				  // The option is read again at click time, so the value is saved under the same
				  // key it was loaded from in onCreate; two option names share "keyOwner".
				  String selected = AppUtils.pref(EnterKeysOnly.this, "cryptokey"," ", true);
				  
						if (selected.equals("Unique")) {
							 AppUtils.pref(EnterKeysOnly.this, "keyOwner",key, false);
						}
						else if (selected.equals("Nodle")) { 
							 AppUtils.pref(EnterKeysOnly.this, "keyOwner",key, false);
						}
						else if (selected.equals("Bitnob")) { 
							 AppUtils.pref(EnterKeysOnly.this, "keyBitnob",key, false);
						} 
						else if (selected.equals("TRX")) { 
							 // The stored key is kept so the catch block can put it back if the
							 // new key is rejected.
							 String previousTrxKey = AppUtils.pref(EnterKeysOnly.this, "TRXPRivkey", "", true);
							 // The new key is stored before it is checked; it stays only if the
							 // key pair can be built.
							 AppUtils.pref(EnterKeysOnly.this, "TRXPRivkey",key, false);
						
								// For TRX the field holds a private key; the derived Base58
								// address is stored as "keyUSDTowner" and as "RecDetails" text,
								// e.g. "Public Key: " followed by the address. If the constructor
								// throws, the earlier key is written back, nothing else is saved
								// and the screen stays open.
								try {
								
									TronKeyPair generator;
									generator = new TronKeyPair(key);
									 generator.getPrivateKey();
									 generator.getPrivateKey();
									 String tronBase58 = generator.getBase58Address();
									 String tronHex = generator.getHexAddress();

									            Log.v("TRON", "Base58 " + tronBase58 + " hex " + tronHex); 
        
									    AppUtils.pref(EnterKeysOnly.this, "keyUSDTowner", tronBase58, false);
									    // The address is also kept in memory on AppUtils for other
									    // screens.
									    AppUtils.lastTrxAddress=tronBase58;
									    String data ="Public Key: "+tronBase58;
									    AppUtils.pref(EnterKeysOnly.this, "RecDetails",data, false);

								} catch (Exception e) {
						
									AppUtils.pref(EnterKeysOnly.this, "TRXPRivkey", previousTrxKey, false);
									progressBar.setVisibility(View.INVISIBLE);
									Log.e("KEY", e.getMessage());
									return;
								}
								
								 // Writes the same key a second time, after the address step
								 // succeeded.
								 AppUtils.pref(EnterKeysOnly.this, "TRXPRivkey",key, false);
						}
						
						else if (selected.equals("netcents")) { 
							 AppUtils.pref(EnterKeysOnly.this, "keynetcents",key, false);
						}
						else if (selected.equals("BTCPAY")) { 
							 AppUtils.pref(EnterKeysOnly.this, "keyBTCPas",key, false);
						}
						else if (selected.equals("Strike")) { 
							 AppUtils.pref(EnterKeysOnly.this, "keyStrike",key, false);
						}
						else {
							 AppUtils.pref(EnterKeysOnly.this, "keyWompyKey",key, false);
							 AppUtils.pref(EnterKeysOnly.this, "keyWompyId",method, false);
						}
						 // Set for every option, but only after the key-pair step (when it
						 // applies) did not return early.
						 AppUtils.pref(EnterKeysOnly.this, "CryptoActivated","1", false);
					
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(EnterKeysOnly.this, NewMainScreen.class);
					startActivity(intent);
					finish();
			}
		});
			
	  // Opens the scan screen with request code 1 and FLAG_ACTIVITY_CLEAR_TOP.
	  scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
				          intent.setClass(EnterKeysOnly.this, TestScanActivity.class);
				          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				          startActivityForResult(intent, 1);
			}});
	  
	  // Clears the selected option's credential by storing a single space, not "" or "0". On the
	  // next load the space is not "0", so keyField shows one space rather than being empty.
	  fromFileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   
				  String selected = AppUtils.pref(EnterKeysOnly.this, "cryptokey"," ",true);
					if (selected.equals("Unique")) { 
						 AppUtils.pref(EnterKeysOnly.this, "keyOwner"," ", false);
						 	keyField.setText("");
					}
					else if (selected.equals("Nodle")) { 
						 AppUtils.pref(EnterKeysOnly.this, "keyOwner"," ", false);
						 	keyField.setText("");
					}
					else if (selected.equals("Bitnob")) {
						 AppUtils.pref(EnterKeysOnly.this, "keyBitnob"," ", false);
						 	keyField.setText("");
					}
					else if (selected.equals("TRX")) {
						 AppUtils.pref(EnterKeysOnly.this, "TRXPRivkey"," ", false);
						 	keyField.setText("");
					}
					
					else if (selected.equals("netcents")) {
						 AppUtils.pref(EnterKeysOnly.this, "keynetcents"," ", false);
						 	keyField.setText("");
					}
					else if (selected.equals("BTCPAY")) {
						 AppUtils.pref(EnterKeysOnly.this, "keyBTCPas"," ", false);
						 	keyField.setText("");
					}
					
					else if (selected.equals("Strike")) {
						 AppUtils.pref(EnterKeysOnly.this, "keyStrike"," ", false);
						 	keyField.setText("");
					}
					else {
						 AppUtils.pref(EnterKeysOnly.this, "keyWompyKey"," ", false);
						 	keyField.setText("");
						 	
							 AppUtils.pref(EnterKeysOnly.this, "keyWompyId"," ", false);
							 wompiIdField.setText("");
					}
			}});

	  pasteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  
				    ClipboardManager clipboard =
				    		(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

				    // Nothing is pasted when the clipboard is empty or its first item has no text.
				    if (!(clipboard.hasPrimaryClip()))
				    {
				    	return;
				    }
         
				    // Only the first clip item is used.
				    CharSequence clipText = clipboard.getPrimaryClip().
				    getItemAt(0).getText();
				    if (clipText == null)
				    {
				    	return;
				    }
				    String clip = clipText.toString();
					  String selected = AppUtils.pref(EnterKeysOnly.this, "cryptokey"," ", true);
					
				    if (selected.equals("Unique")) { 
						keyField.setText(clip);
					}
					else if (selected.equals("TRX")) { 
						keyField.setText(clip);
					}
					else if (selected.equals("Nodle")) { 
						keyField.setText(clip);
					}
					else if (selected.equals("Bitcoin")) { 
						keyField.setText(clip);
					}
					
					else if (selected.equals("netcents")) { 
						keyField.setText(clip);
					}
					else if (selected.equals("BTCPAY")) { 
						keyField.setText(clip);
					}
					else if (selected.equals("Strike")) { 
						keyField.setText(clip);
					}
					else {
						
						  // Reads the stored id, not the field: with nothing saved the default " "
						  // has length 1, under 20, so the clip goes into the id field; once a
						  // saved id is 20 or more characters long, clips go into keyField.
						  String secKey=AppUtils.pref(EnterKeysOnly.this, "keyWompyId"," ", true);
						  
						  // A short stored id means the id is still missing, so the clip fills it
						  if(secKey.length()<20)
						   	  {
								wompiIdField.setText(clip);
						   	  }
						  else
						  {
						     keyField.setText(clip);
						  }
					}
			}});
	  
	  // Runs last, after every view and listener is set up.
	  showKeyboard(this,keyField);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		 AppUtils.pref(this, "keyWompyId"," ", true);
		 AppUtils.pref(this, "keyWompyKey"," ", true);
	
		    String selected = AppUtils.pref(this, "cryptokey"," ", true);
		 
		  if (selected.equals("TRX")) {  
			  // Only values longer than 20 characters are taken; the single space written back
			  // (length 1) keeps the same value from being applied on the next resume.
			  if(EnterPhone.phoneNumber.length()>20)
			    {
	    		   String daa =EnterPhone.phoneNumber ;
	    		   
	    		   EnterPhone.phoneNumber =" ";
				   keyField.setText(daa);
				   wompiIdField.invalidate();
				}
		    }
		  else 
		  if (selected.equals("TRX")) {  
			  if(EnterPhone.phoneNumber.length()>20)
			    {
				   AppUtils.syncTrxState();
				   String daa =EnterPhone.phoneNumber ;
				 Log.d("TRON",daa);
	    		   EnterPhone.phoneNumber =" ";
				   keyField.setText(daa);
				   wompiIdField.invalidate();
				}
		    }
		  else if (selected.equals("Bitnob")) { 
			  if(EnterPhone.phoneNumber.length()>20)
			   {
	    		   String daa =EnterPhone.phoneNumber ;
	    		   EnterPhone.phoneNumber =" ";
				   keyField.setText(daa);
				   wompiIdField.invalidate();
				}
		   }
		  else 
			  if (selected.equals("netcents")) { 
		    	  if(EnterPhone.phoneNumber.length()>20)
		    	  {
		    		  String daa =EnterPhone.phoneNumber ;
		    		  EnterPhone.phoneNumber =" ";
		    		  keyField.setText(daa);
		    		  wompiIdField.invalidate();
		    	  }
		      }
			  else 
				  if (selected.equals("BTCPAY")) { 
			    	  if(EnterPhone.phoneNumber.length()>20)
			    	  {
			    		  String daa =EnterPhone.phoneNumber ;
			    		  EnterPhone.phoneNumber =" ";
			    		  keyField.setText(daa);
			    		  wompiIdField.invalidate();
			    	  }
			      }
		  
				  else if (selected.equals("Nodle")) { 
				    	if(EnterPhone.phoneNumber.length()>20)
			    		{
				    		// Example: "abc&pk=XYZ" becomes "XYZ", and this is stored back in
				    		// phoneNumber before the next check runs on it.
				    		if(EnterPhone.phoneNumber.contains( "&pk="))
				    		{
			    		String first = EnterPhone.phoneNumber;
			    		// Keep the rest of the string after the "&pk=" marker
			    		 first = first.substring(first.indexOf("&pk=") + 4);
			    		 Log.d("JCV",first); 
			    		 EnterPhone.phoneNumber=first;
				    		}
				    		// Runs after the "&pk=" trim, on the already trimmed value.
				    		if(EnterPhone.phoneNumber.contains( "substrate:"))
				    		{
				    		// Example: "substrate:ADDR:1" becomes "ADDR". The trim needs a second
				    		// colon after the first; without it the second substring call gets an
				    		// end of -1 and throws.
				    		String first = EnterPhone.phoneNumber;
				    		// Keep the part between the first and the second colon
				    		 first = first.substring(first.indexOf(":") + 1);
				    		 first = first.substring(0, first.indexOf(":") );
				    		 Log.d("JCV",first); 
				    		 EnterPhone.phoneNumber=first;
					    	}
				    		
			    			String daa =EnterPhone.phoneNumber ;
			    			EnterPhone.phoneNumber =" ";
		    		
			    			keyField.setText(daa);
			    			wompiIdField.invalidate();
			    		}
			    }
				  else if (selected.equals("Unique")) { 
				    	if(EnterPhone.phoneNumber.length()>20)
			    		{
				    		if(EnterPhone.phoneNumber.contains( "substrate:"))
				    		{
				    		// Same trim as the Nodle branch: "substrate:ADDR:1" becomes "ADDR",
				    		// and a second colon must follow the first.
				    		String first = EnterPhone.phoneNumber;
				    		// Keep the part between the first and the second colon
				    		 first = first.substring(first.indexOf(":") + 1);
				    		 first = first.substring(0, first.indexOf(":") );
				    		 Log.d("JCV",first); 
				    		 EnterPhone.phoneNumber=first;
					    	}
				    		
			    			String daa =EnterPhone.phoneNumber ;
			    			EnterPhone.phoneNumber =" ";
		    		
			    			keyField.setText(daa);
			    			wompiIdField.invalidate();
			    		}
			    }
				  
		  else if (selected.equals("Strike")) {  
		    	  if(EnterPhone.phoneNumber.length()>20)
		    	  {
		    		  String daa =EnterPhone.phoneNumber ;
		    		  EnterPhone.phoneNumber =" ";
		    		  keyField.setText(daa);
		    		  wompiIdField.invalidate();
		    	  }
		      }
		  
		  else {
			    
		    // Unlike the paste button, this uses the id field's current text. Example: an empty id
		    // field (length 0) receives the value; once the id has 20 or more characters, the next
		    // value goes to keyField.
		    String secKey = wompiIdField.getText().toString();
		    	
		    	if(EnterPhone.phoneNumber.length()>20)
		    	{
		    		if(secKey.length()<20)
		    		{
		    			String daa =EnterPhone.phoneNumber ;
			    		 EnterPhone.phoneNumber =" ";
		    		     wompiIdField.setText(daa);
		    		 
		    		     wompiIdField.invalidate();
		    		}
		    		else
		    		{
		    			String daa =EnterPhone.phoneNumber ;
		    			 EnterPhone.phoneNumber =" ";
		    		     keyField.setText(daa);
		    		     
		    		     wompiIdField.invalidate();
		    		}
		    	}
		    }
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the plus button; every key event that reaches this method is reported
        // handled, so none gets the default activity handling.
        if (keyCode==KeyEvent.KEYCODE_BACK){
        	plusButton.performClick();
        }
        return true;
    }
}
