// Stand-in for the card-reader SDK's queued command (commands.ReaderCommand): its kind and where its reply goes.
package commands;

import pinplus.ResultCallback;
import protocol.CommandType;

public class ReaderCommand {
    private final CommandType type;
    private final ResultCallback callback;

    public ReaderCommand(CommandType type, ResultCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    public CommandType getType() {
        return type;
    }

    public ResultCallback getCallback() {
        return callback;
    }
}
