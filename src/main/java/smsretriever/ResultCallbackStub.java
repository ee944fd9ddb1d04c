/*
 * Receiving side of the result callback. It binds under the GMS callback descriptor and turns
 * transaction code 1 into onResult, with the Status read through ParcelHelper. Any other code is
 * reported as not handled.
 */
package smsretriever;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallbackStub extends BinderStub implements ResultCallback {
    @Override
    protected final boolean dispatchTransaction(int id, Parcel data, Parcel reply, int flags) {
        boolean handled;
        if (id == 1) {
            onResult(ParcelHelper.readParcelable(data, Status.CREATOR));
            handled = true;
        } else {
            handled = false;
        }
        return handled;

    }

    public ResultCallbackStub() {
        super("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverResultCallback");
    }
}
