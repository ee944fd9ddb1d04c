// Stand-in for the SumUp merchant (card reader) SDK, not on Maven Central. The SDK's own login and
// checkout screens (and the card reader behind them) are not rebuilt: openLoginActivity and checkout
// start an Intent for them with startActivityForResult, and their answer comes back to the app's
// onActivityResult under the Response keys. Nobody is logged in and nothing is paid unless that
// answer says so; the only way to log a merchant in is completeLogin, which stands for the SDK's
// login screen and is called by tests only, never by the app.
package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.util.HashMap;

public final class SumUpAPI {

    public static final String ACTION_LOGIN = "com.fenvevo.merchant.reader.api.LOGIN";
    public static final String ACTION_CHECKOUT = "com.fenvevo.merchant.reader.api.CHECKOUT";
    public static final String EXTRA_AFFILIATE_KEY = "smp-affiliate-key";
    public static final String EXTRA_TOTAL = "smp-total";
    public static final String EXTRA_CURRENCY = "smp-currency";
    public static final String EXTRA_TITLE = "smp-title";
    public static final String EXTRA_RECEIPT_EMAIL = "smp-receipt-email";
    public static final String EXTRA_RECEIPT_SMS = "smp-receipt-sms";
    public static final String EXTRA_ADDITIONAL_INFO = "smp-additional-info";
    public static final String EXTRA_FOREIGN_TX_ID = "smp-foreign-tx-id";
    public static final String EXTRA_SKIP_SUCCESS_SCREEN = "smp-skip-success-screen";
    public static final String EXTRA_SKIP_FAILED_SCREEN = "smp-skip-failed-screen";

    /** The keys of the Intent the login and checkout screens answer with. */
    public static final class Response {
        public static final String RESULT_CODE = "smp-result-code";
        public static final String MESSAGE = "smp-message";
        public static final String TX_CODE = "smp-tx-code";
        public static final String RECEIPT_SENT = "smp-receipt-sent";

        public static final class ResultCode {
            public static final int SUCCESSFUL = 1;
        }
    }

    /** The merchant account logged in. */
    public static final class Merchant {
        private final String merchantCode;
        private final SumUpPayment.Currency currency;

        Merchant(String merchantCode, SumUpPayment.Currency currency) {
            this.merchantCode = merchantCode;
            this.currency = currency;
        }

        public String getMerchantCode() {
            return merchantCode;
        }

        public SumUpPayment.Currency getCurrency() {
            return currency;
        }
    }

    private static Merchant currentMerchant;

    private SumUpAPI() {
    }

    public static boolean isLoggedIn() {
        return currentMerchant != null;
    }

    /** null when nobody is logged in. */
    public static Merchant getCurrentMerchant() {
        return currentMerchant;
    }

    public static void logout() {
        currentMerchant = null;
    }

    public static void openLoginActivity(Activity activity, SumUpLogin login, int requestCode) {
        start(activity, new Intent(ACTION_LOGIN).putExtra(EXTRA_AFFILIATE_KEY, login.affiliateKey), requestCode);
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        Intent intent = new Intent(ACTION_CHECKOUT)
                .putExtra(EXTRA_TOTAL, payment.total.toPlainString())
                .putExtra(EXTRA_CURRENCY, payment.currency.getIsoCode())
                .putExtra(EXTRA_TITLE, payment.title)
                .putExtra(EXTRA_RECEIPT_EMAIL, payment.receiptEmail)
                .putExtra(EXTRA_RECEIPT_SMS, payment.receiptSMS)
                .putExtra(EXTRA_ADDITIONAL_INFO, new HashMap<>(payment.additionalInfo))
                .putExtra(EXTRA_FOREIGN_TX_ID, payment.foreignTransactionId)
                .putExtra(EXTRA_SKIP_SUCCESS_SCREEN, payment.skipSuccessScreen)
                .putExtra(EXTRA_SKIP_FAILED_SCREEN, payment.skipFailedScreen);
        start(activity, intent, requestCode);
    }

    /** Wakes the card reader before a checkout; there is no reader here, so there is nothing to wake. */
    public static void prepareForCheckout() {
    }

    /**
     * What the SDK's login screen does when a merchant signs in: records the merchant and returns the
     * answer Intent for onActivityResult. Tests only.
     */
    public static Intent completeLogin(String merchantCode, SumUpPayment.Currency currency) {
        currentMerchant = new Merchant(merchantCode, currency);
        return new Intent().putExtra(Response.RESULT_CODE, Response.ResultCode.SUCCESSFUL)
                .putExtra(Response.MESSAGE, "Logged in");
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        intent.setPackage(activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // the SDK's screens aren't here: the app stays where it is, not logged in / not paid
        }
    }
}
