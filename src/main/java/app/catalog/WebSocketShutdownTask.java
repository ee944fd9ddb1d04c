package app.catalog;

import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Builds a client with a 5000 millisecond setting and shuts down the executor it exposes.
 */
public final class WebSocketShutdownTask extends wb.e0_2 {
	 public  void stopClient() {
		 Log.d("Websocket","Run ");
		  wb.v_2 client = new wb.v_2.b_2()
		          .f(5000, TimeUnit.MILLISECONDS)
		          .b();
		  client.i().b().shutdown();

	 }
}
