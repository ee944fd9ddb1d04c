/*
 * Provides a call that builds an OkHttp client with a 5 second read timeout and shuts down that
 * client's dispatcher thread pool.
 */
package app.catalog;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.WebSocketListener;

public final class WebSocketShutdownTask extends WebSocketListener {
	 public  void stopClient() {
		 Log.d("Websocket","Run ");
		  OkHttpClient client = new OkHttpClient.Builder()
		          .readTimeout(5000, TimeUnit.MILLISECONDS)
		          .build();
		  client.dispatcher().executorService().shutdown();

	 }
}
