/*
 * Client-side proxy over a remote IBinder. obtainParcelWithToken starts a request parcel carrying
 * the SMS retriever API service token, and the caller adds its arguments. transactAndRead then
 * sends the parcel synchronously with flags 0, rethrows any exception recorded in the reply, and
 * recycles both parcels. The request parcel is owned by transactAndRead from then on and must not
 * be reused.
 */
package smsretriever;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class ServiceProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected final Parcel obtainParcelWithToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final void transactAndRead(int id, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();

            try {
                this.remote.transact(id, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }

        } catch (Throwable thrown) {
            // rethrowUnchecked never returns. The throw keyword only satisfies Java's rule that
            // this path must end.
            throw rethrowUnchecked(thrown);
        }
    }

    protected ServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
