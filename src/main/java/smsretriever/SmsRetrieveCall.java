/*
 * Remote call that runs once the service client is connected. It casts the client and task source
 * it receives, gets the service interface from the client, and asks it to start SMS retrieval. The
 * callback it passes completes that task.
 */
package smsretriever;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SmsRetrieveCall implements RemoteCall {
    public final SmsRetrieverApi owner;

    @Override
    public final void accept(Object clientObject, Object taskObject) {
        SmsRetrieverApi api = this.owner;
        SmsRetrieverServiceClient client = (SmsRetrieverServiceClient) clientObject;
        TaskCompletionSource<Void> taskSource = (TaskCompletionSource<Void>) taskObject;
        SmsRetrieverApiStub service = (SmsRetrieverApiStub) client.getService();
        ResultCallback callback = new SmsResultCallback(api, taskSource);
        service.startSmsRetriever(callback);
    }

    public SmsRetrieveCall(SmsRetrieverApi owner) {
        this.owner = owner;
    }
}
