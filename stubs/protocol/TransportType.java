// Stand-in for the card-reader SDK's transport kinds (protocol.TransportType).
package protocol;

public enum TransportType {
    BLUETOOTH_SMART,
}
