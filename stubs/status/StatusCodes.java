// Stand-in for the card-reader SDK's status words (status.StatusCodes): every reply ends in a two-byte status.
package status;

public final class StatusCodes {
    public static final byte[] SUCCESS = {(byte) 0x90, 0x00};
    public static final byte[] WRONG_DATA = {0x6A, (byte) 0x80};
    public static final byte[] FILE_EXISTS = {0x6A, (byte) 0x89};
    public static final byte[] NOT_PREPARED = {0x69, (byte) 0x85};

    private StatusCodes() {
    }

    /** True when the reply ends in the success status 90 00. */
    public static boolean isSuccess(byte[] reply) {
        int n = reply == null ? 0 : reply.length;
        return n >= 2 && reply[n - 2] == SUCCESS[0] && reply[n - 1] == SUCCESS[1];
    }
}
