/*
 * Sends the retriever's start call to the remote service over its binder. It passes the caller's
 * callback as a binder, so the service can answer on that callback later.
 */
package smsretriever;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Caller side of the ISmsRetrieverApiService binder interface, as SmsRetrieverServiceClient hands it
 * out for the service binder.
 */
public final class SmsRetrieverApiStub extends ServiceProxy {

    SmsRetrieverApiStub(IBinder remote) {
        super(remote, "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService");
    }

    /**
     * Transaction 1: starts the retriever; the service reports the outcome on the callback.
     */
    public final void startSmsRetriever(ResultCallback callback) {
        Parcel data = obtainParcelWithToken();
        // A null callback is sent as a null binder, so the call is still made without a way to
        // answer.
        data.writeStrongBinder(callback == null ? null : callback.asBinder());
        transactAndRead(1, data);
    }
}
