/*
 * Reads an amount from the user (or, for store code FP, a numeric PIN) and sends the user to the
 * next screen chosen by Confirm.storeCode. onCreate picks the layout, prompt and keyboard type
 * from that code, then wires the Next button, the Plus button and the keyboard's Done action. Next
 * cleans the text, writes it into static fields on Confirm and Result, sometimes adds it to the
 * launch bundle as "AmountSMS", and starts the next screen through the shared
 * MainActivity.sharedIntent before finishing. Plus and the hardware back key share one route
 * backwards. A scan screen started for result from VS and RL reports back through
 * onActivityResult, and the static flags here pick routes for codes without their own branch.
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
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

/**
 * Routing state lives in static fields that other classes can read or set for the life of the
 * process. The instance fields hold only this screen's views and its launch bundle.
 */
public class EnterAmount extends Activity
{
    /**
     * accountName is read only for EL and EC, where it fills the name line and is copied into
     * displayName. For those codes meterNumber receives Confirm.resultAmount. The other two fields
     * start as a single space, not as empty strings.
     */
    public static String accountName= "", displayName=" ", meterNumber=" ";
    /**
     * In the fallback branch of Next these flags are tested in the order returnToMain,
     * phoneRequired, altFlowFlag, productFlag, referenceRequired, so the first one set wins. Plus
     * clears returnToMain, phoneRequired and productFlag on some routes. Nothing in this class
     * sets them to true.
     */
    public static boolean returnToMain=false, phoneRequired=false, referenceRequired=false, pendingFlag=false, altFlowFlag=false, productFlag=false;
    public static boolean depositMode=false;
    /**
     * The single input field. It holds an amount for most codes and a PIN for FP, and its input
     * type is set per code in onCreate.
     */
    EditText amountInput;
    /**
     * nextButton submits the entry. plusButton acts as the back button, and onActivityResult and
     * onKeyDown also trigger it through performClick.
     */
    Button nextButton, plusButton;
    TextView titleView, promptView, resultView, meterView, nameView;
    /**
     * Launch bundle of this screen. Next reads "pro" and "mobile or account" from it, adds
     * "AmountSMS" on the SMS routes, and copies it onto the shared intent with putExtras.
     */
    Bundle extras;
    boolean handled = false;

