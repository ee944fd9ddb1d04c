// Stand-in for the card-reader SDK's device-info parse failure (info.DeviceInfoException); unchecked, as the
// driver rethrows it from a result callback.
package info;

public class DeviceInfoException extends RuntimeException {
    public DeviceInfoException(String message) {
        super(message);
    }
}
