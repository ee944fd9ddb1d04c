/*
 * Collects a payment amount and charges it through the SumUp reader SDK, then records the outcome
 * and hands off to the voucher screen. onCreate sets up the amount screen and, for a fixed set of
 * product and store codes, fills Confirm.amount from shared state. It then either opens the SDK
 * login or starts checkout at once, and a successful login result also starts checkout.
 * startCheckout builds the payment from the shared Confirm.amount string, so that value must hold
 * a decimal number before it runs. onActivityResult writes sale, fee, donation and tip records on
 * success, sets receipt and result fields on other screens, and reuses MainActivity.sharedIntent
 * to open VoucherScreen.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.VoucherState;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import com.fenvevo.merchant.reader.api.SumUpPayment;
import com.technoprepay.tapAndGive.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.UUID;

public class VariableForSumup extends Activity {

    /**
     * Request codes passed to the SDK's login and checkout launches. onActivityResult switches on
     * them to tell which result came back, so each value must stay distinct.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_PAYMENT = 2;
    private static final int REQUEST_CODE_PAYMENT_SETTINGS = 3;

    /**
     * Static, so it outlives this activity instance. The payment-result branch clears it whenever
     * result data arrives, whatever the outcome.
     */
    private static boolean checkoutActive;

    private int counter = 0;
    /**
     * The amount in whole cents, derived by multiplying the parsed float by 100.
     */
    private int amountCents = 0;
    boolean pending = false;
    Button nextButton;
    Button plusButton;


    TextView messageText;
    TextView resultCodeView;
    TextView resultView;
    EditText amountInput;
    TextView meterView;
    TextView nameView;
    Bundle intentExtras;
	/**
	 * Static and read across screens. After parsing it holds the amount in cents as a string, such
	 * as "1250" for 12.50; just before that it briefly holds the raw typed text.
	 */
	static  public String lastAmountText  = "";

    /**
     * Blanks the message and result-code labels so text from a previous SDK result never sits
     * beside a new one.
     */
    private void clearResults() {
        messageText.setText("");
        resultCodeView.setText("");
    }

    /**
     * Reads the currency (default "USD"), the terminal key and the receipt e-mail from
     * preferences. It then launches the SDK checkout under REQUEST_CODE_PAYMENT, and the result
     * arrives later in onActivityResult.
     */
    void startCheckout() {
        final String currencyCode = AppUtils.pref(this, "CurrencyCode", "USD",true);

        final String   keyForterminal      = AppUtils.pref(this, "keyTer", "" ,true);
        final String   emailFor            = AppUtils.pref(this, "email", "",true);


        // The total comes from Confirm.amount through new BigDecimal, which throws
        // NumberFormatException unless that string is a plain decimal number such as "12.5". A
        // fresh random UUID is made on every call, so a repeated checkout gets a new transaction
        // id.
        SumUpAPI.checkout(this, SumUpPayment.builder()
                // mandatory parameters
                .total(new BigDecimal(Confirm.amount))
                .currency( AmountForSumup.toCurrency(currencyCode))
                .title("Sumup POS")
                .receiptEmail(emailFor)
                .receiptSMS(" ")
                .addAdditionalInfo("AccountId", keyForterminal)
                .addAdditionalInfo("From" , "N/A")
                .addAdditionalInfo("To" , "N/A")
                .foreignTransactionId(UUID.randomUUID().toString())    // unique identifier, on processing you get this id back with the result data
                // optional: skip the success screen
                .skipSuccessScreen()
                // optional: skip the failed screen
                .skipFailedScreen()
                .build(), REQUEST_CODE_PAYMENT);
    }


    /**
     * Hides the soft keyboard using the window token of the root content view. The context must be
     * an Activity, because it is cast to one to find that view.
     */
    public void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = ((Activity) ctx).findViewById(android.R.id.content);
        inputManager.hideSoftInputFromWindow(v
                .getRootView().getWindowToken(), 0);
    }

    public void showKeyboard(Context ctx, EditText view) {
        final InputMethodManager inputMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus is requested first because the input method only shows for a focused view.
        if (!view.hasFocus()) view.requestFocus();
        // Posting defers the show request to the view's message queue, so it runs after the
        // current layout pass and not before the view is ready to take input.
        view.post( new Runnable() {
            public void run() {
                inputMgr.showSoftInput( view, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * True for null, empty or whitespace-only text such as "  ".
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

	public void processAmount(String enteredamount)
    {
        if (!isBlank(enteredamount)) {
            int  enteramount = Integer.valueOf(enteredamount);
        }
        final String   currencyCode       = AppUtils.pref(this, "CurrencyCode", "0",true);

        Confirm.storeCode.equals("XQ");
	}

	/**
	 * Back acts like the plus button and leaves for the product or main screen. True is returned
	 * for every key, so no key reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        if (keyCode == KeyEvent.KEYCODE_BACK)
		{

        plusButton.performClick();
		}
		return true;
	}

    /**
     * Receives results from the SDK activities started here. Each branch with data shows the
     * result code and message from the extras; an unknown request code is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Runs before the switch so every branch starts from empty labels.
         clearResults();
        switch (requestCode) {

            case REQUEST_CODE_LOGIN:
                if (data != null) {
                    Bundle extra = data.getExtras();
                    Log.d("JCV","Sumup Login"+extra);

                    resultCodeView.setText("Result code: " + extra.getInt(SumUpAPI.Response.RESULT_CODE));
                    messageText.setText("Message: " + extra.getString(SumUpAPI.Response.MESSAGE));
                    // Only a successful login goes on to checkout. A failed login leaves the
                    // screen showing the failure code and message.
                    if (extra.getInt(SumUpAPI.Response.RESULT_CODE) == SumUpAPI.Response.ResultCode.SUCCESSFUL) {
                        startCheckout();
                    }
                } else {
                    // No data means the login screen closed without a result, so the activity
                    // leaves as if the plus button were pressed.
                    plusButton.performClick();
                }
                break;
            case REQUEST_CODE_PAYMENT:
                if (data != null) {
                    Bundle extra = data.getExtras();
                    Log.d("JCV","Sumup pay"+extra);
                    resultCodeView.setText("Result code: " + extra.getInt(SumUpAPI.Response.RESULT_CODE));
                    messageText.setText("Message: " + extra.getString(SumUpAPI.Response.MESSAGE));
                    String txCode = extra.getString(SumUpAPI.Response.TX_CODE);
                    boolean receiptSent = extra.getBoolean(SumUpAPI.Response.RECEIPT_SENT);
                    checkoutActive = false;
                    Result.setResultCode(61);
                    // On success the sale record is saved first, then the optional fee, donation
                    // and tip records. All of them use the same AppUtils.voucherNumber, so they
                    // belong to one voucher.
                    if (extra.getInt(SumUpAPI.Response.RESULT_CODE) == SumUpAPI.Response.ResultCode.SUCCESSFUL) {
                        Log.d("JCV", "Sumup Success");
                        AppUtils.clearSession(this);
                        AppUtils.saveRecord(this, Confirm.amount, Confirm.productCode, AppUtils.voucherNumber);
                        Log.d("JCV", "Save SQUPAY"+Confirm.amount);
                        final String singleamt = AppUtils.pref(VariableForSumup.this, "SingleAmt", "1", true);
                        Log.d("JCV", "Date amount"+singleamt);

                        VoucherState.setVoucherNumber(AppUtils.voucherNumber);
                        // PAYFEE sales get no separate fee record. When the "chargetogle"
                        // preference is "1" the fee is filed under USRFEE; any other value files
                        // it under COMFEE.
                        if (!Confirm.productCode.equals("PAYFEE")) {
                            // Works out the store fee on the charged amount and rounds it to
                            // cents. For example, 1.234 becomes 123.4 after scaling, rounds to
                            // 123, and gives 1.23.
                            double dp = (double) Math.round((TestBTCPAY.calculateStoreFee(this, Double.valueOf(Confirm.amount)/1.0)) * 1.0 * 100.0) / 100.0;
                            // No custom symbols are set here, so the decimal and grouping
                            // separators follow the device's default locale.
                            DecimalFormat   df = new DecimalFormat("#,###,##0.00" );
                            String formattedAmount1 = df.format(dp);
                            if(AppUtils.pref(this,"chargetogle","",true).equals("1")) {
                                Log.d("JCV", "customer pay amount" + formattedAmount1);
                                AppUtils.saveRecord(this, formattedAmount1, "USRFEE", AppUtils.voucherNumber);
                            } else {
                                Log.d("JCV", "merchant pay amount" + formattedAmount1);
                                AppUtils.saveRecord(this, formattedAmount1, "COMFEE", AppUtils.voucherNumber);
                            }
                        }
                        if (Confirm.donationEnabled){
                            // The "SingleAmt" preference (default "1") holds the donation in
                            // cents. It is divided by 100 and rounded to two places, so "150"
                            // becomes 1.5 and is stored as "1.50".
                            Double value = Double.valueOf(singleamt).doubleValue();    // string to double conversion
                            value = value / 100.0;
                            value = value * 1.0;
                            value = (double) Math.round(value * 100.0) / 100.0;
                            DecimalFormat   df = new DecimalFormat("#,###,##0.00" );
                            // The decimal separator is forced to '.', while the grouping separator
                            // still comes from the default locale.
                            DecimalFormatSymbols custom=new DecimalFormatSymbols();
                            custom.setDecimalSeparator('.');
                            df.setDecimalFormatSymbols(custom);
                            String formattedAmt = df.format(value);
                            AppUtils.saveRecord(this,formattedAmt, "DONATE",AppUtils.voucherNumber);
                            Log.d("JCV", "Cofirm DONATE"+singleamt);

                        }else
                        {Log.d("JCV", "NOT Cofirm DONATE"+singleamt); }

                        // Only the exact strings "0.00" and "0" count as no tip. Any other value,
                        // such as "0.0", is saved as a TIPPED record.
                        if (!Confirm.tipAmount.equals("0.00") && !Confirm.tipAmount.equals("0")){
                            Log.d("JCV", "TotalTippedAmount"+Confirm.tipAmount );
                             AppUtils.saveRecord(this, Confirm.tipAmount,"TIPPED",AppUtils.voucherNumber);
                         }else {
                            Log.d("JCV", "NOT TotalTippedAmount" +Confirm.tipAmount);
                     }

                        resultCodeView.setText(getString(R.string.ID_SUCCESS));
                        ProductScreen.resultCode = 93;

                        // Receipt layout left for the next screen. Pipe characters separate lines,
                        // and brace tokens such as {TNUM} and {PDTM} mark fields to be filled.
                        ProductScreen.lastCode =
                            "|{LOGO}|{HEADER}|{c}{d}Payment Received|{c}{d}{CURR}||{DETAILS}|" +
                            "|Trans: {TNUM}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}||Powered by PayVendor.example|{FOOTER}|" ;

                        VoucherScreen.refreshPending = 1;
                        // The shared intent is reused rather than a new one, so extras already put
                        // on it by earlier screens travel to VoucherScreen as well.
                        Intent intentX = MainActivity.sharedIntent;
                        intentX.setClass(VariableForSumup.this, VoucherScreen.class);
                        startActivity(intentX);

                        // finish only marks the activity to close, and the lines after it still
                        // run. The effective currency is therefore copied from CurrencyCode
                        // (default a single space) after the hand-off.
                        finish();
                        String effectivecurrency = AppUtils.pref(this, "CurrencyCode", " ", true);
                        AppUtils.pref(this, "EffectiveCurrency", effectivecurrency, false);
                    } else {
                    // Failure path: shows the SDK message in a toast and keeps it under
                    // "RecDetails". It then sets the cancelled receipt layout and opens
                    // VoucherScreen the same way as success, but writes no sale records.
                    resultCodeView.setText(getString(R.string.ID_FAILED));
                        Toast toast = Toast.makeText(this,"Failed: "+extra.getString(SumUpAPI.Response.MESSAGE),Toast.LENGTH_SHORT);
                        toast.show();
                        Log.d("JCV", "Sumup Failed "+extra.getString(SumUpAPI.Response.MESSAGE));
                        AppUtils.redirectUrl=" ";
                        AppUtils.pref(this, "RecDetails", extra.getString(SumUpAPI.Response.MESSAGE), false);
                        ProductScreen.resultCode = 3;

                        ProductScreen.lastCode=
                                "|{LOGO}|{HEADER}|{c}{d}Transaction Cancelled!||{c} Card not charged|{c}{DETAILS}|" +
                                        "Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by PayVendor.example|{FOOTER}|";

                        VoucherScreen.refreshPending = 1;
                        Intent intentX = MainActivity.sharedIntent;
                        intentX.setClass(VariableForSumup.this, VoucherScreen.class);
                        startActivity(intentX);

                        finish();

                    }
                }
                break;
            // Settings results only update the two labels.
            case REQUEST_CODE_PAYMENT_SETTINGS:
                if (data != null) {
                    Bundle extra = data.getExtras();
                    Log.d("JCV","Sumup REQUEST_CODE_PAYMENT_SETTINGS"+extra);
                    resultCodeView.setText("Result code: " + extra.getInt(SumUpAPI.Response.RESULT_CODE));
                    messageText.setText("Message: " + extra.getString(SumUpAPI.Response.MESSAGE));
                }
                break;
            default:
                Log.d("JCV","Sumup Default?");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);

        // "0" picks the normal layout; any other mode uses the larger one.
        if ((LoginScreen.textSizeMode).equals("0")) {
            setContentView(R.layout.enteramount);
        } else {
            setContentView(R.layout.enteramount_big);
        }
		Confirm.tokenRef= "0";

        messageText = findViewById(R.id.textView2);
        resultCodeView = findViewById(R.id.textView1);

        resultView = findViewById(R.id.textViewResult);

        meterView = findViewById(R.id.textShowMeter);

        nameView = findViewById(R.id.textShowName);


        // White text on red makes SDK messages stand out.
        messageText.setBackgroundColor(Color.rgb(211, 46, 18));
        messageText.setTextColor(Color.rgb(255,255,255));


		 amountInput = this.findViewById(R.id.editText2);

             nextButton = (Button) findViewById(R.id.NEXT);
            plusButton = (Button) findViewById(R.id.Plus);

        meterView.setVisibility(View.INVISIBLE);

        nameView.setVisibility(View.INVISIBLE);

		// The orientation is locked from LoginScreen.portrait rather than following the device
		// sensor.
		if (( LoginScreen.portrait)) {
    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }

            // For these product or store codes the amount is fixed beforehand in
            // Confirm.amountValue, so the entry field and next button are hidden and only the plus
            // button stays. Null, empty or unparsable text counts as 0. For "12.5", Confirm.amount
            // becomes "12.5", amountCents becomes 1250 and Confirm.amountTotal becomes "1250".
            if (     ProductScreen.productCode.equals("RT") || ProductScreen.productCode.equals("RQ")  ||
                    (Confirm.storeCode).equals("VC") || (Confirm.storeCode).equals("VD")  || (Confirm.storeCode).equals("VL") ||
                    (Confirm.storeCode).equals("DQ") || (Confirm.storeCode).equals("DU")  || (Confirm.storeCode).equals("XQ") ||
                    (Confirm.storeCode).equals("DL") || ProductScreen.productCode.equals("VQ") || ProductScreen.productCode.equals("RD") ||
                    ProductScreen.productCode.equals("RG") || ProductScreen.productCode.equals("SG")  || ProductScreen.productCode.equals("ED") ||
                    ProductScreen.productCode.equals("DC")){

                resultCodeView.setVisibility(View.INVISIBLE);
			    amountInput.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
            plusButton.setVisibility(View.VISIBLE);
             String AmountValue = Confirm.amountValue;

        String Amount = "0";
        if ((AmountValue==null) || AmountValue.equals("")) {
        } else {
            Amount = AmountValue;
        }
        float value = 0;
        try {
                value = Float.valueOf((Amount));
            } catch (NumberFormatException e) {
                System.out.println("Could not parse Amount");
                value = 0;
            }

        Confirm.amount = String.valueOf(value);
        Result.amount = Confirm.amount;
        // The int cast drops any fraction of a cent; 12.5 * 100 = 1250.0 gives 1250.
        amountCents = Integer.valueOf((int) (value * 100));
        String amountTo_Str = String.valueOf(amountCents);
        lastAmountText = String.valueOf(amountCents);

        Confirm.amountTotal = amountTo_Str;
        }

			intentExtras = getIntent().getExtras();

			resultCodeView.setText(getString(R.string.ID_PLENTERAMOUNT));

            // A numeric keypad with a decimal point, so amounts such as 12.50 can be typed.
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            showKeyboard(this, amountInput);

        // Codes in the same list as the setup test return to ProductScreen. All other codes go to
        // NewMainScreen with "where" set to 0. Either way the keyboard is hidden and this activity
        // closes.
        plusButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
                Intent intent = MainActivity.sharedIntent;
                Bundle b = new Bundle();
				if ( ProductScreen.productCode.equals("RT") || ProductScreen.productCode.equals("RQ") || (Confirm.storeCode).equals("VC") || (Confirm.storeCode).equals("VD") ||
                        (Confirm.storeCode).equals("XQ") || (Confirm.storeCode).equals("DQ") || (Confirm.storeCode).equals("DU") ||
						(Confirm.storeCode).equals("VL") || (Confirm.storeCode).equals("DL") || ProductScreen.productCode.equals("VQ") ||
						ProductScreen.productCode.equals("RD") || ProductScreen.productCode.equals("DC") || ProductScreen.productCode.equals("RG") ||
						ProductScreen.productCode.equals("SG") || ProductScreen.productCode.equals("ED") )
				{
					intent.setClass(VariableForSumup.this, ProductScreen.class);

					intent.putExtras(b);
					startActivity(intent);

                    hideKeyboard(VariableForSumup.this);
					finish();

				}
				else
				{
                    b.putShort("where", (short) 0);
					intent.setClass(VariableForSumup.this, NewMainScreen.class);
					intent.putExtras(b);
					startActivity(intent);
                    hideKeyboard(VariableForSumup.this);
                    finish();
				}
			}
		});

        // Empty input shows a non-cancelable alert that only its OK button dismisses. Otherwise
        // the text is parsed and the shared amount fields are set, with unparsable text becoming
        // 0. This handler does not start checkout itself.
        nextButton.setOnClickListener(new View.OnClickListener()

		{public void onClick(View v)
			{
                String enteredamount = amountInput.getText().toString();
				if ( enteredamount == null || enteredamount.equals("") )
                {
                    Dialog d = new AlertDialog.Builder(VariableForSumup.this).setTitle(getString(R.string.ID_WACBE)).setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).create();
                    d.setCancelable(false);
                    d.show();

                }
                else {  // amount not blank
                    hideKeyboard(VariableForSumup.this);
                    lastAmountText = "" + enteredamount;
                    float value = 0;
                    try {
                        value = Float.valueOf((amountInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        System.out.println("Could not parse Amount");
                        value = 0;  // invalid amount
                    }

                    Confirm.amount = String.valueOf(value);
                    // Math.round rounds the scaled float to the nearest whole cent, so 12.5 gives
                    // 1250. Here Result.amount receives the cents string.
                    amountCents = Integer.valueOf(Math.round(value * 100));
                    String amountTo_Str = String.valueOf(amountCents);
                    lastAmountText = String.valueOf(amountCents);
                    Confirm.amountTotal = amountTo_Str;
                    Result.amount       = amountTo_Str ;
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                }   //  amount not blank
            }

		});

        // Checkout starts straight from onCreate when a merchant session exists. Otherwise the SDK
        // login screen opens and checkout waits for a successful REQUEST_CODE_LOGIN result. Either
        // way the amount must already be in Confirm.amount at this point.
        if (!SumUpAPI.isLoggedIn()) {
            resultCodeView.setText("Result code: 8");
            messageText.setText("Message: Not logged in");
            SumUpAPI.openLoginActivity(this, SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build(), REQUEST_CODE_LOGIN);
        } else {
            resultCodeView.setText("Result code: " + SumUpAPI.Response.ResultCode.SUCCESSFUL);  // already logged into the SumUp account
            // Shows the ISO currency code and merchant code of the logged-in merchant.
            messageText.setText(String.format("Currency: %s, Merchant Code: %s",SumUpAPI.getCurrentMerchant().getCurrency().getIsoCode(),SumUpAPI.getCurrentMerchant().getMerchantCode()));
            startCheckout();
        }


        // The keyboard's Done action repeats the next-button parsing, then passes the cents string
        // to processAmount. handled stays false, so the framework's default handling of the action
        // still runs.
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String enteredamount = amountInput.getText().toString();
                    if ( enteredamount == null || enteredamount.equals("") )
                    {
                        Dialog d = new AlertDialog.Builder(VariableForSumup.this).setTitle(getString(R.string.ID_WACBE)).setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).create();
                        d.setCancelable(false);
                        d.show();

                    }
                    else {  // amount not blank
                        lastAmountText = "" + enteredamount;
                        float value = 0;
                        try {
                            value = Float.valueOf((amountInput.getText().toString()));
                        } catch (NumberFormatException e) {
                            System.out.println("Could not parse Amount");
                            value = 0;  // invalid amount
                        }

                        Confirm.amount = String.valueOf(value);
                        // The int cast truncates to whole cents; 12.5 gives 1250.
                        amountCents = Integer.valueOf((int) (value * 100));
                        String amountTo_Str = String.valueOf(amountCents);
                        lastAmountText = String.valueOf(amountCents);
                        Confirm.amountTotal = amountTo_Str;
                        Result.amount       = amountTo_Str ;
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        processAmount( amountTo_Str);
                    }   //  amount not blank
                }
                return handled;
            }

        });



    }
}