    /**
     * Receives the outcome of TestScanActivity, which Next starts with request code 1 for VS and
     * RL. Any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1)
        {
            // A successful scan continues to Confirm on the shared intent, which still carries the
            // amount fields set before the scan started. finish removes this screen from the back
            // stack.
            if(resultCode == android.app.Activity.RESULT_OK)
            {
                data.getExtras();
                Intent i = MainActivity.sharedIntent;
                i.setClass(EnterAmount.this, Confirm.class);
                startActivity(i);
                finish();
            }
            else
            {
                // A cancelled or failed scan runs the Plus handler, so the user goes back along
                // the same route as a manual back press, and this screen finishes there.
                plusButton.performClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);

        // textSizeMode "0" selects the normal layout, and any other value selects the large one.
        // Both layouts must provide every view id looked up below, because the results are used
        // without null checks.
        if(LoginScreen.textSizeMode.equals("0"))
            setContentView(R.layout.enteramount);
        else
            setContentView(R.layout.enteramount_big);
        titleView= (TextView)findViewById(R.id.textView2);
        promptView= (TextView)findViewById(R.id.textView1);
        resultView= (TextView)findViewById(R.id.textViewResult);
        meterView= (TextView)findViewById(R.id.textShowMeter);
        nameView= (TextView)findViewById(R.id.textShowName);
        // Title colours are set in code, so both layouts show the same red bar with white text
        // whatever the XML says.
        titleView.setBackgroundColor(Color.rgb(211, 46, 18));
        titleView.setTextColor(Color.rgb(255,255,255));

        amountInput=(EditText)findViewById(R.id.editText2);
        // The field gets focus and the keyboard is requested as soon as it is found. showKeyboard
        // defers the actual show until the view is attached.
        showKeyboard(this, amountInput);
        nextButton=(Button)findViewById(R.id.NEXT);
        plusButton=(Button)findViewById(R.id.Plus);
        // Plus is always shown. The meter and name lines stay hidden unless the EL or EC branch
        // below makes them visible.
        plusButton.setVisibility(View.VISIBLE);
        meterView.setVisibility(View.INVISIBLE);
        nameView.setVisibility(View.INVISIBLE);

        // Orientation is locked one way or the other from LoginScreen.portrait, so the screen
        // never rotates with the device.
        if(LoginScreen.portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The bundle is kept for the Next handler, which adds to it and forwards it.
        extras= getIntent().getExtras();
        // Only the first matching branch of this chain runs. A code in this long list that appears
        // again further down, such as VL or A24, gets the standard prompt and decimal input from
        // here.
        if(Confirm.storeCode.equals("G2") || Confirm.storeCode.equals("G4") || Confirm.storeCode.equals("G5") ||
           Confirm.storeCode.equals("G6") || Confirm.storeCode.equals("MD") || Confirm.storeCode.equals("MDO") || Confirm.storeCode.equals("G7") || Confirm.storeCode.equals("G9") ||
           Confirm.storeCode.equals("PE") || Confirm.storeCode.equals("G10") || Confirm.storeCode.equals("G11") || Confirm.storeCode.equals("G13") ||
           Confirm.storeCode.equals("G15") || Confirm.storeCode.equals("G17") || Confirm.storeCode.equals("G19") ||
           Confirm.storeCode.equals("G23") || Confirm.storeCode.equals("G24") || Confirm.storeCode.equals("N24") || Confirm.storeCode.equals("A24") || Confirm.storeCode.equals("A25") || Confirm.storeCode.equals("G25") || Confirm.storeCode.equals("G26") ||
           Confirm.storeCode.equals("G33") || Confirm.storeCode.equals("G34") || Confirm.storeCode.equals("G35") || Confirm.storeCode.equals("G36") ||
           Confirm.storeCode.equals("G37") || Confirm.storeCode.equals("G38") || Confirm.storeCode.equals("G39") || Confirm.storeCode.equals("G40") ||
           Confirm.storeCode.equals("GE") || Confirm.storeCode.equals("BE") || Confirm.storeCode.equals("AC") ||
           Confirm.storeCode.equals("SA") || Confirm.storeCode.equals("PA") || Confirm.storeCode.equals("BX") || Confirm.storeCode.equals("BZ") || Confirm.storeCode.equals("BV") || Confirm.storeCode.equals("BT") ||
           Confirm.storeCode.equals("BH") || Confirm.storeCode.equals("BL") || Confirm.storeCode.equals("VWB") || Confirm.storeCode.equals("WDT") || Confirm.storeCode.equals("WUC") ||
           Confirm.storeCode.equals("VW") || Confirm.storeCode.equals("CX") || Confirm.storeCode.equals("DE") || Confirm.storeCode.equals("TE") || Confirm.storeCode.equals("DP") ||
           Confirm.storeCode.equals("SG") || Confirm.storeCode.equals("PG") || Confirm.storeCode.equals("RG") || Confirm.storeCode.equals("BB") || Confirm.storeCode.equals("DX") || Confirm.storeCode.equals("BQ") ||
           Confirm.storeCode.equals("QG") || Confirm.storeCode.equals("QS") || Confirm.storeCode.equals("QR") || Confirm.storeCode.equals("QM") ||
           Confirm.storeCode.equals("OD") || Confirm.storeCode.equals("CD") || Confirm.storeCode.equals("RC") ||
           Confirm.storeCode.equals("VS") || Confirm.storeCode.equals("VC") || Confirm.storeCode.equals("VD") || Confirm.storeCode.equals("VL") || Confirm.storeCode.equals("DL") ||
           Confirm.storeCode.equals("VQ") || Confirm.storeCode.equals("RD") || Confirm.storeCode.equals("TE") ||
           Confirm.storeCode.equals("PQ") || Confirm.storeCode.equals("TK") || Confirm.storeCode.equals("CR"))
        {
            // Prompt text comes from a string resource, so it follows the device language.
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT));
            // Allows digits plus one decimal separator and no sign. Codes that reach no branch
            // setting an input type keep the type declared in the layout.
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

          else if(Confirm.storeCode.equals("FP"))
          {
              // For FP the same field takes a PIN of digits only, with no decimal point. Next
              // stores the digits through the same amount fields as every other code.
              promptView.setText("Enter 16 digit PIN:");
              amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
          }

        else if(Confirm.storeCode.equals("EL"))
        {
            // EL shows the account holder and meter lines. The name comes from the static
            // accountName, the meter from Confirm.resultAmount, and copies are kept in displayName
            // and meterNumber.
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(getString(R.string.ID_NAME) + " " + accountName);
            displayName = accountName;
            meterView.setVisibility(View.VISIBLE);
            meterView.setText(getString(R.string.meter2) + Confirm.resultAmount);
            meterNumber = Confirm.resultAmount;
            // EL keeps the layout's input type, because this branch does not set one.
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT));

        }
        else if(Confirm.storeCode.equals("EC"))
        {
            // EC fills the screen exactly as EL does: name line, meter line, the two static copies
            // and the standard prompt.
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(getString(R.string.ID_NAME) + " " + accountName);
            displayName = accountName;
            meterView.setVisibility(View.VISIBLE);
            meterView.setText(getString(R.string.meter2) + Confirm.resultAmount);
            meterNumber = Confirm.resultAmount;
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT));

        }

        else if(Confirm.storeCode.equals("TW"))
        {
            // TW, SW and BW change only the title and use the standard prompt.
            titleView.setText("Send AchieveCoins");
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT));
        }
        else if(Confirm.storeCode.equals("SW"))
        {
            titleView.setText("Sell AchieveCoins");
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT));
        }
        else if(Confirm.storeCode.equals("RW"))
        {
            // RW and RL mark the amount as optional. They are the only codes that Next lets
            // through with an empty field.
            titleView.setText("Request");
            promptView.setText("Enter Amount: (Optional)");
        }
        else if(Confirm.storeCode.equals("RL"))
        {
            titleView.setText("Total Amount");
            promptView.setText("Enter Amount: (Optional)");
        }
        else if(Confirm.storeCode.equals("BW"))
        {
            titleView.setText("Buy AchieveCoins");
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT));
        }
        else if(Confirm.storeCode.equals("VL") || Confirm.storeCode.equals("DL") || Confirm.storeCode.equals("VC") || Confirm.storeCode.equals("VD") ||
                Confirm.storeCode.equals("XQ") || Confirm.storeCode.equals("DQ") || Confirm.storeCode.equals("VQ") || Confirm.storeCode.equals("DU") || Confirm.storeCode.equals("RD") ||
                Confirm.storeCode.equals("RC"))
        {
            // Codes in this list that the first test did not match, such as XQ, DQ and DU, get the
            // same decimal input as the first list.
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT));
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if(Confirm.storeCode.equals("A24"))
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT) + "(MZN)");
        else
            promptView.setText(getString(R.string.ID_PLENTERAMOUNT));

        // Submits the entry. Every route that leaves this screen for good calls finish after
        // startActivity. The VS/RL scan route does not, because it waits for a result.
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // getText never returns null for an EditText, so amountText always holds a string
                // here.
                String amountText= amountInput.getText().toString();
                // Commas become dots, so "12,50" is stored as "12.50". The EL/EC check below can
                // then parse it with Double.parseDouble, and later screens always see a dot
                // separator.
                amountText= amountText.replace(",", ".");
                // An empty entry skips all routing below and falls to the RW, RL or error handling
                // at the end of this handler.
                if(amountText != null && !amountText.equals(""))
                {
                        // amountValue is set for every non-empty entry before any branch, so it is
                        // already updated even when the EL/EC minimum check rejects the value.
                        Confirm.amountValue= amountText;
                        // Logs the amount under tag "JCV" at verbose level.
                        Log.v("JCV", "AMOUNT = " + amountText);
                        // The first matching code wins here too. Every code in this list,
                        // including G9, PE and G19, goes to ConfirmSMS with the amount in the
                        // bundle.
                        if(Confirm.storeCode.equals("G2") || Confirm.storeCode.equals("G4") || Confirm.storeCode.equals("G5") || Confirm.storeCode.equals("G7") || Confirm.storeCode.equals("G9") || Confirm.storeCode.equals("PE") ||
                                  Confirm.storeCode.equals("QG") ||
                                  Confirm.storeCode.equals("G10") || Confirm.storeCode.equals("G36") || Confirm.storeCode.equals("G11") ||
                                  Confirm.storeCode.equals("G15") || Confirm.storeCode.equals("G17") || Confirm.storeCode.equals("G19") ||
                                  Confirm.storeCode.equals("G23") ||
                                  Confirm.storeCode.equals("G33") || Confirm.storeCode.equals("G35") || Confirm.storeCode.equals("G36") ||
                                  Confirm.storeCode.equals("G37") || Confirm.storeCode.equals("G38") || Confirm.storeCode.equals("G39") || Confirm.storeCode.equals("G40"))
                        {
                            Confirm.amountValue= amountText;
                            Confirm.amount= amountText;
                            // The amount travels to the SMS screens as the bundle key "AmountSMS",
                            // as well as through the static fields.
                            extras.putString("AmountSMS", amountText);
                            // sharedIntent is one Intent object reused by every screen. setClass
                            // changes its target, and putExtras adds this bundle's entries on top
                            // of whatever extras it already holds.
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, ConfirmSMS.class);
                            i.putExtras(extras);
                            startActivity(i);
                            // Finishing after the forward launch keeps this screen off the back
                            // stack. Going back from the next screen is handled there, not here.
                            finish();
                        }

                        else if(Confirm.storeCode.equals("G19"))
                        {
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Result.setResultCode(2);
                            extras.putString("AmountSMS", amountText);
                            Intent in= MainActivity.sharedIntent;
                            in.setClass(EnterAmount.this, ConfirmSMS.class);
                            in.putExtras(extras);
                            startActivity(in);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("G34"))
                        {
                            extras.putString("AmountSMS", amountText);
                            // G34 branches on the length of the "mobile or account" extra.
                            // "0123456789" has ten characters and opens SelectBank, while eleven
                            // characters open ConfirmSMS.
                            if(extras.getString("mobile or account").length() == 10)
                                MainActivity.sharedIntent.setClass(EnterAmount.this, SelectBank.class);
                            else
                                MainActivity.sharedIntent.setClass(EnterAmount.this, ConfirmSMS.class);
                            Intent in= MainActivity.sharedIntent;
                            in.putExtras(extras);
                            startActivity(in);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("QS"))
                        {
                            // QS continues to SelectSourceAccountSMS, carrying the bundle with
                            // "AmountSMS".
                            extras.putString("AmountSMS", amountText);
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, SelectSourceAccountSMS.class);
                            i.putExtras(extras);
                            startActivity(i);
                            finish();
                        }
                        else if(Confirm.storeCode.equals("G6") || Confirm.storeCode.equals("MD") || Confirm.storeCode.equals("MDO"))
                        {
                            // G6, MD and MDO continue to SelectDestAccountSMS. Plus sends these
                            // same codes back to EnterBankName.
                            extras.putString("AmountSMS", amountText);
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, SelectDestAccountSMS.class);
                            i.putExtras(extras);
                            startActivity(i);
                            finish();
                        }
                        else if(Confirm.storeCode.equals("G9") || Confirm.storeCode.equals("PE"))
                        {
                            extras.putString("AmountSMS", amountText);
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, SelectDestAccountSMS.class);
                            i.putExtras(extras);
                            startActivity(i);
                            finish();
                        }
                        else if(Confirm.storeCode.equals("G13"))
                        {
                            // G13 asks for a PIN next, on EnterPinSMS. Plus for G13 goes to
                            // ConfirmSMS.
                            extras.putString("AmountSMS", amountText);
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, EnterPinSMS.class);
                            i.putExtras(extras);
                            startActivity(i);
                            finish();
                        }
                        else if(Confirm.storeCode.equals("G26"))
                        {
                            // G26 goes straight to ConfirmSMS with the amount in the bundle, like
                            // the first list.
                            extras.putString("AmountSMS", amountText);
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, ConfirmSMS.class);
                            i.putExtras(extras);
                            startActivity(i);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("EL") || Confirm.storeCode.equals("EC"))
                        {
                            // The amount is read as a number and checked against a minimum of 50.
                            // Anything below it, or anything that cannot be read as a number,
                            // shows a dialog and stays on this screen, so the user can correct the
                            // value.
                            boolean belowMinimum;
                            try
                            {
                                // The comparison is strict, so "50" passes and "49.99" is refused.
                                // Scientific notation parses too, so "1e2" counts as 100 and
                                // passes.
                                belowMinimum= Double.parseDouble(amountText) < 50;
                            }
                            catch(NumberFormatException e)
                            {
                                belowMinimum= true;
                            }
                            if(belowMinimum)
                            {
                                // setCancelable(false) means only the OK button closes the dialog.
                                // The field keeps its text so the user can edit it and press Next
                                // again.
                                Dialog dlg = new AlertDialog.Builder(EnterAmount.this)
                                     .setTitle(getString(R.string.ID_MINIORDER50))
                                     .setPositiveButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener()
                                     {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which)
                                          {
                                              // Just close the window.
                                              dialog.dismiss();

                                          }
                                     })
                                     .create();
                                dlg.setCancelable(false);
                                dlg.show();
                            }
                            else
                            {
                                // An accepted EL/EC amount fills all three Confirm fields and
                                // Result.amount, then sets result code 51 before opening Confirm.
                                Confirm.amount= amountText;
                                Confirm.amountTotal= amountText;
                                Confirm.amountValue= amountText;
                                Result.amount= amountText;
                                Result.setResultCode(51);
                                Intent i= MainActivity.sharedIntent;
                                i.setClass(EnterAmount.this, Confirm.class);
                                startActivity(i);
                                finish();
                            }
                        }

                        else if(Confirm.storeCode.equals("SW"))
                        {
                            // SW collects an account next on EnterBBAN. The bundle is not copied
                            // onto the intent here, so only extras already on sharedIntent go
                            // along.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, EnterBBAN.class);
                            startActivity(i);
                            finish();
                        }
                        else if(Confirm.storeCode.equals("RW"))
                        {
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            // A non-empty RW entry sets result code 2 before Confirm. An empty RW
                            // entry, handled further down, stores "0" and sets no code.
                            Result.setResultCode(2);
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }
                        else if(Confirm.storeCode.equals("VC") || Confirm.storeCode.equals("VD") || Confirm.storeCode.equals("VL") || Confirm.storeCode.equals("DL"))
                        {
                                // These codes need only the three Confirm amount fields, with no
                                // Result.amount and no result code, before Confirm.
                                Confirm.amount= amountText;
                                Confirm.amountTotal= amountText;
                                Confirm.amountValue= amountText;
                                Intent i= MainActivity.sharedIntent;
                                i.setClass(EnterAmount.this, Confirm.class);
                                startActivity(i);
                                finish();
                        }
                        else if(Confirm.storeCode.equals("VQ") || Confirm.storeCode.equals("RC") || Confirm.storeCode.equals("TK") || Confirm.storeCode.equals("RD") ||
                                Confirm.storeCode.equals("XQ") || Confirm.storeCode.equals("TE"))
                        {
                            // Same handling as the branch above for another group of codes. TE is
                            // matched here before it could reach the long list below.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Intent i = MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("VS") || Confirm.storeCode.equals("RL"))
                        {
                            // VS and RL store the amount and then require a scan before Confirm.
                            // The scan's outcome arrives in onActivityResult.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            // A new Intent is used instead of sharedIntent, so the scan screen
                            // gets none of the shared extras, and sharedIntent keeps its earlier
                            // target until onActivityResult retargets it.
                            Intent in= new Intent();
                            in.setClass(EnterAmount.this, TestScanActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TestScanActivity in the
                            // task, if there is one, clearing the activities above it.
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Request code 1 must match the check in onActivityResult. This screen
                            // is not finished, so it is still there to receive the result.
                            startActivityForResult(in, 1);
                        }

                        else if(Confirm.storeCode.equals("S31") || Confirm.storeCode.equals("PQ"))
                        {
                            // S31 and PQ go to Confirm with only the Confirm amount fields set.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("CD"))
                        {
                            // CD stores the amount and writes local records before asking about a
                            // tax receipt.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Result.amount= amountText;
                            // Records the sale amount under Confirm.productCode and the current
                            // AppUtils.voucherNumber.
                            AppUtils.saveRecord(EnterAmount.this, Confirm.amount, Confirm.productCode,  AppUtils.voucherNumber);
                            // Reads the donation amount from the "SingleAmt" preference, falling
                            // back to "1" when it is absent.
                            String donationAmount= AppUtils.pref(EnterAmount.this, "SingleAmt", "1", true);
                            // A donation record, tagged "DONATE" under the same voucher number, is
                            // written only when Confirm.donationEnabled is set.
                            if(Confirm.donationEnabled)
                                AppUtils.saveRecord(EnterAmount.this, donationAmount, "DONATE",  AppUtils.voucherNumber);
                            // A tip record is written unless the tip string is exactly "0.00" or
                            // "0". For example, "5.00" is saved as "TIPPED", while "0.00" writes
                            // nothing.
                            if(!Confirm.tipAmount.equals("0.00") && !Confirm.tipAmount.equals("0"))
                                AppUtils.saveRecord(EnterAmount.this, Confirm.tipAmount, "TIPPED", AppUtils.voucherNumber);
                            Intent i = MainActivity.sharedIntent;
                            // CD is the only route here that goes to WantTaxReceipt instead of
                            // Confirm.
                            i.setClass(EnterAmount.this, WantTaxReceipt.class);
                            startActivity(i);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("OD"))
                        {
                            // OD writes the same three kinds of record as CD, then prepares Result
                            // and continues to Confirm instead of the receipt question.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Result.amount= amountText;
                            AppUtils.saveRecord(EnterAmount.this, Confirm.amount, Confirm.productCode,  AppUtils.voucherNumber);
                            String donationAmount= AppUtils.pref(EnterAmount.this, "SingleAmt", "1", true);
                            if(Confirm.donationEnabled)
                                AppUtils.saveRecord(EnterAmount.this, donationAmount, "DONATE",  AppUtils.voucherNumber);
                            if(!Confirm.tipAmount.equals("0.00") && !Confirm.tipAmount.equals("0"))
                                AppUtils.saveRecord(EnterAmount.this, Confirm.tipAmount, "TIPPED", AppUtils.voucherNumber);
                            // Clears the pending flag on AmountForSQ, not on this class, before
                            // the result message is built.
                            AmountForSQ.pendingFlag= false;
                            // The result message and reference are built from the product code and
                            // the amount just stored in Confirm.amountValue.
                            Result.setMessageAndReference(Confirm.productCode, Confirm.amountValue);
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }
                        
                        else if(Confirm.storeCode.equals("EN"))
                        {
                            // EN asks for an account on EnterAccount after the amount. Its entry
                            // in the long list below is never reached, because this branch comes
                            // first.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Result.amount= amountText;
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, EnterAccount.class);
                            startActivity(i);
                            finish();
                        }
                        else if(Confirm.storeCode.equals("DO"))
                        {
                            // DO goes directly to Confirm with Result.amount set.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Result.amount= amountText;
                            Intent i = MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("RG") || Confirm.storeCode.equals("PG"))
                        {
                            // RG and PG also set Result.amount before Confirm.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Result.amount= amountText;
                            Intent i= MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("DV") || Confirm.storeCode.equals("DQ") || ProductScreen.productCode.equals("DU") || ProductScreen.productCode.equals("DP"))
                        {
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.amountValue= amountText;
                            Result.amount= amountText;
                            Intent i = MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }
                        
                        else if(Confirm.storeCode.equals("GR") || Confirm.storeCode.equals("GB") || Confirm.storeCode.equals("DO") || Confirm.storeCode.equals("EN") ||
                        Confirm.storeCode.equals("GA") || Confirm.storeCode.equals("GC") || Confirm.storeCode.equals("BQ") || Confirm.storeCode.equals("DX") || Confirm.storeCode.equals("BE") ||
                        Confirm.storeCode.equals("SA") || Confirm.storeCode.equals("PA") || Confirm.storeCode.equals("BX") ||
                        Confirm.storeCode.equals("BH") || Confirm.storeCode.equals("BL") || Confirm.storeCode.equals("VW") || Confirm.storeCode.equals("VWB") ||
                        Confirm.storeCode.equals("WDT") ||
                        Confirm.storeCode.equals("WUC") || Confirm.storeCode.equals("BV") || Confirm.storeCode.equals("BT") || Confirm.storeCode.equals("BZ") ||
                        Confirm.storeCode.equals("BN") || Confirm.storeCode.equals("URB") || Confirm.storeCode.equals("UR") || Confirm.storeCode.equals("DTE") ||
                        Confirm.storeCode.equals("UCE") || Confirm.storeCode.equals("DT") || Confirm.storeCode.equals("RK") || Confirm.storeCode.equals("DE") || Confirm.storeCode.equals("DP") || Confirm.storeCode.equals("CX") ||
                        Confirm.storeCode.equals("AC") || Confirm.storeCode.equals("EP") ||  Confirm.storeCode.equals("VV") || Confirm.storeCode.equals("VO") ||
                        Confirm.storeCode.equals("YS") || Confirm.storeCode.equals("VK") || Confirm.storeCode.equals("SG") ||  Confirm.storeCode.equals("EV") ||
                        Confirm.storeCode.equals("BB") || Confirm.storeCode.equals("RU") || Confirm.storeCode.equals("FF") ||  Confirm.storeCode.equals("FQ") || Confirm.storeCode.equals("TE") || Confirm.storeCode.equals("DC") || Confirm.storeCode.equals("ED") || Confirm.storeCode.equals("PG") || Confirm.storeCode.equals("OV") || Confirm.storeCode.equals("PM") || Confirm.storeCode.equals("WQ") || Confirm.storeCode.equals("QZ") || Confirm.storeCode.equals("ZP") || Confirm.storeCode.equals("LU") || Confirm.storeCode.equals("FT") || Confirm.storeCode.equals("PV") || Confirm.storeCode.equals("UC"))

                        {
                            // Codes in the long list share the plain route: the three Confirm
                            // fields and Result.amount are set, then Confirm opens.
                            Confirm.amount = amountText;
                            Confirm.amountTotal = amountText;
                            Confirm.amountValue = amountText;
                            Result.amount = amountText;
                            Intent i = MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }

                        else if(Confirm.storeCode.equals("GE"))
                        {
                            // GE follows the same steps as the long list above.
                            Confirm.amount = amountText;
                            Confirm.amountTotal = amountText;
                            Confirm.amountValue = amountText;
                            Result.amount = amountText;
                            Intent i = MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Confirm.class);
                            startActivity(i);
                            finish();
                        }

                        else
                        {
                            // Fallback for codes with no branch of their own. It stores the
                            // amount, takes the product name from the bundle's "pro" entry, and
                            // hands both to Result before the flags decide the route.
                            Confirm.amount= amountText;
                            Confirm.amountTotal= amountText;
                            Confirm.resultAmount= amountText;
                            Confirm.productName= extras.getString("pro");
                            Result.setAmount(amountText, extras.getString("pro"));
                            // With returnToMain set, the handler returns without starting
                            // anything. The values are stored but this screen stays open.
                            if(returnToMain)
                            {
                                return;
                            }
                            else if(phoneRequired)
                            {
                                    // phoneRequired sends the user to EnterPhone and returns
                                    // early, so none of the flags below are checked.
                                    Intent i= MainActivity.sharedIntent;
                                    i.setClass(EnterAmount.this, EnterPhone.class);
                                    startActivity(i);
                                    finish();
                                    return;
                            }
                            else if(altFlowFlag)
                            {
                                // altFlowFlag sets result code 38 and then falls through to the
                                // Result launch at the end of this branch.
                                Result.setResultCode(38);
                            }
                            else if(productFlag)
                            {
                                // productFlag sets code 39 and goes to Confirm, returning before
                                // the shared Result launch.
                                Result.setResultCode(39);
                                Intent i= MainActivity.sharedIntent;
                                i.setClass(EnterAmount.this, Confirm.class);
                                startActivity(i);
                                finish();
                                return;
                            }
                            else if(referenceRequired)
                            {
                                // referenceRequired sets code 40 and goes to Confirm, returning
                                // early in the same way.
                                Result.setResultCode(40);
                                Intent i= MainActivity.sharedIntent;
                                i.setClass(EnterAmount.this, Confirm.class);
                                startActivity(i);
                                finish();
                                return;
                            }
                            else if(Confirm.storeCode.equals("DB"))
                            {
                                // DB repeats the stores done above, sets code 42 and goes to
                                // Confirm.
                                Confirm.amount= amountText;
                                Confirm.amountTotal= amountText;
                                Confirm.resultAmount= amountText;
                                Result.setAmount(amountText, extras.getString("pro"));
                                Result.setResultCode(42);
                                Intent i= MainActivity.sharedIntent;
                                i.setClass(EnterAmount.this, Confirm.class);
                                startActivity(i);
                                finish();
                                return;
                            }
                            else if(Confirm.storeCode.equals("CR"))
                            {
                                Confirm.amount= amountText;
                                Confirm.amountTotal= amountText;
                                Confirm.resultAmount= amountText;
                                // CR sets code 48 and continues to the shared launch below.
                                Result.setResultCode(48);
                                MainActivity.sharedIntent.setClass(EnterAmount.this, Confirm.class);
                            }
                            else if(Confirm.storeCode.equals("FP"))
                            {
                                Confirm.amount= amountText;
                                Confirm.amountTotal= amountText;
                                Confirm.resultAmount= amountText;
                                // FP sets code 49 and continues to the shared launch below.
                                Result.setResultCode(49);
                                MainActivity.sharedIntent.setClass(EnterAmount.this, Confirm.class);
                            }
                            else
                            {
                                // Any other code gets result code 29.
                                Result.setResultCode(29);
                            }
                            // altFlowFlag, CR, FP and the default case all reach this launch, and
                            // setClass here makes Result the target for every one of them.
                            Intent i = MainActivity.sharedIntent;
                            i.setClass(EnterAmount.this, Result.class);
                            startActivity(i);
                            finish();
                        }

                }

                else if(Confirm.storeCode.equals("RW"))
                {
                    // An empty RW entry is treated as a zero request: all three amount fields
                    // become "0" before Confirm.
                    Confirm.amount= "0";
                    Confirm.amountTotal= "0";
                    Confirm.amountValue= "0";
                    Intent i= MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, Confirm.class);
                    startActivity(i);
                    finish();
                }
                else if(Confirm.storeCode.equals("RL"))
                {
                    // An empty RL entry stores empty strings in the amount fields and still goes
                    // to the scan. onActivityResult then decides where to go.
                    Confirm.amount= amountText;
                    Confirm.amountTotal= amountText;
                    Confirm.amountValue= amountText;
                    Intent i = new Intent();
                    i.setClass(EnterAmount.this, TestScanActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(i, 1);
                }
                else  //no amount entered
                {
                    // For every other code an empty field only shows a dialog that can be closed
                    // with OK alone. Nothing is stored and the screen stays open.
                    Dialog dlg = new AlertDialog.Builder(EnterAmount.this)
                         .setTitle(getString(R.string.ID_WACBE))
                         .setNegativeButton(getString(R.string.ID_OK), new DialogInterface.OnClickListener()
                         {
                              @Override
                              public void onClick(DialogInterface dialog, int which)
                              {
                                  // Just close the window.
                                  dialog.dismiss();

                              }
                         })
                         .create();
                    dlg.setCancelable(false);
                    dlg.show();
                }
            }
        });

        // Chooses the screen before this one from the product or store code. Every branch except
        // the VC/XQ/RL group relies on the finish() at the end of this handler.
        plusButton.setOnClickListener(new View.OnClickListener()     //back button
        {
            @Override
            public void onClick(View arg0)
            {
                // TE, RT, RQ and RD are tested against ProductScreen.productCode, and the rest
                // against Confirm.storeCode. Any match returns to ProductScreen.
                if(ProductScreen.productCode.equals("TE") || ProductScreen.productCode.equals("RT") || ProductScreen.productCode.equals("RQ") ||
                   Confirm.storeCode.equals("VL") || Confirm.storeCode.equals("VV") || Confirm.storeCode.equals("DL") || Confirm.storeCode.equals("VC") || Confirm.storeCode.equals("FF") ||
                   Confirm.storeCode.equals("FQ") || Confirm.storeCode.equals("BB") || Confirm.storeCode.equals("RG") || Confirm.storeCode.equals("SG") ||
                   ProductScreen.productCode.equals("RD"))
                {
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, ProductScreen.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G2") || Confirm.storeCode.equals("G4") || Confirm.storeCode.equals("G5"))
                {
                    // G2, G4 and G5 go back to SelectDestAccountSMS.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, SelectDestAccountSMS.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G6") || Confirm.storeCode.equals("MD") || Confirm.storeCode.equals("MDO"))
                {
                    // G6, MD and MDO go back to EnterBankName.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, EnterBankName.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("TV") || Confirm.storeCode.equals("QZ") || Confirm.storeCode.equals("G36"))
                {
                    // TV, QZ and G36 go back to the product list.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, ProductScreen.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G7"))
                {
                    // G7 goes back to RegisteredPerson.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, RegisteredPerson.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G9") || Confirm.storeCode.equals("PE"))
                {
                    // G9 and PE go back to the source account screen.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, SelectSourceAccountSMS.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G37") || Confirm.storeCode.equals("G35") || Confirm.storeCode.equals("G10") || Confirm.storeCode.equals("G33"))
                {
                    // These codes return to NewMainScreen with a short "where" extra of 0 added to
                    // the shared intent.
                    Bundle conData = new Bundle();
                    conData.putShort("where", (short) 0);
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, NewMainScreen.class);
                    i.putExtras(conData);
                    startActivity(i);
                }

                else if(Confirm.storeCode.equals("G11"))
                {
                    // G11 goes back to SelectSourceAccountSMS.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, SelectSourceAccountSMS.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G13"))
                {
                    // G13 goes back to ConfirmSMS.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, ConfirmSMS.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G15"))
                {
                    // G15 goes back to EnterBankName.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, EnterBankName.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("PQ") || Confirm.storeCode.equals("DP") || Confirm.storeCode.equals("G34") || Confirm.storeCode.equals("DQ") || Confirm.storeCode.equals("DU") || Confirm.storeCode.equals("BE"))
                {
                    // Same return to NewMainScreen with "where" 0, for another group of codes.
                    Bundle conData = new Bundle();
                    conData.putShort("where", (short) 0);
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, NewMainScreen.class);
                    i.putExtras(conData);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G17"))
                {
                    // G17 goes back to SelectSourceAccountSMS.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, SelectSourceAccountSMS.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G19"))
                {
                    // G19 goes back to EnterBankName.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, EnterBankName.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("G23") || Confirm.storeCode.equals("RC") || Confirm.storeCode.equals("RD"))
                {
                    // G23, RC and RD go back to EnterBankName. RD counts here only when the
                    // product code did not already match the first test.
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, EnterBankName.class);
                    startActivity(i);
                }
                else if(Confirm.storeCode.equals("PG") || Confirm.storeCode.equals("RG"))
                {
                    // PG and RG return to NewMainScreen with "where" 0.
                    Bundle conData = new Bundle();
                    conData.putShort("where", (short) 0);
                    Intent i = MainActivity.sharedIntent;
                    i.setClass(EnterAmount.this, NewMainScreen.class);
                    i.putExtras(conData);
                    startActivity(i);
                    
                }
                else if(Confirm.storeCode.equals("OD"))
                {
                    // OD clears returnToMain before returning to NewMainScreen, so a later visit
                    // does not start with that flag set.
                    returnToMain= false;
                    Bundle conData = new Bundle();
                    conData.putShort("where", (short) 0);
                    Intent in = MainActivity.sharedIntent;
                    in.setClass(EnterAmount.this, NewMainScreen.class);
                    in.putExtras(conData);
                    startActivity(in);
                }
                
                else if(Confirm.storeCode.equals("CD") || Confirm.storeCode.equals("EN") || Confirm.storeCode.equals("DO") || Confirm.storeCode.equals("CX") || Confirm.storeCode.equals("BX") ||
                        Confirm.storeCode.equals("BN") || Confirm.storeCode.equals("DT") || Confirm.storeCode.equals("DTE") || Confirm.storeCode.equals("UCE") || Confirm.storeCode.equals("UC") ||
                        Confirm.storeCode.equals("FT") || Confirm.storeCode.equals("RK") || Confirm.storeCode.equals("UR") || Confirm.storeCode.equals("URB") || Confirm.storeCode.equals("PM") ||
                        Confirm.storeCode.equals("RU") || Confirm.storeCode.equals("LU") || Confirm.storeCode.equals("BH") || Confirm.storeCode.equals("BL") ||
                        Confirm.storeCode.equals("VWB") || Confirm.storeCode.equals("WDT") || Confirm.storeCode.equals("WUC") || Confirm.storeCode.equals("VW") || Confirm.storeCode.equals("BT") ||
                        Confirm.storeCode.equals("BV") || Confirm.storeCode.equals("BZ"))
                {
                    // This group also clears returnToMain and returns to NewMainScreen with
                    // "where" 0.
                    returnToMain= false;
                    Bundle conData = new Bundle();
                    conData.putShort("where", (short) 0);
                    Intent in = MainActivity.sharedIntent;
                    in.setClass(EnterAmount.this, NewMainScreen.class);
                    in.putExtras(conData);
                    startActivity(in);
                }
                else
                {
                    // The flags are checked here in the order returnToMain, productFlag,
                    // referenceRequired. Each route clears only its own flag, except
                    // referenceRequired, which stays set.
                    if(returnToMain)
                    {
                        returnToMain= false;
                        Bundle conData = new Bundle();
                        conData.putShort("where", (short) 0);
                        Intent in = MainActivity.sharedIntent;
                        in.setClass(EnterAmount.this, NewMainScreen.class);
                        in.putExtras(conData);
                        startActivity(in);
                    }
                    else if(productFlag)
                    {
                        // productFlag is cleared, then the user goes back to the product list.
                        productFlag= false;
                        Intent i = MainActivity.sharedIntent;
                        i.setClass(EnterAmount.this, ProductScreen.class);
                        startActivity(i);
                    }
                    else if(referenceRequired)
                    {
                        // referenceRequired goes back to EnterReference and leaves the flag as it
                        // is, so the next Next press still takes the code-40 route.
                        Intent i = MainActivity.sharedIntent;
                        i.setClass(EnterAmount.this, EnterReference.class);
                        startActivity(i);
                    }
                    else if(Confirm.storeCode.equals("S31"))
                    {
                        // S31 goes back to EnterBBAN.
                        Intent i = MainActivity.sharedIntent;
                        i.setClass(EnterAmount.this, EnterBBAN.class);
                        startActivity(i);
                    }
                    else if(Confirm.storeCode.equals("VC") || Confirm.storeCode.equals("VD") || Confirm.storeCode.equals("VL") || Confirm.storeCode.equals("XQ") ||
                            Confirm.storeCode.equals("DL") || Confirm.storeCode.equals("TK") || Confirm.storeCode.equals("VQ") || Confirm.storeCode.equals("VS") ||
                            Confirm.storeCode.equals("RL"))
                    {
                        // This group sends "where" 2 for XQ and 0 for the others, and finishes and
                        // returns itself instead of reaching the shared finish below.
                        returnToMain= false;
                        Bundle conData = new Bundle();
                        if(Confirm.storeCode.equals("XQ"))
                        {
                            conData.putShort("where", (short) 2);
                        }
                        else
                            conData.putShort("where", (short) 0);
                        Intent in = MainActivity.sharedIntent;
                        in.setClass(EnterAmount.this, NewMainScreen.class);
                        in.putExtras(conData);
                        startActivity(in);
                        finish();
                        return;
                    }
                    else
                    {
                        // The default clears three flags before returning to the product list, so
                        // the next visit starts from a clean route.
                        returnToMain= false;
                        phoneRequired= false;
                        productFlag= false;
                        Intent i = MainActivity.sharedIntent;
                        i.setClass(EnterAmount.this, ProductScreen.class);
                        startActivity(i);
                    }
                }
                // Every branch above except the early return ends here, closing this screen after
                // the previous one has been started.
                finish();
            }
        });

        // Lets the keyboard's Done key submit the entry the same way as tapping Next.
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Other IME actions, and events with a different action id, do nothing here.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                    nextButton.performClick();
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after Next.
                return false;
            }
        });
    }


    /**
     * Focuses the field and asks the input method to show the soft keyboard for it.
     */
    private void showKeyboard(final Context ctx, final EditText ed)
    {
          final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
          if (!ed.hasFocus())
          {
               // showSoftInput acts only on the focused view, so focus is requested first if the
               // field does not already have it.
               ed.requestFocus();
          }
          // Posting delays the request until the view is attached and laid out. Called directly
          // from onCreate, the request can be ignored because the window has no focus yet.
          ed.post(new Runnable()
          {
               @Override
               public void run()
               {
                   // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, rather than
                   // closing when the user moves away.
                   imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED);
               }
          });
    }

     @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
     {
          // The hardware back key follows the same routes as the Plus button.
          if(keyCode == KeyEvent.KEYCODE_BACK)
              plusButton.performClick();
        // Returning true for every key code reports all keys as handled, not only back, so no key
        // reaches the default Activity handling.
        return true;
     }
}
