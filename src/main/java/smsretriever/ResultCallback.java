/*
 * Binder interface that delivers one Status result to the client.
 */
package smsretriever;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface ResultCallback extends IInterface {
void onResult(Status status);
}
