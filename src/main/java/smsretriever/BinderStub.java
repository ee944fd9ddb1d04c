/*
 * Base Binder for an incoming callback: it registers itself under a descriptor and routes
 * transactions. Codes above 0xFFFFFF go to Binder's own handling first; if that declines, they
 * still reach dispatchTransaction. Lower codes must carry the matching interface token before
 * dispatch, which subclasses override.
 */
package smsretriever;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int id, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (id > 0xFFFFFF) {
            if (super.onTransact(id, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        return this.dispatchTransaction(id, data, reply, flags);
    }

    protected boolean dispatchTransaction(int id, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
