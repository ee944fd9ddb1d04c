// Stand-in for the card-reader SDK's device-info reply (info.DeviceInfo). The reply is: hardware version
// (1 byte), firmware version (4 bytes, big-endian), status word.
package info;

import protocol.DeviceData;
import protocol.Packet;
import protocol.ReaderConfig;
import status.StatusCodes;

public class DeviceInfo {
    private final int version;
    private final int firmwareVersion;

    public DeviceInfo(Packet packet) throws DeviceInfoException {
        byte[] d = packet.getData();
        if (d == null || d.length != 7 || !StatusCodes.isSuccess(d)) {
            throw new DeviceInfoException("Bad device info reply");
        }
        version = d[0] & 0xFF;
        firmwareVersion = (d[1] & 0xFF) << 24 | (d[2] & 0xFF) << 16 | (d[3] & 0xFF) << 8 | (d[4] & 0xFF);
    }

    public int getVersion() {
        return version;
    }

    public DeviceData toDeviceData(ReaderConfig config) {
        return new DeviceData(firmwareVersion);
    }
}
