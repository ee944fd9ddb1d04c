package smsretriever;

import com.google.android.gms.common.api.Status;

import o2.l_2;

final class SmsResultCallback extends ResultCallbackStub {
    final j3.j_2 resultTask;

    @Override
    public final void onResult(Status status) {
        // Completes the task with the status, success or failure.
        l_2.a(status, this.resultTask);

    }

    SmsResultCallback(SmsRetrieverApi api, j3.j_2 resultTask) {
        super();
        this.resultTask = resultTask;
    }
}
