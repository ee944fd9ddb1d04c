// Stand-in for the card-reader SDK's command with a data block (commands.DataCommand).
package commands;

import pinplus.ResultCallback;
import protocol.CommandType;

public class DataCommand extends ReaderCommand {
    private final byte[] data;

    public DataCommand(CommandType type, byte[] data, ResultCallback callback) {
        super(type, callback);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
