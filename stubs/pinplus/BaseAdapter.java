// Stand-in for the card-reader SDK's adapter base (pinplus.BaseAdapter) and its connection callback.
package pinplus;

import protocol.ReaderError;

public abstract class BaseAdapter {
    public interface ConnectionListener {
        void onConnected();

        void onTransportError(ReaderError error);
    }
}
