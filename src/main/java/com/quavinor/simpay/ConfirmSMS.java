/*
 * Builds the confirmation prompt for a pending transaction, then sends the user forward or back
 * depending on which button is pressed. onCreate reads the amount and account details from the
 * launching intent's extras. It formats the amount into the static Confirm.amount and
 * Confirm.formattedAmount fields and picks the prompt text from the static Confirm.storeCode. The
 * back and confirm handlers branch on the same store code to choose the next screen. All
 * navigation reuses MainActivity.sharedIntent, changing only its target class and sometimes adding
 * extras, so extras set by earlier screens travel along unless a key is overwritten.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.catalog.DesKeyCipher;

import com.technoprepay.tapAndGive.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ConfirmSMS extends Activity {
	TextView titleView;
	/**
	 * Bundle from the launching intent, kept in a field so the confirm handler can read it later;
	 * the G24 and N24 path adds an SMS entry to it before forwarding it.
	 */
	Bundle extras;
	TextView messageText;
	Button confirmButton;
	Button backButton;
	ProgressBar progressBar;
	private ImageView qrCodeImage;

	/**
	 * Consumes every key by returning true, so the system acts on no key at all; Back is turned
	 * into a click on the back button, so it follows the same store-code navigation as tapping
	 * that button.
	 */
	@Override
