// Stand-in for the card-reader SDK's transport manager (transport.TransportManager): the app context and
// the reader device that is connected now.
package transport;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import reader.device.ReaderDevice;

public class TransportManager {
    private static TransportManager instance;

    private final Context context;
    private ReaderDevice device;

    public TransportManager(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    public static TransportManager getInstance() {
        return instance;
    }

    public boolean isDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public Context getContext() {
        return context;
    }

    public void setDevice(ReaderDevice device) {
        this.device = device;
    }
}
