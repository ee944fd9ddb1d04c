/*
 * Checked exception that carries a message and, optionally, the underlying cause.
 */
package zg;

/**
 * A bank-account API call that failed: no connection, or an HTTP error status.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
