// Stand-in for the card-reader SDK's reader description (protocol.DeviceData).
package protocol;

public class DeviceData {
    private final Integer firmwareVersion;

    public DeviceData(Integer firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Integer getFirmwareVersion() {
        return firmwareVersion;
    }
}
