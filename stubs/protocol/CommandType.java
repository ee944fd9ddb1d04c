// Stand-in for the card-reader SDK's command kinds (protocol.CommandType).
package protocol;

public enum CommandType {
    InitTransaction,
    SendMessage,
    WaitForCard,
    CardStatus,
    DeviceInfo,
    DisplayTextPleaseWait,
    PrepareFileLoad,
    LoadFile,
    Write,
    LeaveProtectedModeUnencrypted,
    EnterProtectedMode,
}
