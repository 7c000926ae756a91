package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DefendLinkageBean;
import at.smarthome.shineiji.bean.EnvironmentBean;
import at.smarthome.shineiji.bean.RemoteAccessBean;
import at.smarthome.zigbee.bean.EnvironmentConditionBean;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands for the indoor unit (security mode, locks, devices, rooms, scenes, linkages, alarm log,
 * door machines) and the few server commands its screens send. The unit knows rooms, scenes and
 * linkages by id (room_id, comb_control_id, security_control_id, envir_control_id; -1 asks for
 * all), devices by room_name + device_name. Every method only builds the command; the messages
 * that are the same for a coordinator come from the zigbee JsonCommand.
 */
public class JsonCommand {
    private static JsonCommand instance;
    private static final Gson gson = new Gson();

    public static synchronized JsonCommand getInstance() {
        if (instance == null) {
            instance = new JsonCommand();
        }
        return instance;
    }

    /* ------------------------ server commands ------------------------ */

    public JSONObject getAllEquipment() {
        return at.smarthome.zigbee.utils.JsonCommand.getInstance().getAllEquipment();
    }

    /**
     * Binds a device the indoor unit found (an air box or a camera) to the account without the
     * device's consent.
     */
    public static JSONObject forceAddFriend(String friendMac, String friendName, String coordinAccount, String type) {
        return at.smarthome.zigbee.utils.JsonCommand.forceAddFriend(friendMac, friendName, coordinAccount, type);
    }

    /* ------------------------- security mode ------------------------- */

    public JSONObject getDefendMode() {
        return at.smarthome.zigbee.utils.JsonCommand.getInstance().getDefendMode();
    }

    /**
     * mode is "home", "out", "sleep" or "disarm"; disarming needs the lower-case MD5 hex of the
     * gesture password.
     */
    public JSONObject changeDefendMode(String mode, String password) {
        return at.smarthome.zigbee.utils.JsonCommand.getInstance().changeDefendMode(mode, password);
    }

    /**
     * Arms the mode again, leaving out the sensors (by dev_mac_addr) that kept it from arming.
     */
    public JSONObject ingoreSensors(List<String> macs, String mode) {
        return at.smarthome.zigbee.utils.JsonCommand.getInstance().ingoreSensors(macs, mode);
    }

    /* ---------------------------- devices ---------------------------- */

    public JSONObject deviceManagerQuery() {
        return at.smarthome.zigbee.utils.JsonCommand.getInstance().deviceManagerQuery();
    }

    public JSONObject controlShiNeiJiDevices(SuperDevice dev, String action, int value) {
        return at.smarthome.infraredcontrol.utils.JsonCommand.getInstance().controlShiNeiJiDevices(dev, action, value);
    }

    /**
     * action is "open_lock", "unlock" or "lock" (locks, and a socket's child lock); password is the
     * lower-case MD5 hex of the gesture password, or "".
     */
    public JSONObject openLock(SuperDevice dev, String action, String password) {
        return at.smarthome.infraredcontrol.utils.JsonCommand.getInstance().openLock(dev, action, password);
    }

    /* ----------------------------- rooms ----------------------------- */

    public JSONObject queryRoomInfo() {
        return at.smarthome.zigbee.utils.JsonCommand.getInstance().queryRoomInfo();
    }

    public JSONObject queryRoomInfo(int roomId) {
        JSONObject json = queryRoomInfo();
        put(json, "room_id", roomId);
        return json;
    }

    public JSONObject addRoom(String roomClassType, String roomName, String password) {
        JSONObject json = command("room_manager", "add");
        put(json, "room_class_type", roomClassType);
        put(json, "room_name", roomName);
        put(json, "password", password);
        return json;
    }

    public JSONObject modifyRoom(Rooms room, String roomClassType, String newRoomName, String password) {
        JSONObject json = command("room_manager", "modify");
        put(json, "room_id", room.getRoom_id());
        put(json, "room_name", newRoomName);
        put(json, "room_class_type", roomClassType);
        put(json, "password", password);
        return json;
    }

    public JSONObject deleteRoom(int roomId, String password) {
        JSONObject json = command("room_manager", "delete");
        put(json, "room_id", roomId);
        put(json, "password", password);
        return json;
    }

    /* ---------------------------- scenes ----------------------------- */

    public JSONObject queryAllScene() {
        return at.smarthome.zigbee.utils.JsonCommand.getInstance().queryAllScene();
    }

