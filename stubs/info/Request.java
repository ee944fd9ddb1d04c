// Stand-in for the card-reader SDK's raw request (info.Request): bytes the adapter sends as they are.
package info;

public class Request {
    private final byte[] data;

    public Request(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
