// Stand-in for the card-reader SDK's reply callback (pinplus.ResultCallback).
package pinplus;

import protocol.ReaderError;

public interface ResultCallback {
    void onResult(byte[] result);

    void onError(ReaderError error);
}
