package at.smarthome.infraredcontrol.utils;

import org.json.JSONException;
import org.json.JSONObject;

import at.smarthome.base.bean.SuperDevice;

/**
 * Commands for a device of the current hub, which finds it by room name and device name.
 */
public class JsonCommand {
    private static JsonCommand instance;

    public static synchronized JsonCommand getInstance() {
        if (instance == null) {
            instance = new JsonCommand();
        }
        return instance;
    }

    public JSONObject getDeviceStateInfo(SuperDevice dev) {
        return deviceCommand("device_state_info", "query", dev);
    }

    public JSONObject controlShiNeiJiDevices(SuperDevice dev, String action, int value) {
        JSONObject json = deviceCommand("device_control", "control", dev);
        if (json == null) {
            return null;
        }
        try {
            json.put("action", action);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject controlDevice(SuperDevice dev, String action, int value) {
        return controlShiNeiJiDevices(dev, action, value);
    }

    /**
     * action is "open_lock" or "lock"; password is the MD5 hex of the gesture password.
     */
    public JSONObject openLock(SuperDevice dev, String action, String password) {
        JSONObject json = deviceCommand("device_control", "control", dev);
        if (json == null) {
            return null;
        }
        try {
            json.put("action", action);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null when there is no device: a screen opened without one still asks for its state.
     */
    private static JSONObject deviceCommand(String msgType, String command, SuperDevice dev) {
        if (dev == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", msgType);
            json.put("command", command);
            json.put("device_name", dev.getDevicesName());
            json.put("room_name", dev.getRoomName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
