/*
 * Builds the JSON commands sent to the server, each a new JSONObject whose "cmd" key names the
 * command. The requests that list devices take no other fields. del_friend and add_friend add the
 * target device and, for add_friend, its name and type. Because each call returns a fresh object,
 * callers may add fields before sending.
 */
package at.gateway.phone.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account commands to the server.
 */
public class JsonCommand {
    private static JsonCommand instance;

    /**
     * synchronized so that two threads calling it first at the same time still get a single
     * instance.
     */
    public static synchronized JsonCommand getInstance() {
        if (instance == null) {
            instance = new JsonCommand();
        }
        return instance;
    }

    public JSONObject getAllEquipment() {
        return command("get_allfriend");
    }

    public JSONObject getUnHandleRequest() {
        return command("get_unhandle_friend");
    }

    public JSONObject delFriend(String friend) {
        JSONObject json = command("del_friend");
        try {
            json.put("to_username", friend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * For example, addFriend("m", "n", "ipcam", "ipcam") gives
     * {"cmd":"add_friend","to_username":"m","friend_name":"n","type":"ipcam","addtype":"ipcam"}.
     */
    public static JSONObject addFriend(String toUsername, String name, String type, String addtype) {
        JSONObject json = command("add_friend");
        try {
            json.put("to_username", toUsername);
            json.put("friend_name", name);
            json.put("type", type);
            json.put("addtype", addtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The catch only prints the stack trace; the object is returned in every case, so callers
     * never get null.
     */
    private static JSONObject command(String cmd) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
