package smsretriever;

import android.app.Activity;

public final class SmsRetrieverApi extends h2.b_2 {
    @Override
    public final j3.i_2<Void> o() {
        // Schedules the retrieval call with the retrieve feature required and method key 1567.
        return this.h(com.google.android.gms.common.api.internal.g_2.a().b(new SmsRetrieveCall(this)).d(SmsRetrieverFeatures.retrieveFeature).e(1567).a());

    }

    public SmsRetrieverApi(Activity activity) {
        super(activity);

    }
}
