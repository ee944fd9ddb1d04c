package smsretriever;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class SmsRetrieverServiceClient extends p2.h_2 {
    @Override
    protected final IInterface p(IBinder binder) {
        SmsRetrieverApiStub service;
        SmsRetrieverApiStub result;
        if (binder != null) {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService");
            if (local instanceof SmsRetrieverApiStub) {
                SmsRetrieverApiStub localStub = (SmsRetrieverApiStub) local;
                service = localStub;
            } else {
                SmsRetrieverApiStub proxy = new SmsRetrieverApiStub(binder);
                result = proxy;
                return result;
            }
        } else {
            service = null;
        }
        result = service;
        return result;
    }

    public SmsRetrieverServiceClient(Context context, Looper looper, p2.e_2 settings, o2.d_2 connectionCallbacks, o2.i_2 failedListener) {
        // 126 is the service id passed to the base client.
        super(context, looper, 126, settings, connectionCallbacks, failedListener);
    }

    @Override
    protected final String B() {
        return "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    protected final String C() {
        return "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START";
    }

    @Override
    public final boolean O() {
        // Reports that a signed-in account is needed, as the base class defines this flag.
        return true;
    }

    @Override
    public final int j() {
        // Minimum Play services version required by this client.
        return 12451000;
    }

    @Override
    public final m2.c_2[] s() {
        return SmsRetrieverFeatures.features;
    }
}
