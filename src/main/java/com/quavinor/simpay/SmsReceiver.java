/*
 * Turns incoming SMS broadcasts into a callback on a static SmsListener or, when no listener is
 * set, into records for a recognised payment text. onReceive joins the PDU parts and, only with a
 * null listener, checks sender and text, splits out number and amount and passes them to
 * recordPayment. That method clears the session, saves the base amount plus optional fee, donation
 * and tip rows, then sets ProductScreen and VoucherScreen flags. SMS Retriever broadcasts only
 * reach the listener.
 */
package com.quavinor.simpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import app.catalog.VoucherState;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import com.fenvevo.merchant.reader.util.Utils;
import com.technoprepay.tapAndGive.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class SmsReceiver extends BroadcastReceiver 
{

    /**
     * Static, so every receiver instance sees the listener set through setListener; while it is
     * non-null nothing is recorded here.
     */
    public static SmsListener        listener;
    
    private int recordPayment (Context context, String number, String fiat) {

    	String chargeMode = AppUtils.pref(context,  "chargetogle", "", true);
    	
    	DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
      	// The decimal separator is forced to '.' below, but grouping follows the default locale,
      	// so 1234.5 can print as "1,234.50".
      	DecimalFormat df = new DecimalFormat("#,###,##0.00" );
      	
      	otherSymbols.setDecimalSeparator('.');
      	
      	df.setDecimalFormatSymbols(otherSymbols);
 	 
		float fiatValue = Float.valueOf(fiat);
		 
		AppUtils.clearSession(context);
	
		VoucherState.setVoucherNumber(number);
		
		// Rounds to cents: 7.456 becomes 745.6, rounds to 746, giving 7.46.
		double fiatAvailable = Math.round((fiatValue * 1)*100.0)/100d;                

		
		AppUtils.saveRecord(context, df.format(fiatAvailable) , Confirm.productCode,  number);	 	
		
	
		
		
		String singleAmount = AppUtils.pref(context, "SingleAmt", "1", true);
	
		// PAYFEE products get no fee row; otherwise the store fee, rounded to cents, is saved as
		// USRFEE when "chargetogle" is "1" and as COMFEE otherwise.
		if (!Confirm.productCode.equals("PAYFEE")) {
			double fiatAvailableSurcharge = Math.round(TestBTCPAY.calculateStoreFee(context, fiatAvailable) * 1 * 100) / 100d;
			String strSurcharge = df.format(fiatAvailableSurcharge);
			
			Log.v("VOLLEY", "Acme SURCHARGE!\n" + ": " + strSurcharge + " " + number + "\n");



			if (chargeMode.equals("1")) {
				AppUtils.saveRecord(context, strSurcharge , "USRFEE", number);
			} else {
				AppUtils.saveRecord(context, strSurcharge , "COMFEE", number);
			}
		}
		
		if (Confirm.donationEnabled) {	
			// SingleAmt is read as cents, so the default "1" records 0.01 and "250" records 2.50.
			double fiatDonation =  Math.round(((Double.valueOf(singleAmount)/100) * 1)*100)/100d;

			AppUtils.saveRecord(context, df.format(fiatDonation) , "DONATE", number);

		}

		if (!Confirm.tipAmount.equals("0.00") && !Confirm.tipAmount.equals("0")) {
			// The tip is stored as the raw string, without reformatting.
			AppUtils.saveRecord(context, Confirm.tipAmount , "TIPPED", number);	
		}

		ProductScreen.resultCode = 93;
		ProductScreen.lastCode = Utils.getString(R.string.V_paymentreceived) + "\n";
		VoucherScreen.refreshPending = 1;
		// Always 1, which onReceive uses to set the confirmation flags.
		return 1;

	 }

	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {

		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) 
		{
			Bundle bundle         = intent.getExtras();			
    		if(bundle != null) 
    		{			
    			Object[] pdus =(Object[])bundle.get("pdus");						
    			if(pdus.length == 0) 
    			{
    				return;						
				}
							
	    		// Get the SMS message.
	    		SmsMessage[] msgs = new SmsMessage[pdus.length];						
	    		StringBuilder bodyText = new StringBuilder();
	    		
	    		// Multipart messages arrive as several PDUs; bodies are joined in order and the
	    		// sender comes from the first part.
	    		for (int i = 0; i < pdus.length; i++)
	    		{					
	    			msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
	    			bodyText.append(msgs[i].getMessageBody());
	    		}					
	    		
	    		String sender = msgs[0].getOriginatingAddress();	
	    		String message = bodyText.toString();
	    		
	    		// Pass the message text to interested activities.
	    		if(listener != null) 
	    		{
	    			listener.onSmsReceived(sender, message);
	    		}
	    		else 
	    		{
	    			Log.d("JCV1", "SMS: mylistener null IGNORE!");
	    			int recorded = 0;
	    			
	    			if  ((sender.equals("+15555550100"))&&(message.contains("Transaction paid successfully"))) {
	    				
	    				
	    				// Each marker becomes ';', so "Transaction paid successfully, numero de
	    				// telemovel N levantou 150.00 MZN as T" becomes ";;N;150.00; T", split
	    				// into "", "", N, "150.00", " T".
	    				String parts = message.replace ("Transaction paid successfully" , ";")
	    						.replace (", numero de telemovel " , ";")
	    						.replace ( " levantou " , ";")
	    						.replace ( " MZN as" , ";");
	    				
	    				// split drops trailing empty strings, so a text ending at " MZN as" still
	    				// yields four parts.
	    				String voucherComponents[]=parts.split(";");
	    				
	    				// [2] the payer's phone number, [3] the amount
	    				if (voucherComponents.length  >= 4) {
	    					
	    					recorded = recordPayment(context, voucherComponents[2].trim() , voucherComponents[3].trim());

						}
	    			}

	    			Log.d("JCV1", "SMS: mylistener null " + message);
	    			// The raw text is stored under "RecDetails" whether or not a payment was
	    			// recorded.
	    			AppUtils.pref(context, "RecDetails", message, false);


					// Only a recorded payment is confirmed.
					if (recorded == 1) {
					ProductScreen.resultCode = 93;
					ProductScreen.lastCode = Utils.getString(R.string.V_paymentreceived) + "\n";
					VoucherScreen.refreshPending = 1;
					}

	    		}				
	    	} 
	    	else 
	    	{					
	    		// display "MESSAGE ERROR"								
	    		if(listener != null) 
	    		{
	    			// Reached when the broadcast has no extras; without a listener nothing
	    			// happens.
	    			Log.d("JCV", "SMS: empty SMS");

	    			listener.onSmsError("empty SMS");	
	    		}					
	    	}	
		}
		else if(intent.getAction().equals(SmsRetriever.SMS_RETRIEVED_ACTION))
		{
			// SMStoeCash registers this receiver for the SMS Retriever API, whose broadcast holds
			// the message text itself instead of PDUs.
			String message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
			if(listener != null)
			{
				// Retriever messages carry no sender, so an empty string is passed.
				if(message != null) listener.onSmsReceived("", message);
				else listener.onSmsError("empty SMS");
			}
		}
	}
	
	public void setListener(SmsListener mylistener) 
	{		
		SmsReceiver.listener = mylistener;		
	}
	
	public interface SmsListener 
	{		
    	public void onSmsReceived(String sender, String message);
    	
    	public void onSmsError(String message);		
	}
	
 
	
}
