// Stand-in for the card-reader SDK's write command (commands.WriteCommand).
package commands;

import pinplus.ResultCallback;
import protocol.CommandType;

public class WriteCommand extends DataCommand {
    private final int mode;

    public WriteCommand(byte[] data, int mode, ResultCallback callback) {
        super(CommandType.Write, data, callback);
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
