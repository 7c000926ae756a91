/*
 * Builds the JSON commands for the coordinator and the server as org.json objects. Coordinator
 * commands start from command(), which sets msg_type and command. Server commands start from
 * serverCommand(), which sets only cmd. Every field goes in through put(), which swallows
 * JSONException. Several builders reuse another and then overwrite or add keys: modifyScene
 * rewrites the command that upScene set, and ingoreSensors extends changeDefendMode.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.zigbee.bean.DefendLinkageBean2;
import at.smarthome.zigbee.bean.EnvironmentBean2;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands for the ZigBee coordinator (rooms, devices, scenes, security mode, linkages, accounts)
 * and the few server commands its screens send. The coordinator knows rooms, scenes and linkages
 * by name. The linkage commands are sent to the current coordinator here; the others are returned
 * for the caller to send.
 */
public class JsonCommand {
    /**
     * Created lazily by getInstance. The static builders work without it.
     */
    private static JsonCommand instance;
    /**
     * One Gson serializes every linkage bean in bean(). Gson instances may be shared between
     * threads.
     */
    private static final Gson gson = new Gson();

    /**
     * synchronized so that two threads calling at once cannot each create an instance; every later
     * call returns the same object.
     */
    public static synchronized JsonCommand getInstance() {
        if (instance == null) {
            instance = new JsonCommand();
        }
        return instance;
    }

    /* ----------------------------- rooms ----------------------------- */

    public JSONObject queryRoomInfo() {
        return command("room_manager", "query");
    }

    public JSONObject addRoom(String roomClassType, String roomName) {
        JSONObject json = command("room_manager", "add");
        put(json, "room_class_type", roomClassType);
        put(json, "room_name", roomName);
        return json;
    }

    /**
     * The coordinator finds the room by its old name (room_name_old) and gives it room_name. Both
     * names are sent even when only the type changes.
     */
    public JSONObject modifyRoom(Rooms room, String roomClassType, String newRoomName) {
        JSONObject json = command("room_manager", "modify");
        put(json, "room_name_old", room.getRoom_name());
        put(json, "room_name", newRoomName);
        put(json, "room_class_type", roomClassType);
        return json;
    }

    public JSONObject deleteRoom(String roomName) {
        JSONObject json = command("room_manager", "delete");
        put(json, "room_name", roomName);
        return json;
    }

    /* ---------------------------- devices ---------------------------- */

    public JSONObject deviceManagerQuery() {
        return command("device_manager", "query");
    }

    public JSONObject queryManyCantroll() {
        return command("more_control_device", "query");
    }

    /**
     * Adds a generic action and an integer value on top of the addressing fields that
     * deviceControl fills in.
     */
    public JSONObject controlShiNeiJiDevices(SuperDevice dev, String action, int value) {
        JSONObject json = deviceControl(dev);
        put(json, "action", action);
        put(json, "value", value);
        return json;
    }

    public JSONObject controllDevice(Devices dev, String action, int value) {
        // Devices is passed on as a SuperDevice, so both methods build the same device_control
        // command.
        return controlShiNeiJiDevices(dev, action, value);
    }

    /**
     * action is "open_lock", "lock" or "unlock"; password is the lower-case MD5 hex of the gesture
     * password, or "" where none is asked.
     */
    public JSONObject openLock(SuperDevice dev, String action, String password) {
        // Uses the same addressing as any other device command, with a password field in place of
        // value.
        JSONObject json = deviceControl(dev);
        put(json, "action", action);
        put(json, "password", password);
        return json;
    }

    /* ---------------------------- scenes ----------------------------- */

    public JSONObject queryAllScene() {
        return command("combination_control_manager", "query");
    }

    public JSONObject queryScene(String controlName) {
        JSONObject json = command("combination_control_manager", "query");
        put(json, "control_name", controlName);
        return json;
    }

    public JSONObject upScene(SuperScene scene) {
        // A scene with a null device list still sends singles, as an empty array.
        JSONObject json = command("combination_control_manager", "add");
        put(json, "control_name", scene.getControl_name());
        put(json, "scene_image", scene.getImageSrc());
        put(json, "singles", singles(scene.getListDevices()));
        return json;
    }