    public JSONObject queryScene(int combControlId) {
        JSONObject json = queryAllScene();
        put(json, "comb_control_id", combControlId);
        return json;
    }

    /**
     * securityMode is the mode the scene sets ("" for none); securityVolume -1 plays the mode's
     * voice, 0 keeps it silent.
     */
    public JSONObject upMyScene(MyScene scene, String securityMode, int securityVolume) {
        JSONObject json = command("combination_control_manager", "add");
        put(json, "control_name", scene.getControl_name());
        put(json, "scene_image", scene.getScene_image());
        put(json, "security_mode", securityMode);
        put(json, "security_volume", securityVolume);
        put(json, "singles", singles(scene.getListDevices()));
        return json;
    }

    public JSONObject modifyMyScene(MyScene scene, String securityMode, int securityVolume) {
        JSONObject json = upMyScene(scene, securityMode, securityVolume);
        put(json, "command", "modify");
        put(json, "comb_control_id", scene.getComb_control_id());
        return json;
    }

    public JSONObject delScene(int combControlId) {
        JSONObject json = command("combination_control_manager", "delete");
        put(json, "comb_control_id", combControlId);
        return json;
    }

    /**
     * password is "" or, for a scene that disarms, the lower-case MD5 hex of the gesture password.
     */
    public JSONObject startScene(String controlName, String password) {
        return at.smarthome.zigbee.utils.JsonCommand.getInstance().startScene(controlName, password);
    }

    /* --------------------------- linkages ---------------------------- */

    public JSONObject getDefend(int securityControlId) {
        JSONObject json = command("security_control_manager", "query");
        put(json, "security_control_id", securityControlId);
        return json;
    }

    public JSONObject saveDefendLinkage(DefendLinkageBean bean) {
        JSONObject json = linkage("security_control_manager", "add", bean.getControlName(), bean.getDevTriggerSrc(),
                bean.getModeResult(), bean.getActions());
        put(json, "start_time", bean.getStartTime());
        put(json, "stop_time", bean.getStopTime());
        return json;
    }

    public JSONObject modifyDenfendLinkage(DefendLinkageBean bean, int securityControlId) {
        JSONObject json = saveDefendLinkage(bean);
        put(json, "command", "modify");
        put(json, "security_control_id", securityControlId);
        return json;
    }

    public JSONObject delDefendLinkage(int securityControlId) {
        JSONObject json = command("security_control_manager", "delete");
        put(json, "security_control_id", securityControlId);
        return json;
    }

    public JSONObject getEnvironment(int envirControlId) {
        JSONObject json = command("environment_control_manager", "query");
        put(json, "envir_control_id", envirControlId);
        return json;
    }

    public JSONObject saveEnvironment(EnvironmentBean bean) {
        JSONObject json = linkage("environment_control_manager", "add", bean.getControlName(), bean.getDevTriggerSrc(),
                bean.getModeResult(), bean.getActions());
        put(json, "conditions", bean.getConditions());
        JSONArray conditions = new JSONArray();
        for (EnvironmentConditionBean condition : bean.getDevice_condition()) {
            JSONObject item = new JSONObject();
            put(item, "envir_type", condition.getEnvir_type());
            put(item, "conditions", condition.getConditions());
            put(item, "value", condition.getValue());
            conditions.put(item);
        }
        put(json, "device_condition", conditions);
        return json;
    }

    public JSONObject modifyEnvirment(EnvironmentBean bean, int envirControlId) {
        JSONObject json = saveEnvironment(bean);
        put(json, "command", "modify");
        put(json, "envir_control_id", envirControlId);
        return json;
    }

    public JSONObject delEnvirmentLinkage(int envirControlId) {
        JSONObject json = command("environment_control_manager", "delete");
        put(json, "envir_control_id", envirControlId);
        return json;
    }

    /* -------------------------- alarm log ---------------------------- */

    /**
     * count records of the log, newest first, from the offset-th on.
     */
    public JSONObject loadingAlarmData(int offset, int count) {
        JSONObject json = command("alarm_logs_info", "query");
        put(json, "offset", offset);
        put(json, "count", count);
        return json;
    }

    /**
     * The same, only the records of one device.
     */
    public JSONObject loadingAlarmData(int offset, int count, String deviceName, String roomName) {
        JSONObject json = loadingAlarmData(offset, count);
        put(json, "device_name", deviceName);
        put(json, "room_name", roomName);
        return json;
    }

    /* ------------------------- door machines ------------------------- */

