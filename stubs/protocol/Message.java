// Stand-in for the card-reader SDK's text message (protocol.Message): what the reader shows or asks for
// (such as a PIN), with how long to wait for its reply.
package protocol;

public class Message {
    private final String data;
    private final int timeout;

    public Message(String data, int timeout) {
        this.data = data;
        this.timeout = timeout;
    }

    public String getData() {
        return data;
    }

    public int getTimeout() {
        return timeout;
    }
}
