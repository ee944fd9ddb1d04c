/*
 * Client entry point. startSmsRetriever queues a write call that runs SmsRetrieveCall, requires
 * the sms_retrieve feature at version 1 and carries method key 1567. It returns the Task that the
 * call's callback completes.
 */
package smsretriever;

import android.app.Activity;

import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

public final class SmsRetrieverApi extends SmsRetrieverClient {
    @Override
    public final Task<Void> startSmsRetriever() {
        return this.doWrite(TaskApiCall.<SmsRetrieverServiceClient, Void>builder().run(new SmsRetrieveCall(this)).setFeatures(SmsRetrieverFeatures.retrieveFeature).setMethodKey(1567).build());

    }

    public SmsRetrieverApi(Activity activity) {
        super(activity);

    }
}
