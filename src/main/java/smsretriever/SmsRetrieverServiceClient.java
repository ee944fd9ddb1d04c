/*
 * Connection-level client for the Google Play services SMS retriever service. GmsClient binds
 * using the start action and descriptor returned here, then calls createServiceInterface to wrap
 * the binder it gets back. SmsRetrieveCall later reaches that wrapper through getService. The
 * constructor passes the fixed id 126 and the caller's settings and listeners, and getApiFeatures
 * exposes the full SmsRetrieverFeatures list.
 */
package smsretriever;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class SmsRetrieverServiceClient extends GmsClient {
    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        SmsRetrieverApiStub service;
        SmsRetrieverApiStub result;
        // A null binder yields null. An in-process SmsRetrieverApiStub registered under the
        // descriptor is returned as is, and any other binder is wrapped in a new
        // SmsRetrieverApiStub.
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

    public SmsRetrieverServiceClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener failedListener) {
        super(context, looper, 126, settings, connectionCallbacks, failedListener);
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START";
    }

    @Override
    public final boolean usesClientTelemetry() {
        // Reports that this client sends client telemetry.
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return SmsRetrieverFeatures.features;
    }
}
