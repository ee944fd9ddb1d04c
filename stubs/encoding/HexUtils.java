// Stand-in for the card-reader SDK's hex helper (encoding.HexUtils).
package encoding;

public final class HexUtils {
    private HexUtils() {
    }

    /** Upper-case hex of the bytes; with spaced set, the bytes are separated by a space. */
    public static String toHex(byte[] data, boolean spaced) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            if (spaced && i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
