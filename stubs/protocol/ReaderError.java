// Stand-in for the card-reader SDK's error codes (protocol.ReaderError), handed to the driver's listener.
package protocol;

public enum ReaderError {
    GENERAL_ERROR,
    TRANSPORT_ERROR,
}
