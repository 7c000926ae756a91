package at.smarthome.base.bean;

/**
 * Routing fields common to every message from the server or a device.
 */
public class BackBase {
    private String cmd;
    private String result;
    private String msg_type;
    private String command;
    private String reason;

    public String getCmd() {
        return cmd;
    }

    public String getResult() {
        return result;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getCommand() {
        return command;
    }

    public String getReason() {
        return reason;
    }
}
