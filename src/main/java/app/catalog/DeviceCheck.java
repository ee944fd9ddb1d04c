/*
 * Classifies the device's connection from the active network that ConnectivityManager reports. It
 * returns no connection, Wi-Fi, or mobile for anything else that is connected. The three constants
 * are the only values getNetworkType returns.
 */
package app.catalog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type of the device: 0 when there is no connection.
 */
public class DeviceCheck {
	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			return TYPE_NOT_CONNECTED;
		}
		// Every connected type other than Wi-Fi lands on TYPE_MOBILE.
		return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}
}
