// Stand-in for the card-reader SDK's file-load command (commands.LoadFileCommand).
package commands;

import pinplus.ResultCallback;
import protocol.CommandType;

public class LoadFileCommand extends DataCommand {
    private final boolean replaceIfExisting;

    public LoadFileCommand(byte[] data, boolean replaceIfExisting, ResultCallback callback) {
        super(CommandType.LoadFile, data, callback);
        this.replaceIfExisting = replaceIfExisting;
    }

    public boolean isReplaceIfExisting() {
        return replaceIfExisting;
    }
}
