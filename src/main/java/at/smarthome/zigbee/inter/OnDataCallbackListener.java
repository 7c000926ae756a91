package at.smarthome.zigbee.inter;

import org.json.JSONObject;

/**
 * Receives the messages from the server and devices.
 */
public interface OnDataCallbackListener {
    void onDataCallback(JSONObject jsonObject);
}
