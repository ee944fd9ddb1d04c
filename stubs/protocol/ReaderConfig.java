// Stand-in for the card-reader SDK's reader configuration (protocol.ReaderConfig): the reader's Bluetooth
// address as its name, and the transport.
package protocol;

public class ReaderConfig {
    private final String name;
    private final TransportType transportType;

    public ReaderConfig(String name, TransportType transportType) {
        this.name = name;
        this.transportType = transportType;
    }

    public String getName() {
        return name;
    }

    public TransportType getTransportType() {
        return transportType;
    }
}
