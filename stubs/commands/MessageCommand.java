// Stand-in for the card-reader SDK's message command (commands.MessageCommand).
package commands;

import pinplus.ResultCallback;
import protocol.CommandType;
import protocol.Message;

public class MessageCommand extends ReaderCommand {
    private final Message message;

    public MessageCommand(ResultCallback callback, Message message) {
        super(CommandType.SendMessage, callback);
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
