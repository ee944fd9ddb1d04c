// Stand-in for the Square Point of Sale client library (not on Maven Central). It does what the
// client does on the app's side only: turns a ChargeRequest into the Intent for the Square Point of
// Sale app (started by the app with startActivityForResult) and reads the Intent that app hands back.
// It takes no payment itself: whether a charge went through is only ever what the returned Intent
// says, and nothing here makes one up.
package pos;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public final class PaymentClient {

    /** The Square Point of Sale app. */
    public static final String POINT_OF_SALE_PACKAGE = "com.squareup";
    public static final String ACTION_CHARGE = "com.squareup.pos.action.CHARGE";

    // what the charge Intent carries
    public static final String EXTRA_APPLICATION_ID = "pos.APPLICATION_ID";
    public static final String EXTRA_TOTAL_AMOUNT = "pos.TOTAL_AMOUNT";
    public static final String EXTRA_CURRENCY_CODE = "pos.CURRENCY_CODE";
    public static final String EXTRA_NOTE = "pos.NOTE";
    public static final String EXTRA_REFERENCE_ID = "pos.REFERENCE_ID";
    public static final String EXTRA_CUSTOMER_ID = "pos.CUSTOMER_ID";
    public static final String EXTRA_AUTO_RETURN_MILLIS = "pos.AUTO_RETURN_MILLIS";
    public static final String EXTRA_METADATA = "pos.REQUEST_METADATA";
    public static final String EXTRA_PAYMENT_METHODS = "pos.PAYMENT_METHODS";

    // what the Square app's answer carries
    public static final String EXTRA_TRANSACTION_ID = "pos.TRANSACTION_ID";
    public static final String EXTRA_CLIENT_TRANSACTION_ID = "pos.CLIENT_TRANSACTION_ID";
    public static final String EXTRA_ERROR_CODE = "pos.ERROR_CODE";
    public static final String EXTRA_ERROR_DESCRIPTION = "pos.ERROR_DESCRIPTION";
    public static final String EXTRA_ERROR_DETAIL = "pos.ERROR_DETAIL";

    private final Context context;
    private final String applicationId;

    PaymentClient(Context context, String applicationId) {
        this.context = context;
        this.applicationId = applicationId;
    }

    public boolean isPointOfSaleInstalled() {
        try {
            context.getPackageManager().getPackageInfo(POINT_OF_SALE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Intent createChargeIntent(ChargeRequest request) {
        ArrayList<String> methods = new ArrayList<>();
        for (ChargeRequest.PaymentMethod m : request.paymentMethods) {
            methods.add(m.name());
        }
        return new Intent(ACTION_CHARGE)
                .setPackage(POINT_OF_SALE_PACKAGE)
                .putExtra(EXTRA_APPLICATION_ID, applicationId)
                .putExtra(EXTRA_TOTAL_AMOUNT, request.totalAmount)
                .putExtra(EXTRA_CURRENCY_CODE, request.currency.name())
                .putExtra(EXTRA_NOTE, request.note)
                .putExtra(EXTRA_REFERENCE_ID, request.referenceId)
                .putExtra(EXTRA_CUSTOMER_ID, request.customerId)
                .putExtra(EXTRA_AUTO_RETURN_MILLIS, request.autoReturnMillis)
                .putExtra(EXTRA_METADATA, request.metadata)
                .putStringArrayListExtra(EXTRA_PAYMENT_METHODS, methods);
    }

    /** Reads the answer the Square app sent with RESULT_OK. */
    public ChargeRequest.ChargeResult parseChargeResult(Intent data) {
        return new ChargeRequest.ChargeResult(data.getStringExtra(EXTRA_TRANSACTION_ID),
                data.getStringExtra(EXTRA_CLIENT_TRANSACTION_ID), data.getStringExtra(EXTRA_METADATA));
    }

    /** Reads the answer the Square app sent with any other result code. */
    public ChargeRequest.ChargeError parseChargeError(Intent data) {
        ChargeRequest.ChargeErrorCode code = ChargeRequest.ChargeErrorCode.UNEXPECTED;
        String name = data.getStringExtra(EXTRA_ERROR_CODE);
        if (name != null) {
            try {
                code = ChargeRequest.ChargeErrorCode.valueOf(name);
            } catch (IllegalArgumentException e) {
                // a code this client doesn't know stays UNEXPECTED
            }
        }
        return new ChargeRequest.ChargeError(code, String.valueOf(data.getStringExtra(EXTRA_ERROR_DESCRIPTION)),
                String.valueOf(data.getStringExtra(EXTRA_ERROR_DETAIL)));
    }

    /** Brings the Square app to the front, e.g. to finish a charge already running there. */
    public void openPointOfSale() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(POINT_OF_SALE_PACKAGE);
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
        } catch (ActivityNotFoundException e) {
            // uninstalled meanwhile
        }
    }
}
