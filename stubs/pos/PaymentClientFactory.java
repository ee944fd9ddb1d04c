// Stand-in for the Square Point of Sale client library (not on Maven Central): makes the client
// that hands charges to the Square Point of Sale app.
package pos;

import android.content.Context;

public final class PaymentClientFactory {

    private PaymentClientFactory() {
    }

    public static PaymentClient createClient(Context context, String applicationId) {
        return new PaymentClient(context, applicationId);
    }
}