    public JSONObject modifyScene(SuperScene scene, String oldName) {
        // Builds the full add command first, then replaces its command with modify. put overwrites
        // an existing key, so the result carries modify and not add.
        JSONObject json = upScene(scene);
        put(json, "command", "modify");
        // control_name_old names the scene to change, and control_name gives its possibly new
        // name.
        put(json, "control_name_old", oldName);
        return json;
    }

    public JSONObject delScene(String controlName) {
        JSONObject json = command("combination_control_manager", "delete");
        put(json, "control_name", controlName);
        return json;
    }

    public JSONObject startScene(String controlName, String password) {
        JSONObject json = command("combination_control_manager", "start");
        put(json, "control_name", controlName);
        put(json, "password", password);
        return json;
    }

    /* ------------------------- security mode ------------------------- */

    public JSONObject getDefendMode() {
        return command("security_mode_change", "query");
    }

    /**
     * mode is "home", "out", "sleep" or "disarm"; disarming needs the lower-case MD5 hex of the
     * gesture password.
     */
    public JSONObject changeDefendMode(String mode, String password) {
        JSONObject json = command("security_mode_change", "modify");
        put(json, "security_mode", mode);
        put(json, "password", password);
        return json;
    }

    /**
     * Arms the mode again, leaving out the sensors that kept it from arming.
     */
    public JSONObject ingoreSensors(List<String> macs, String mode) {
        // Reuses the modify command with an empty password, then adds ignore_sensors as a JSON
        // array of the MAC strings in list order.
        JSONObject json = changeDefendMode(mode, "");
        put(json, "ignore_sensors", new JSONArray(macs));
        return json;
    }

    /* --------------------------- accounts ---------------------------- */

    public JSONObject getFriendManagerQuery() {
        return command("friend_manager", "query");
    }

    public JSONObject getFriendManagerDelete(String account) {
        JSONObject json = command("friend_manager", "delete");
        put(json, "account", account);
        return json;
    }

    /* ------------------------ server commands ------------------------ */

    public JSONObject getAllEquipment() {
        return serverCommand("get_allfriend");
    }

    public JSONObject delFriend(String friend) {
        JSONObject json = serverCommand("del_friend");
        put(json, "to_username", friend);
        return json;
    }

    /**
     * Binds a device the coordinator found (an air box or a camera) to the account without the
     * device's consent.
     */
    public static JSONObject forceAddFriend(String friendMac, String friendName, String coordinAccount, String type) {
        JSONObject json = serverCommand("add_friend_force");
        put(json, "to_username", friendMac);
        put(json, "friend_name", friendName);
        put(json, "type", type);
        put(json, "coordin_account", coordinAccount);
        return json;
    }

    public JSONObject sendVoiceToServer(String text, String targetAccount, String friendType) {
        JSONObject json = serverCommand("voice_recognize");
        put(json, "text", text);
        put(json, "to_username", targetAccount);
        put(json, "type", friendType);
        return json;
    }

    /* -------------- linkages (sent to the current coordinator) -------------- */