public boolean onKeyDown(int keyCode, KeyEvent event){
    	
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		backButton.performClick();
    	}
        return true;
    }
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
 		
		// A text size mode of "0" picks the normal layout and any other value picks the large one;
		// both layouts must define every view id looked up below.
		if(LoginScreen.textSizeMode.equals("0")) setContentView(R.layout.common_result);
		else setContentView(R.layout.common_result_big);
         
        extras = getIntent().getExtras();        
        
        backButton = (Button)findViewById(R.id.Plus);
        confirmButton = (Button)findViewById(R.id.NEXT);
        titleView =(TextView)findViewById(R.id.textView2);
        messageText =(TextView)findViewById(R.id.textView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// The result layout also carries a progress bar and a QR image; both are hidden here, and
		// nothing in this activity shows them again.
		progressBar.setIndeterminate(false);
		progressBar.setVisibility(View.INVISIBLE);
        titleView.setText("Confirm");        
		qrCodeImage = (ImageView)findViewById(R.id.qrcodeimg);
		qrCodeImage.setVisibility(View.INVISIBLE);
        
        String AmountSMS = extras.getString("AmountSMS");
        String Account = extras.getString("Account");
        // A missing AmountSMS extra falls back to "0", which displays as $0.00; a value that is
        // not a number makes Float.valueOf throw NumberFormatException, and onCreate fails.
        String str = "0";
    	if (AmountSMS!=null) str = AmountSMS;
    	// The amount arrives in cents; convert it to a rounded currency value
    	float toAmount = (float)(1.000)*Float.valueOf(str).floatValue();
    	// Worked example: AmountSMS "1234567" becomes 1234567f, and dividing by 100 gives about
    	// 12345.67 as a float; multiplying by 100.0 in double, rounding to 1234567 and dividing by
    	// 100.0 gives 12345.67.
    	float toAmount_leg = toAmount / 100;
    	double roundedAmount = Math.round(toAmount_leg*1 * 100.0) / 100.0;
		DecimalFormat myFormatter = new DecimalFormat("#,###,##0.00");
		// Only the decimal separator is forced to a dot; the grouping separator still comes from
		// the default locale's symbols.
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();  
	    dfs.setDecimalSeparator('.');  
	    myFormatter.setDecimalFormatSymbols(dfs); 
		// With comma grouping, 12345.67 formats as "12,345.67"; the next line prefixes "$" and
		// stores the same string in both Confirm.amount and Confirm.formattedAmount.
		Confirm.amount = myFormatter.format(roundedAmount);
		Confirm.formattedAmount = Confirm.amount = String.format("$%s", Confirm.amount);
		// Chooses the prompt text by store code, and each branch reads only the extras it needs. A
		// code that matches no branch shows "error", and the buttons still route it through their
		// default paths.
		if(Confirm.storeCode.equals("G2"))
        {	        	
        	messageText.setText("Deposit \n" + Confirm.amount + " to Account# " + Account + " proceed?");        	        	
        }
		else if (Confirm.storeCode.equals("G3"))
        {
        	messageText.setText("Withdraw \n" + Confirm.amount + " from Account " + Account + " proceed?");
        }
		else if (Confirm.storeCode.equals("G4"))
        {
        	String srcAccountType= extras.getString("SourceAccount type");
        	// Account type codes "1", "2" and "3" become Current, Saving and Wallet, and any other
        	// value is shown unchanged; many branches below repeat this mapping.
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	String destAccountType= extras.getString("DestAccount type");
        	if(destAccountType.equals("1")) destAccountType= "Current";
        	else if(destAccountType.equals("2")) destAccountType= "Saving";
        	else if(destAccountType.equals("3")) destAccountType= "Wallet";
        	messageText.setText("Transfer " + Confirm.amount+ " from " + srcAccountType + " to "+destAccountType+" Account"+"  Proceed?");
        }
		else if (Confirm.storeCode.equals("G5"))
        {
        	String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	String destAccountType= extras.getString("DestAccount type");
        	if(destAccountType.equals("1")) destAccountType= "Current";
        	else if(destAccountType.equals("2")) destAccountType= "Saving";
        	else if(destAccountType.equals("3")) destAccountType= "Wallet";
        	messageText.setText("Transfer " + Confirm.amount+ " from " + srcAccountType + " to "+destAccountType+" Account"+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("G6"))
        {
        	String moneygram_ref= extras.getString("moneygram ref");
        	String destAccountType= extras.getString("DestAccount type");
        	if(destAccountType.equals("1")) destAccountType= "Current";
        	else if(destAccountType.equals("2")) destAccountType= "Saving";
        	else if(destAccountType.equals("3")) destAccountType= "Wallet";
        	messageText.setText("Deposit " + "\nVoucher Ref:"+moneygram_ref+"\n"+destAccountType+" Account"+"  Proceed?");
        }
		else if (Confirm.storeCode.equals("MD")|Confirm.storeCode.equals("MDO"))
        {
        	String moneygram_ref= extras.getString("moneygram ref");
        	String destAccountType= extras.getString("DestAccount type");
        	if(destAccountType.equals("1")) destAccountType= "Current";
        	else if(destAccountType.equals("2")) destAccountType= "Saving";
        	else if(destAccountType.equals("3")) destAccountType= "Wallet";
        	messageText.setText("Deposit: " + Confirm.amount + "\nFrom:"+moneygram_ref+"\nTo:"+destAccountType+" Account"+"\nYou will receive SMS with instructions"+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("G7"))
        {
        	String destPerson = extras.getString("regPerson");
        	// Registered person numbers "1" to "4" become First to Fourth, and any other value is
        	// shown as given.
        	if(destPerson.equals("1")) destPerson = "First";
        	else if(destPerson.equals("2")) destPerson = "Second";
        	else if(destPerson.equals("3")) destPerson = "Third";
        	else if(destPerson.equals("4")) destPerson = "Fourth";
        	String srcAccountType = extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	messageText.setText("Transfer " + Confirm.amount+" From "+srcAccountType+" to "+destPerson+ " person registered Proceed?"); 
            
        }
		else if (Confirm.storeCode.equals("G9")|Confirm.storeCode.equals("PE"))
        {
        	String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	messageText.setText("Pay " + Confirm.amount+"\n From "+srcAccountType+ " to Bill "+extras.getString("bill payaccount") + "\n Proceed?");
        }
		else if (Confirm.storeCode.equals("G10")|Confirm.storeCode.equals("G35"))
        {
        	String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "";
        	else if(srcAccountType.equals("2")) srcAccountType= "";
        	else if(srcAccountType.equals("3")) srcAccountType= "";
        	messageText.setText("Pay " + Confirm.amount+"\n to Merchant"+"\n"+extras.getString("bill merchant")+"\n Proceed?");
        }
		else if (Confirm.storeCode.equals("G37"))
        {
			String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "";
        	else if(srcAccountType.equals("2")) srcAccountType= "";
        	else if(srcAccountType.equals("3")) srcAccountType= "";
        	messageText.setText("Load " + Confirm.amount+"\n to Account" + "\n" + extras.getString("bill merchant")+"\n Proceed?");
        }
		else if (Confirm.storeCode.equals("G36"))
        {
        	String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "";
        	else if(srcAccountType.equals("2")) srcAccountType= "";
        	else if(srcAccountType.equals("3")) srcAccountType= "";
        	messageText.setText("Make donation " + Confirm.amount +"\n to "+"\n" + Confirm.productTitle+"\n"+extras.getString("bill merchant")+"\n Proceed?");
        }
		else if (Confirm.storeCode.equals("G33"))
        {
        	String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "";
        	else if(srcAccountType.equals("2")) srcAccountType= "";
        	else if(srcAccountType.equals("3")) srcAccountType= "";
        	messageText.setText("Make payment of " + Confirm.amount + "\n to "+ "\n"+ extras.getString("bill merchant")+"\n Proceed?");
        }
		else if (Confirm.storeCode.equals("G11"))
        {
        	String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	messageText.setText("Pay " + Confirm.amount+"\n From "+srcAccountType+" to Loan"+"\n"+extras.getString("loan number")+"\n Proceed?");
        }
		else if (Confirm.storeCode.equals("G13"))
        {
        	messageText.setText("Bank Representant Will contact you Proceed?");
        }
		else if (Confirm.storeCode.equals("CA"))
        {
        	messageText.setText("Request sending Cashback\n to your registered bank account" +"\n\nAdmin Fees: $3.00 \nProceed?");
        }
		else if (Confirm.storeCode.equals("G15"))
        {
        	messageText.setText("Recharge \n" + extras.getString("mobile or account") + " \n"+ Confirm.productTitle + " \n"+Confirm.amount+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("G34"))
        {
			String phone= extras.getString("mobile or account");
			String bankLbl= extras.getString("bankID");
			// A 10-character value in "mobile or account" selects the form with the product title,
			// bank label and amount; any other length shows the "Remit to Wallet" wording. For
			// example, "5551234567" takes the first form.
			if(phone.length()==10){
				messageText.setText(Confirm.productTitle + "\n \n"+bankLbl+ "\n" + extras.getString("mobile or account") + " \n Amount: "+Confirm.amount+"\nProceed?");
			}else{
				messageText.setText("Remit to Wallet \n" + extras.getString("mobile or account") + " \n"+ Confirm.productTitle + " \n"+Confirm.amount+"\nProceed?");
			}
        	
        }
		else if (Confirm.storeCode.equals("G17"))
        {
			String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	messageText.setText("Transfer " + Confirm.amount + " From " + srcAccountType + "to Airtime Account?");
        }
		else if (Confirm.storeCode.equals("G19"))
        {
			String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "";
        	else if(srcAccountType.equals("2")) srcAccountType= "";
        	else if(srcAccountType.equals("3")) srcAccountType= "";
        	messageText.setText("Create " + Confirm.amount + " eCash Voucher "+"\n from your account?");
        }
		else if (Confirm.storeCode.equals("G20"))
        {
			String srcAccountType= extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "";
        	else if(srcAccountType.equals("2")) srcAccountType= "";
        	else if(srcAccountType.equals("3")) srcAccountType= "";
        	messageText.setText("Deposit eCash Voucher to your account?");        	
        }		
		else if (Confirm.storeCode.equals("QP"))
        {        	
			String check= extras.getString("eCheck");
        	messageText.setText("Deposit:" + "\n"+check);
        }
		else if (Confirm.storeCode.equals("G21"))
        {
			String check= extras.getString("eCheck");
        	messageText.setText("Obtain balance:" + "\n"+check);
        }
		else if (Confirm.storeCode.equals("G23"))
        {
			String srcAccountType= extras.getString("SourceAccount type");			
			if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	messageText.setText("Transfer "+Confirm.amount+"\nFrom "+srcAccountType+"\nTo \n"+Account+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("G24"))
        {        	  	
        	String srcAccountType = "";
        	srcAccountType = extras.getString("SourceAccount type");
        	// Here an unknown account type code is shown as "Error" instead of the raw value that
        	// the other branches keep.
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	else srcAccountType= "Error";
        	String destAccount = extras.getString("accountNo");
			messageText.setText("Transfer "+ Confirm.amount +"\nFrom "+srcAccountType+"\nTo "+"\n"+destAccount+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("N24"))
        {        	  	
        	String destAccount = extras.getString("accountNo");
        	// The account number is masked before display. For "1234567890123456" (length 16),
        	// positions 4 to 11 become '*', giving "1234********3456". With eight or fewer
        	// characters the loop does not run, and the number is shown in full.
        	Integer wlen = destAccount.length();
        	StringBuilder sb = new StringBuilder(destAccount);
        	// Mask all but the first and last four characters of the account number
        	for (int i = 4; i < wlen-4; i++)
        	 	sb.setCharAt(i, '*');
			// The static Confirm.pendingTag and Confirm.pendingCode fill the Name and Expiry
			// lines.
			messageText.setText("Charge "+ Confirm.amount +"\nFrom"+"\n"+"Acct: " +sb+"\nName: "+Confirm.pendingTag+"\nExpiry: "+Confirm.pendingCode+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("A24")|Confirm.storeCode.equals("A25"))
        {        	  	
        	String destAccount = extras.getString("accountNo");
			// Uses the amount label from string resources and always reports the account status as
			// Active, whatever the extras hold.
			messageText.setText("Trans. type: " + Confirm.productTitle +"\n"+ getString(R.string.amount) +" "+ Confirm.amount +"\nAcct: "+destAccount+"\nName: "+Confirm.pendingTag+"\nExpiry: "+Confirm.pendingCode+"\nAccount status: Active"+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("G25"))
        {        	  	
        	String srcAccountType = "";
        	srcAccountType = extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	String destAccount = extras.getString("accountNo");
			messageText.setText("Creat "+ Confirm.amount+ " Cheque From "+srcAccountType+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("G26"))
        {        	  	
        	String srcAccountType = "";
        	srcAccountType = extras.getString("SourceAccount type");
        	if(srcAccountType.equals("1")) srcAccountType= "Current";
        	else if(srcAccountType.equals("2")) srcAccountType= "Saving";
        	else if(srcAccountType.equals("3")) srcAccountType= "Wallet";
        	String destAccount = extras.getString("accountNo");
			messageText.setText("Creat "+ Confirm.amount+ " Cheque From "+srcAccountType+"\nProceed?");
        }
		else if (Confirm.storeCode.equals("G28"))
        {
        	// For G28 the startChe and stopChe extras are shown as start and end numbers; G29
        	// below shows the same two extras as cheque and amount.
        	messageText.setText("Start Number: "+extras.getString("startChe")+"\n EndNumber: "+extras.getString("stopChe")+"\nProceed?"); 
		}			
		else if (Confirm.storeCode.equals("G29"))
        {
        	messageText.setText("Cheque: "+extras.getString("startChe")+"\n Amount: "+extras.getString("stopChe")+"\nProceed?"); 
		}	
		else if (Confirm.storeCode.equals("G30"))
        {
        	messageText.setText("Type: "+extras.getString("typeChe")+"\n Number: "+extras.getString("NumChe")+"\nBranch: "+extras.getString("branch")+"\nProceed?"); 
		}
		else
		{
			messageText.setText("error");
		}        
		
        // The title colours are applied after the text is chosen, giving a red background with
        // white text, the same as in CountrySel.
        titleView.setBackgroundColor(Color.rgb(211, 46, 18));
        titleView.setTextColor(Color.rgb(255, 255, 255));     
        
		// Orientation is fixed by the static LoginScreen.portrait flag, not by the device's
		// rotation.
		if(LoginScreen.portrait == true){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
        
        // Back routes by store code, and codes not listed go to EnterAmount. Each branch calls
        // finish, so this confirmation screen does not stay on the back stack.
        backButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {               
            	if(Confirm.storeCode.equals("G6")|Confirm.storeCode.equals("MD")|Confirm.storeCode.equals("MDO"))
            	{
            		// The shared intent is changed in place: setClass retargets it, and any extras
            		// it already holds go with it to the next screen.
            		Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, SelectDestAccountSMS.class);
        			startActivity(intent);
        			finish();
        			return;
            	}
            	else if(Confirm.storeCode.equals("G13")|Confirm.storeCode.equals("CA"))
            	{
            		Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, ProductScreen.class);
        			startActivity(intent);
        			finish();
        			return;
            	}
            	else if(Confirm.storeCode.equals("G20"))
            	{
            		Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, EnterDestPerson.class);
        			startActivity(intent);
        			finish();
        			return;
            	}
            	else if(Confirm.storeCode.equals("G21"))
            	{
	            	// Both this branch and the G24/N24 branch add where=0 and AmountSMS="0" before
	            	// opening NewMainScreen, overwriting any earlier values for those keys in the
	            	// shared intent.
	            	Bundle bundleResult = new Bundle();
					bundleResult.putShort("where", (short)0);
					bundleResult.putString("AmountSMS", "0");
					
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(ConfirmSMS.this,NewMainScreen.class);
					intent.putExtras(bundleResult);
					
					startActivity(intent);
					finish();
					return;
            	}
            	else if(Confirm.storeCode.equals("G24")|Confirm.storeCode.equals("N24"))
        		{
        			Bundle bundle = new Bundle();
        			bundle.putShort("where", (short)0);
        			bundle.putString("AmountSMS", "0");
        			
        			Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, NewMainScreen.class);
        			intent.putExtras(bundle);
        			startActivity(intent);
        			finish();
        			return;					
        		}
            	else if(Confirm.storeCode.equals("G28"))
        		{
        			Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, EnterInfo.class);
        			startActivity(intent);
        			finish();
        			return;					
        		}
            	else if(Confirm.storeCode.equals("G29"))
        		{
        			Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, EnterInfo.class);
        			startActivity(intent);
        			finish();
        			return;					
        		}
            	else if(Confirm.storeCode.equals("G30"))
        		{
        			Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, Enter3Info.class);
        			startActivity(intent);
        			finish();
        			return;					
        		}
            	Intent intent = MainActivity.sharedIntent;
    			intent.setClass(ConfirmSMS.this, EnterAmount.class);
    			startActivity(intent);
    			finish();
    			return;				
            }
        });

        
        // Confirm also routes by store code; G26 and any code without a branch go to EnterPinSMS
        // with the shared intent as it stands, while G13 goes to EnterAmount instead.
        confirmButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(Confirm.storeCode.equals("G13")){
					Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, EnterAmount.class);
        			startActivity(intent);
        			finish();
        			return;
				}
				else if (Confirm.storeCode.equals("CA"))
				{
					// The result code is set before Result starts, so that screen finds 22 in
					// place when it opens.
					Result.setResultCode(22);
    				Intent intent = MainActivity.sharedIntent;
    				intent.setClass(ConfirmSMS.this, Result.class);
    				startActivity(intent);
					finish();
					return;
				}
				else if (Confirm.storeCode.equals("G21"))
				{
					// The SMS extra is copied into Confirm.lastTransNo, and the whole launching
					// bundle is forwarded to the PIN screen.
					Confirm.lastTransNo = extras.getString("SMS");
					
					Intent intent = MainActivity.sharedIntent;
    				intent.setClass(ConfirmSMS.this, EnterPinSMS.class);    				
    				intent.putExtras(extras);    				
    				startActivity(intent);
    				finish();
    				return;
				}
				else if(Confirm.storeCode.equals("G24")|Confirm.storeCode.equals("N24"))
        		{
					// Builds a semicolon-separated request from the raw extras, not the formatted
					// amount. For example, account "12345678", type "1" and amount "2500" give
					// "PAYDBC;12345678;1;2500;".
					String srcTransfer = "PAYDBC;";					
					String accountNo = extras.getString("accountNo");					
					String accountType = extras.getString("SourceAccount type");
					String amount = extras.getString("AmountSMS");
					srcTransfer += accountNo+";"+accountType+";"+amount+";";
					
					// The request is encrypted through DesKeyCipher.encryptPayloadAlt, and the
					// result is stored under SMS in extras, replacing any earlier value, so the
					// PIN screen receives it with the rest of the bundle.
					String req = DesKeyCipher.encryptPayloadAlt(ConfirmSMS.this, srcTransfer);
					extras.putString("SMS", req);
					// Sets the static ProcessingSMS.goToPin flag before the PIN screen starts;
					// nothing in this activity clears it.
					ProcessingSMS.goToPin = true;
        			
        			Intent intent = MainActivity.sharedIntent;
        			intent.setClass(ConfirmSMS.this, EnterPinSMS.class);
        			intent.putExtras(extras);
        			startActivity(intent);
        			finish();
        			return;					
        		}
				else if(Confirm.storeCode.equals("G26"))
				{
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(ConfirmSMS.this, EnterPinSMS.class);
					startActivity(intent);
					finish();
					return;
				}
				else if(Confirm.storeCode.equals("EV"))
				{
					// Confirming EV opens ProductScreen with the cate extra set to "Load Funds",
					// added to whatever extras the shared intent already holds.
					String prodType= "Load Funds";
					Bundle bundleData = new Bundle();
					bundleData.putString("cate", prodType);
					
					Intent intent = MainActivity.sharedIntent;
					intent.setClass(ConfirmSMS.this, ProductScreen.class);
					intent.putExtras(bundleData);
					startActivity(intent);
					finish();
					return;
				}
				Intent intent = MainActivity.sharedIntent;
				intent.setClass(ConfirmSMS.this, EnterPinSMS.class);
				startActivity(intent);
				finish();
				return;
			}
		});
    }
}
