/*
 * Builds small JSON requests with a "monitor" key, plus a "join" value for zigbee_join, and sends
 * them to whichever account SocketServer targets at call time. One shared instance is created
 * lazily.
 */
package at.smarthome.camera.utils.manager;

import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the current camera. Each names the "monitor" that its reply carries.
 */
public class IPCameraManager {
    private static IPCameraManager instance;

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized IPCameraManager getInstance() {
        if (instance == null) {
            instance = new IPCameraManager();
        }
        return instance;
    }

    public void getNetworkStatus() {
        send("net_state", null);
    }

    public void getZigbeeList() {
        send("zigbee_list", null);
    }

    public void setNetworkEnable(String onoff) {
        send("zigbee_join", onoff);
    }

    private void send(String monitor, String join) {
        try {
            JSONObject json = new JSONObject();
            json.put("monitor", monitor);
            // putOpt skips a null value, so requests without a join argument carry only "monitor".
            json.putOpt("join", join);
            DataSendToServer.sendToServerByAccount(SocketServer.getTargetAccount(), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