    /**
     * "" asks for the list of all environment linkages.
     */
    public static void getEnvironment(String controlName) {
        // Unlike the builders above, this one sends at once and returns nothing, so the reply
        // arrives through the coordinator link.
        JSONObject json = command("environment_control_manager", "query");
        put(json, "control_name", controlName);
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    public static void saveEnvironment(EnvironmentBean2 bean) {
        DataSendToServer.sendToZigbeeCoordin(bean(bean, "environment_control_manager", "add"));
    }

    public static void modifyEnvirment(EnvironmentBean2 bean, String oldName) {
        // The whole bean is serialized, and control_name_old tells the coordinator which linkage
        // the bean replaces.
        JSONObject json = bean(bean, "environment_control_manager", "modify");
        put(json, "control_name_old", oldName);
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    public static void delEnvirmentLinkage(String controlName) {
        JSONObject json = command("environment_control_manager", "delete");
        put(json, "control_name", controlName);
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    /**
     * Security linkages are queried by name in the same way as environment linkages.
     */
    public static void getDefend(String controlName) {
        JSONObject json = command("security_control_manager", "query");
        put(json, "control_name", controlName);
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    public static void saveDefendLinkage(DefendLinkageBean2 bean) {
        DataSendToServer.sendToZigbeeCoordin(bean(bean, "security_control_manager", "add"));
    }

    public static void modifyDenfendLinkage(DefendLinkageBean2 bean, String oldName) {
        JSONObject json = bean(bean, "security_control_manager", "modify");
        put(json, "control_name_old", oldName);
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    public static void delDefendLinkage(String controlName) {
        JSONObject json = command("security_control_manager", "delete");
        put(json, "control_name", controlName);
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    /* ---------------------------- helpers ---------------------------- */

    private static JSONObject command(String msgType, String command) {
        JSONObject json = new JSONObject();
        put(json, "msg_type", msgType);
        put(json, "command", command);
        return json;
    }

    private static JSONObject serverCommand(String cmd) {
        JSONObject json = new JSONObject();
        put(json, "cmd", cmd);
        return json;
    }

    /**
     * A device is found by room_name + device_name, or by dev_mac_addr + dev_key while it has no
     * name (not yet put in a room).
     */
    private static JSONObject deviceControl(SuperDevice dev) {
        // Both addressing pairs, plus uptype, net address and class type, go into every command,
        // so callers never choose which pair to fill.
        JSONObject json = command("device_control", "control");
        put(json, "device_name", dev.getDevicesName());
        put(json, "room_name", dev.getRoomName());
        put(json, "dev_mac_addr", dev.getDev_mac_addr());
        put(json, "dev_key", dev.getDev_key());
        put(json, "dev_uptype", dev.getDev_uptype());
        put(json, "dev_net_addr", dev.getDev_net_addr());
        put(json, "dev_class_type", dev.getDevClassType());
        return json;
    }

    /**
     * The devices of a scene in order, each with its action (func_command), value (func_value),
     * wait before it in seconds (inter_time) and position (dev_seq, from 1).
     */
    private static JSONArray singles(List<SuperDevice> devices) {
        JSONArray array = new JSONArray();
        // A null list gives an empty array, which upScene still sends under singles.
        if (devices == null) {
            return array;
        }
        // List order is scene order. Each device's place in the list becomes its dev_seq.
        for (int i = 0; i < devices.size(); i++) {
            SuperDevice dev = devices.get(i);
            JSONObject single = new JSONObject();
            put(single, "device_name", dev.getDevicesName());
            put(single, "room_name", dev.getRoomName());
            put(single, "dev_mac_addr", dev.getDev_mac_addr());
            put(single, "dev_key", dev.getDev_key());
            put(single, "dev_uptype", dev.getDev_uptype());
            put(single, "dev_net_addr", dev.getDev_net_addr());
            put(single, "dev_class_type", dev.getDevClassType());
            // The device's action is taken from its power field. Its value and brightness are
            // nested under func_value.
            put(single, "func_command", dev.getPower());
            JSONObject value = new JSONObject();
            put(value, "value", dev.getStateValue());
            put(value, "brightness", dev.getFunValueBrightness());
            put(single, "func_value", value);
            put(single, "inter_time", dev.getInter_time());
            // dev_seq counts from 1, so three devices get 1, 2 and 3. This is the field that
            // SortByPosition compares.
            put(single, "dev_seq", i + 1);
            array.put(single);
        }
        return array;
    }

    private static JSONObject bean(Object bean, String msgType, String command) {
        JSONObject json;
        try {
            // Gson writes the bean's fields as a string, and org.json parses it back into an
            // object. If that parse fails, the command goes out with only msg_type and command.
            json = new JSONObject(gson.toJson(bean));
        } catch (JSONException e) {
            json = new JSONObject();
        }
        // These are set after the bean's fields, so they win over any bean field of the same name.
        put(json, "msg_type", msgType);
        put(json, "command", command);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // Android's JSONObject.put removes the key when value is null, so a getter that
            // returns null leaves its field out rather than sending null.
            json.put(key, value);
        } catch (JSONException e) {
            // The error is only printed. The builder still returns the object, without that key.
            e.printStackTrace();
        }
    }
}