    /**
     * A temporary password for the door machine.
     */
    public JSONObject getDoorTempPass(RemoteAccessBean rab) {
        JSONObject json = new JSONObject();
        put(json, "msg_type", "get_temp_pwd");
        put(json, "sip", rab.getSip());
        return json;
    }

    /**
     * Opens the door of the machine through the indoor unit.
     */
    public JSONObject userRemoteOpen(RemoteAccessBean rab) {
        JSONObject json = new JSONObject();
        put(json, "msg_type", "open_door");
        put(json, "to_device_role", rab.getType());
        put(json, "sip", rab.getSip());
        return json;
    }

    /* ---------------------------- helpers ---------------------------- */

    private static JSONObject command(String msgType, String command) {
        JSONObject json = new JSONObject();
        put(json, "msg_type", msgType);
        put(json, "command", command);
        return json;
    }

    /**
     * What both kinds of linkage have: the name, the trigger device, the mode mask and the actions,
     * each action with its place (dev_seq, from 1).
     */
    private static JSONObject linkage(String msgType, String command, String name, SuperDevice trigger, int modes,
                                      List<DefendAction> actions) {
        JSONObject json = command(msgType, command);
        put(json, "control_name", name);
        put(json, "dev_id", trigger.getDev_id());
        put(json, "device_name", trigger.getDevicesName());
        put(json, "room_name", trigger.getRoomName());
        put(json, "security_mode", modes);
        JSONArray array = new JSONArray();
        for (int i = 0; i < actions.size(); i++) {
            DefendAction action = actions.get(i);
            JSONObject item = new JSONObject();
            put(item, "control_type", action.getChoiseType());
            put(item, "object_id", action.getObject_id());
            put(item, "inter_time", action.getInter_time());
            put(item, "dev_seq", i + 1);
            if ("single".equals(action.getChoiseType())) {
                put(item, "device_name", action.getDev().getDevicesName());
                put(item, "room_name", action.getDev().getRoomName());
                put(item, "dev_class_type", action.getDev().getDevClassType());
                put(item, "func_command", action.getAction().getCommnad());
                put(item, "func_value", valueObject(action.getFuncValue()));
            } else {
                put(item, "dev_name", action.getScene().getControl_name());
                put(item, "func_value", new JSONObject());
            }
            array.put(item);
        }
        put(json, "actions", array);
        return json;
    }

    private static JSONObject valueObject(DeviceValue value) {
        try {
            return new JSONObject(gson.toJson(value == null ? new DeviceValue() : value));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The devices of a scene in order: each one's action (func_command, kept as its power) and
     * value (func_value), the wait before it in seconds (inter_time) and its place (dev_seq).
     */
    private static JSONArray singles(List<SuperDevice> devices) {
        JSONArray array = new JSONArray();
        if (devices == null) {
            return array;
        }
        for (int i = 0; i < devices.size(); i++) {
            SuperDevice dev = devices.get(i);
            JSONObject single = new JSONObject();
            put(single, "device_name", dev.getDevicesName());
            put(single, "room_name", dev.getRoomName());
            put(single, "dev_class_type", dev.getDevClassType());
            put(single, "func_command", dev.getPower());
            put(single, "func_value", sceneValue(dev));
            put(single, "inter_time", dev.getInter_time());
            put(single, "dev_seq", i + 1);
            array.put(single);
        }
        return array;
    }

    /**
     * A drying rack's settings, an RGB light's brightness, a music player's volume, or the value.
     */
    private static JSONObject sceneValue(SuperDevice dev) {
        JSONObject value = new JSONObject();
        if ("dryingracks".equals(dev.getDevClassType())) {
            SuperState state = dev.getDev_state();
            if (state != null) {
                put(value, "motor", state.getMotor());
                put(value, "voice", state.getVoice());
                put(value, "light", state.getLight());
                put(value, "dis", state.getDis());
                put(value, "dist", state.getDist());
                put(value, "winddry", state.getWinddry());
                put(value, "winddryt", state.getWinddryt());
                put(value, "anion", state.getAnion());
                put(value, "bakedry", state.getBakedry());
                put(value, "bakedryt", state.getBakedryt());
            }
        } else if ("rgb_light".equals(dev.getDevClassType())) {
            put(value, "brightness", dev.getFunValueBrightness());
        } else if (DevicesUtils.isBGM(dev)) {
            put(value, "volume", dev.getStateValue());
        } else {
            put(value, "value", dev.getStateValue());
        }
        return value;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
