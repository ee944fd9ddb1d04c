/*
 * Bridges the binder callback to a Task. When the service reports a Status, TaskUtil completes the
 * held TaskCompletionSource, either with success or with an ApiException.
 */
package smsretriever;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class SmsResultCallback extends ResultCallbackStub {
    final TaskCompletionSource<Void> resultTask;

    @Override
    public final void onResult(Status status) {
        TaskUtil.setResultOrApiException(status, this.resultTask);

    }

    SmsResultCallback(SmsRetrieverApi api, TaskCompletionSource<Void> resultTask) {
        super();
        this.resultTask = resultTask;
    }
}
