// Stand-in for the card-reader SDK's reply packet (protocol.Packet): the bytes one reply carries.
package protocol;

public class Packet {
    private final byte[] data;

    public Packet(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
