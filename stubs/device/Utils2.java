// Stand-in for the Bluetooth shelf-label (ESL) SDK's utility class: the file permissions its file picker
// needs (and whether they are asked for at run time), and hex text to bytes for "hex" image payloads.
package device;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class Utils2 {

    /** true when the permissions DevicePannelActivity asks for before picking a file are granted. */
    public static boolean checkPermissions(Activity activity) {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** true from Android 6 on, where dangerous permissions are asked for at run time. */
    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** "8706" -> {0x87, 0x06}: two hex digits a byte. */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
