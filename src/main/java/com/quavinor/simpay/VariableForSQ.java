/*
 * Sends the amount in Confirm.amount to Square Point of Sale as a card-only charge and waits for
 * its result. onActivityResult then either records the sale or builds a cancellation receipt, and
 * in both cases opens VoucherScreen. When Point of Sale is not installed, it goes to Account1
 * instead. The receipt template reaches VoucherScreen through the static ProductScreen fields.
 */
package com.quavinor.simpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import app.catalog.Receipt;

import java.util.List;

import pos.ChargeRequest;
import pos.Currency;
import pos.PaymentClient;
import pos.PaymentClientFactory;

/**
 * Variable-amount card charge through Square Point of Sale: the amount entered before
 * (Confirm.amount) is charged, then VoucherScreen shows "Payment Received" or "Transaction
 * Cancelled", as VariableForSumup does for SumUp.
 */
public class VariableForSQ extends Activity {

    /**
     * Matches the charge request to its result in onActivityResult; results with other request
     * codes are ignored.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    public static List<Receipt> products;

    private PaymentClient posClient;

    /**
     * Stores the list in the static field and returns that same list.
     */
    public static List<Receipt> setProducts(List<Receipt> l) {
        products = l;
        return products;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);

        posClient = PaymentClientFactory.createClient(this, "YOUR_SQUARE_APPLICATION_ID");
        // Without Point of Sale the user is sent to the Square registration page.
        if (!posClient.isPointOfSaleInstalled()) {
            // Sets AccountFragment.activeCount to 3 before Account1 starts. The return stops the
            // charge from being built.
            AccountFragment.activeCount = 3;
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, Account1.class);
            startActivity(intent);
            finish();
            return;
        }
        String currencyCode = AppUtils.pref(this, "CurrencyCode", "0", true);
        // A missing or too short currency setting, such as the default "0", falls back to CAD.
        if (currencyCode == null || currencyCode.length() < 3)
            currencyCode = "CAD";
        // Converts to cents with rounding: 12.34 times 100 can come out as 1233.9999…, and
        // rounding gives 1234 where a cast alone would give 1233. A non-numeric amount throws
        // NumberFormatException.
        int amountCents = (int) Math.round(Double.valueOf(Confirm.amount) * 100);
        ChargeRequest request = new ChargeRequest.ChargeRequestBuilder(amountCents, Currency.valueOf(currencyCode))
                .restrictTo(ChargeRequest.PaymentMethod.CARD)
                .build();
        try {
            startActivityForResult(posClient.createChargeIntent(request), REQUEST_CODE_PAYMENT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Square Point of Sale was just uninstalled", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PAYMENT)
            return;
        // Result code 61 is set for both outcomes.
        Result.setResultCode(61);
        // Only RESULT_OK with a data intent counts as paid. A cancel, an error or missing data all
        // take the cancelled branch.
        if (data != null && resultCode == Activity.RESULT_OK) {
            AppUtils.clearSession(this);
            AppUtils.saveRecord(this, Confirm.amount, "SQUPAY", AppUtils.voucherNumber);
            // The template is kept as text with its brace placeholders; nothing here fills them.
            ProductScreen.resultCode = 93;
            ProductScreen.lastCode =
                    "|{LOGO}|{HEADER}|{c}{d}Payment Received|{c}{d}{CURR}||{DETAILS}|" +
                    "|Trans: {TNUM}|Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}||Powered by PayVendor.example|{FOOTER}|";
        } else {
            ProductScreen.resultCode = 3;
            ProductScreen.lastCode =
                    "|{LOGO}|{HEADER}|{c}{d}Transaction Cancelled!||{c} Card not charged|{c}{DETAILS}|" +
                    "Trans: {TNUM}  Term: {SSER}|Date: {PDTM}|Rec. #: {RECP=8}  | |Powered by PayVendor.example|{FOOTER}|";
        }
        // refreshPending is set before VoucherScreen starts, so it is already in place when that
        // screen runs.
        VoucherScreen.refreshPending = 1;
        Intent intent = MainActivity.sharedIntent;
        intent.setClass(this, VoucherScreen.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the main screen with "where" 0 without waiting for a charge result.
        // Other keys are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle b = new Bundle();
            b.putShort("where", (short) 0);
            Intent intent = MainActivity.sharedIntent;
            intent.setClass(this, NewMainScreen.class);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }
        return true;
    }
}
