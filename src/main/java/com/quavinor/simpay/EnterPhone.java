/*
 * Collects a number for the current product (a meter number, a group ID or a phone number,
 * depending on Confirm.storeCode), suggests the numbers typed before for that product, and hands
 * the entry on to the next screen. onCreate first reloads the static recentNumbers history from
 * saved preferences and then wires the Next and add buttons. Next records the entry through
 * addToHistory, writes it into static fields of Confirm and Result, and picks the target from
 * ProductScreen.productCode and Confirm.storeCode. Each move reuses MainActivity.sharedIntent and
 * finishes this screen. The back key clicks the add button, which routes to an earlier screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

import java.util.Arrays;

public class EnterPhone extends Activity {

    TextView promptLabel;
    TextView headerLabel;
    AutoCompleteTextView phoneInput;
    Button nextButton;
    Button addButton;

    /**
     * Last accepted entry; it is static so other screens can read it after this one has finished.
     */
    public static String phoneNumber = "";
    /**
     * Up to 30 recent entries of the current product, reloaded from its saved history on each start.
     */
    private static String[] recentNumbers = null;

    static {
        // All 30 slots start as null; loadHistory in onCreate overwrites each of them with a saved
        // entry or "" before the adapter sees the array.
        recentNumbers = new String[30];
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.initActivity(this);
        // "0" selects the normal layout; any other textSizeMode value uses the large-text one.
        if(LoginScreen.textSizeMode.equals("0")) setContentView(R.layout.enterphonenum);
        else setContentView(R.layout.enterphonenum_big);
        promptLabel = ((TextView) this.findViewById(R.id.textView3));
        headerLabel = ((TextView) this.findViewById(R.id.textView2));
        headerLabel.setBackgroundColor(Color.rgb(211, 46, 18));
        headerLabel.setTextColor(Color.rgb(255, 255, 255));
        phoneInput = ((AutoCompleteTextView) this.findViewById(R.id.editText1));
        // The numbers entered before for this product are offered as the user types.
        loadHistory();
        // loadHistory has to run before this line so the suggestions come from this product's
        // saved history and not from whatever the shared static array last held.
        phoneInput.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, recentNumbers));
        nextButton = ((Button) this.findViewById(R.id.NEXT));
        addButton = ((Button) this.findViewById(R.id.Plus));
        // Only the labels change here. Store codes in none of these lists keep the texts from the
        // layout; for example, "VD" gets a "Group ID" header and a 9-digit hint.
        if (Confirm.storeCode.equals("EL")) {
            promptLabel.setText(this.getString(R.string.Meter_Number));
            headerLabel.setText(this.getString(R.string.Enter_Meter_Number));
        } else if (Confirm.storeCode.equals("EL")) {
            promptLabel.setText(this.getString(R.string.Meter_Number));
            headerLabel.setText(this.getString(R.string.Enter_Meter_Number));
        } else if (Confirm.storeCode.equals("VD") || Confirm.storeCode.equals("VC")) {
            headerLabel.setText("Group ID");
            promptLabel.setText("Enter Group ID");
            phoneInput.setHint("(9 digits)");
        } else if (Confirm.storeCode.equals("SQ")
                || Confirm.storeCode.equals("DU")
                || Confirm.storeCode.equals("DQ")
                || Confirm.storeCode.equals("VQ")
                || Confirm.storeCode.equals("DP")
                || Confirm.storeCode.equals("DV")
                || Confirm.storeCode.equals("TK")
                || Confirm.storeCode.equals("TD")
                || Confirm.storeCode.equals("TC")
                || Confirm.storeCode.equals("CD")) {
            promptLabel.setText(this.getString(R.string.enterphone));
            headerLabel.setText(this.getString(R.string.enterphone));
        }
        // Orientation is fixed from the login setting and does not follow the device.
        if (LoginScreen.portrait) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Extras of the launching Intent are captured once as a final value for the listener,
        // which reads their "pro" entry for Result.setAmount.
        final Bundle bundle2 = this.getIntent().getExtras();
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String result = phoneInput.getText().toString();
                // Empty input opens a non-cancelable error dialog with a single OK button and
                // leaves the screen open; nothing is stored or saved.
                if (result == null || result.equals("")) {
                    String msg = (result != null && !result.equals("")) ? EnterPhone.this.getString(R.string.ID_CPNIBFP) : EnterPhone.this
                            .getString(R.string.ID_WPNCBE);
                    Dialog msgDialog = new AlertDialog.Builder(EnterPhone.this).setTitle(EnterPhone.this.getString(R.string.ID_ERROR))
                            .setMessage(msg).setNegativeButton(EnterPhone.this.getString(R.string.ID_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create();
                    msgDialog.setCancelable(false);
                    msgDialog.show();
                } else {
                    // phoneNumber and the history are updated before routing, so the entry is
                    // recorded even when no branch below matches and the screen stays open.
                    phoneNumber = result;

                    addToHistory(result);
                    // Product "TF" is checked before any store code; it uses result code 23 and
                    // puts the entry itself into Confirm.resultAmount.
                    if (ProductScreen.productCode.equals("TF")) {
                        Confirm.resultAmount = phoneNumber;
                        Result.setResultCode(23);
                        // setClass only changes the target of the shared Intent, so any extras
                        // already on it are passed along unchanged.
                        Intent intent = MainActivity.sharedIntent;
                        intent.setClass(EnterPhone.this, Confirm.class);
                        startActivity(intent);
                        EnterPhone.this.finish();
                    } else {
                        // Store codes are tested before the TV/VP/AQ/DI/EL/EC product codes. For
                        // example, product "AQ" under store "SQ" takes this branch and also gets
                        // setMessageAndReference.
                        if (Confirm.storeCode.equals("SQ")
                                || Confirm.storeCode.equals("TK")
                                || Confirm.storeCode.equals("TD")
                                || Confirm.storeCode.equals("TC")
                                || Confirm.storeCode.equals("VQ")
                                || Confirm.storeCode.equals("GA")
                                || Confirm.storeCode.equals("GB")
                                || Confirm.storeCode.equals("GR")
                                || Confirm.storeCode.equals("VC")
                                || Confirm.storeCode.equals("DP")
                                || Confirm.storeCode.equals("DV")
                                || Confirm.storeCode.equals("DU")
                                || Confirm.storeCode.equals("VD")
                                || Confirm.storeCode.equals("CD")
                                || Confirm.storeCode.equals("DQ")) {
                            // Confirm.amount is copied into amountTotal and passed with the number
                            // to Result, which then carries result code 24 before Confirm opens.
                            String tempAmount = Confirm.amount;
                            Confirm.resultAmount = phoneNumber;
                            Confirm.amountTotal = tempAmount;
                            Result.setMessageAndReference(phoneNumber, tempAmount);
                            Result.setAmount(tempAmount, bundle2.getString("pro"));
                            Result.setResultCode(24);
                            Result.setLastRef(phoneNumber, tempAmount);
                            Intent intent = MainActivity.sharedIntent;
                            intent.setClass(EnterPhone.this, Confirm.class);
                            startActivity(intent);
                            EnterPhone.this.finish();
                        } else if (ProductScreen.productCode.equals("TV")
                                || ProductScreen.productCode.equals("VP")
                                ||ProductScreen.productCode.equals("AQ")) {
                            String tempAmount = Confirm.amount;
                            Confirm.resultAmount = phoneNumber;
                            Confirm.amountTotal = tempAmount;
                            Result.setAmount(tempAmount, bundle2.getString("pro"));
                            Result.setResultCode(24);
                            Result.setLastRef(phoneNumber, tempAmount);
                            Intent intent = MainActivity.sharedIntent;
                            intent.setClass(EnterPhone.this, Confirm.class);
                            startActivity(intent);
                            EnterPhone.this.finish();
                        } else if (ProductScreen.productCode.equals("DI")) {
                            Confirm.resultAmount = phoneNumber;
                            Confirm.amount = Confirm.amountTotal;
                            Result.setResultCode(32);
                            Result.setLastRef(phoneNumber, null);
                            Intent intent = MainActivity.sharedIntent;
                            intent.setClass(EnterPhone.this, Result.class);
                            startActivity(intent);
                            EnterPhone.this.finish();
                        } else if (ProductScreen.productCode.equals("EL")) {
                            Confirm.resultAmount = phoneNumber;
                            Confirm.productCode = "EDMMOZ";
                            Result.setResultCode(50);
                            Result.setLastRef(phoneNumber, null);
                            Intent intent = MainActivity.sharedIntent;
                            intent.setClass(EnterPhone.this, Result.class);
                            startActivity(intent);
                            EnterPhone.this.finish();
                        } else if (ProductScreen.productCode.equals("EC")) {
                            Confirm.resultAmount = phoneNumber;
                            Confirm.productCode = "EDMMOZ";
                            Result.setResultCode(50);
                            Result.setLastRef(phoneNumber, null);
                            Intent intent = MainActivity.sharedIntent;
                            intent.setClass(EnterPhone.this, Result.class);
                            startActivity(intent);
                            EnterPhone.this.finish();
                        }
                    }
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The product code "AQ" is checked first, so it goes to AmountForSQ whatever the
                // store code is.
                if (ProductScreen.productCode.equals("AQ")) {
                    Intent intent = MainActivity.sharedIntent;
                        intent.setClass(EnterPhone.this, AmountForSQ.class);
                        startActivity(intent);
                        EnterPhone.this.finish();
                } else if (Confirm.storeCode.equals("DV")
                        || Confirm.storeCode.equals("TK")
                        || Confirm.storeCode.equals("DU")
                        || Confirm.storeCode.equals("DQ")
                        || Confirm.storeCode.equals("XQ")) {
                    Intent intent = MainActivity.sharedIntent;
                        intent.setClass(EnterPhone.this, AmountScreen.class);
                        startActivity(intent);
                        EnterPhone.this.finish();
                } else if (Confirm.storeCode.equals("SQ")
                        || Confirm.storeCode.equals("TD")
                        || Confirm.storeCode.equals("TC")
                        || Confirm.storeCode.equals("CD")) {
                    Intent intent = MainActivity.sharedIntent;
                        intent.setClass(EnterPhone.this, Thankyou.class);
                        startActivity(intent);
                        EnterPhone.this.finish();

                } else {
                    // For every other code the target depends on EnterAmount.phoneRequired:
                    // EnterAmount when it is set, otherwise NewMainScreen with where=0.
                    if (EnterAmount.phoneRequired) {
                        Intent intent = MainActivity.sharedIntent;
                        intent.setClass(EnterPhone.this, EnterAmount.class);
                        startActivity(intent);
                        EnterPhone.this.finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putShort("where", (short) 0);
                        Intent intent = MainActivity.sharedIntent;
                        intent.setClass(EnterPhone.this, NewMainScreen.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        EnterPhone.this.finish();
                    }

                }
            }
        });
        // Opens the keyboard on the number field as soon as the screen is built.
        showKeyboard(EnterPhone.this, phoneInput);

    }

    /**
     * Puts newNumber into the first empty slot (null, "" or "null") unless it already appears,
     * then saves the whole array under Confirm.productName. If all 30 slots hold other numbers,
     * the loop reaches i = 29 and overwrites that slot, so slot 29 keeps changing while slots 0 to
     * 28 stay fixed.
     */
    private void addToHistory(String newNumber) {
        for (int i = 0; i < recentNumbers.length; i++) {
            if (recentNumbers[i] == null || recentNumbers[i].equals("") || recentNumbers[i].equals("null")) {
                // empty slot found, store and exit loop
                recentNumbers[i] = newNumber;
                break;
            }
            // A match stops the scan with no change. Because empty slots are checked first, only
            // entries before the first empty slot are compared.
            if (recentNumbers[i].equals(newNumber)) {
                break;
            }
            // history full: the last slot is overwritten
            if (i == recentNumbers.length - 1) {
                recentNumbers[i] = newNumber;
            }

        }
        // Arrays.toString gives a form such as "[123, 456, , ]" with ", " separators. loadHistory
        // strips the brackets and spaces before splitting, so an entry containing spaces or commas
        // does not come back exactly as typed.
        String temp = Arrays.toString(recentNumbers);
        AppUtils.pref(EnterPhone.this, Confirm.productName, temp, false);
    }

    /**
     * Reloads the history addToHistory saved under the current product name, e.g. "[123, 456,
     * null]"; "null" entries become empty slots.
     */
    private void loadHistory() {
        // An empty stored value leaves a single "" after the split, so every slot becomes "".
        // split also drops trailing empty strings, so saved can be shorter than 30; positions past
        // its end become "".
        String[] saved = AppUtils.pref(EnterPhone.this, Confirm.productName, "", true)
                .replace("[", "").replace("]", "").replace(" ", "").split(",");
        for (int i = 0; i < recentNumbers.length; i++)
            recentNumbers[i] = (i < saved.length && !saved[i].equals("null")) ? saved[i] : "";
    }

    /**
     * Focus is requested at once, but showSoftInput is posted to the view's queue so it runs after
     * onCreate returns and the view is attached. SHOW_FORCED asks for the keyboard without a tap
     * from the user.
     */
    private void showKeyboard(final Context context, final EditText et) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (!et.hasFocus()) {
            et.requestFocus();
        }

        et.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * Back acts as the add button. Returning true for every key code, back or not, marks each key
     * event as handled here, so none of them reaches the default Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            addButton.performClick();
        }
        return true;
    }

}
