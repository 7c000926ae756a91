package at.smarthome.base.communication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends commands to the server. A command for a device goes through the server in the envelope
 * {"cmd":"to_device","to_username":device,"data":command}.
 */
public class DataSendToServer {

    public static void sendToServer(JSONObject json) {
        SocketServer.send(json);
    }

    /**
     * A command for the current device.
     */
    public static void sendToZigbeeCoordin(JSONObject json) {
        sendToServerByAccount(SocketServer.getTargetAccount(), json);
    }

    /**
     * The same as sendToZigbeeCoordin: a command for the current device.
     */
    public static void sendToServerBySmarthome(JSONObject json) {
        sendToZigbeeCoordin(json);
    }

    public static void sendToServerByAccount(String account, JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("cmd", "to_device");
            envelope.put("to_username", account);
            envelope.put("data", json);
            SocketServer.send(envelope);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
