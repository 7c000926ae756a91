/*
 * Part of the CloudServer stand-in: what an indoor unit ("gateway", "mirror", "gateway_voice")
 * does besides reporting one device. Its state is its entry in stubs/cloud-data.json: rooms
 * [{room_id, room_name, room_class_type}], devices (with dev_id, dev_mac_addr, host_mac, dev_lock,
 * dev_state), scenes [{comb_control_id, control_name, scene_image, security_mode, security_volume,
 * create_time, singles}], security_mode, out_delay, lock_password (the gesture password),
 * defend_linkages [{security_control_id, ...}], environment_linkages [{envir_control_id, ...}],
 * alarm_logs [{log_id, have_pic, dev_name, room_name, alarm_start_time}], door_machines
 * [{type, sip, diffrent}]. Ids are positive, never reused (the last ones are kept in "last_ids");
 * an id of -1 in a query means all.
 *
 * Commands come in the device envelope. The answer goes flat to the sender only, with
 * "from_username":<unit id> added (device_control replies are wrapped in dev_report); a failure
 * is "faild" + reason, except the codes the unit puts in "result" itself (password_error,
 * dev_is_lock, dev_lock_disable, json_error). Uploads go wrapped to every bound connection, after
 * the reply that caused them.
 *   security_mode_change query | modify {security_mode, password[, ignore_sensors]}
 *                                    -> as Coordinator's, but a wrong disarm password is result
 *                                       password_error and open 24-hour sensors don't block arming
 *   device_manager query             -> query_all yes, devices
 *   device_control control {device_name, room_name, action, value | password}
 *                                    -> as CloudServer.control (locks: Coordinator.lock, an
 *                                       opening sets open_type remote_open) + dev_class_type and
 *                                       func_command, then the device's upload
 *   room_manager query [room_id] | add {room_class_type, room_name} | modify {room_id, room_name,
 *       room_class_type} | delete {room_id, password}
 *                                    -> rooms | the room back; room_exists, room_not_found; delete
 *                                       needs the gesture password's MD5 and takes the room's
 *                                       devices with it (then the device list upload)
 *   combination_control_manager query [comb_control_id] | add | modify | delete | start
 *                                    -> combs | the scene with its singles | the scene back
 *                                       (json_error on a bad add/modify); start answers executing
 *                                       while the scene still runs, then runs its singles and sets
 *                                       its security_mode (disarm needs the password: else
 *                                       "security":"password_error")
 *   security_control_manager / environment_control_manager query [id] | add | modify | delete
 *                                    -> controls | the linkage | id + control_name; json_error
 *   alarm_logs_info query {offset, count[, device_name, room_name]}
 *                                    -> from_account + logs, newest first
 *   get_door_machine | get_temp_pwd {sip} | open_door {sip}
 *                                    -> machines | temp_pwd + valid_time | success or faild (a
 *                                       machine set offline fails)
 */
package at.smarthome.stub;

import static at.smarthome.stub.CloudServer.failure;
import static at.smarthome.stub.CloudServer.md5;
import static at.smarthome.stub.CloudServer.str;
import static at.smarthome.stub.Coordinator.answer;
import static at.smarthome.stub.Coordinator.array;
import static at.smarthome.stub.Coordinator.integer;
import static at.smarthome.stub.Coordinator.named;
import static at.smarthome.stub.Coordinator.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class IndoorUnit {
    // Each list and the id key of its entries.
    private static final String[] ID_KEYS = {"rooms", "room_id", "devices", "dev_id", "scenes", "comb_control_id",
            "defend_linkages", "security_control_id", "environment_linkages", "envir_control_id", "alarm_logs", "log_id"};
    private final CloudServer server;
    private final Coordinator coordinator;
    private final Random random = new Random();
    // When each started scene ends (ms).
    private final Map<JsonObject, Long> running = new IdentityHashMap<>();
    // What a command causes, sent after its reply.
    private final List<Runnable> after = new ArrayList<>();

    IndoorUnit(CloudServer server, Coordinator coordinator) {
        this.server = server;
        this.coordinator = coordinator;
    }

    /** Answers a unit command; false leaves it to CloudServer.hub (device_state_info, unknown ones). */
    boolean handle(CloudServer.Connection c, JsonObject hub, JsonObject data) {
        String type = str(data, "msg_type");
        String command = str(data, "command");
        JsonObject reply;
        after.clear();
        lastIds(hub);
        if ("security_mode_change".equals(type)) {
            reply = coded(coordinator.security(hub, data, command, false));
        } else if ("device_manager".equals(type) && "query".equals(command)) {
            reply = deviceList(hub, "query");
        } else if ("device_control".equals(type) && "control".equals(command)) {
            reply = control(hub, data);
        } else if ("room_manager".equals(type)) {
            reply = rooms(hub, data, command);
        } else if ("combination_control_manager".equals(type)) {
            reply = scenes(hub, data, command);
        } else if ("security_control_manager".equals(type) || "environment_control_manager".equals(type)) {
            reply = linkages(hub, data, command);
        } else if ("alarm_logs_info".equals(type) && "query".equals(command)) {
            reply = Coordinator.logs(c, hub, data);
        } else if ("get_door_machine".equals(type) || "get_temp_pwd".equals(type) || "open_door".equals(type)) {
            reply = door(hub, data, type);
        } else {
            return false;
        }
        if (!reply.has("cmd")) {
            reply.addProperty("from_username", str(hub, "id"));
        }
        c.send(reply);
        for (Runnable r : after) {
            r.run();
        }
        after.clear();
        return true;
    }

    /** A faild + reason that the unit reports as its result code. */
    private static JsonObject coded(JsonObject reply) {
        String reason = str(reply, "reason");
        if ("faild".equals(str(reply, "result"))
                && (reason.equals("password_error") || reason.equals("dev_is_lock") || reason.equals("dev_lock_disable"))) {
            reply.addProperty("result", reason);
            reply.remove("reason");
        }
        return reply;
    }

    private static JsonObject jsonError(JsonObject data, String reason) {
        JsonObject o = answer(data, "json_error");
        o.addProperty("reason", reason);
        return o;
    }

    /**
     * The last id given for each key: the seed's highest at first use (every entry point calls
     * this before anything can be deleted), so ids are never reused.
     */
    private static JsonObject lastIds(JsonObject hub) {
        if (!hub.has("last_ids")) {
            JsonObject last = new JsonObject();
            for (int i = 0; i < ID_KEYS.length; i += 2) {
                int max = 0;
                for (JsonElement e : array(hub, ID_KEYS[i])) {
                    max = Math.max(max, integer(e.getAsJsonObject(), ID_KEYS[i + 1]));
                }
                last.addProperty(ID_KEYS[i + 1], max);
            }
            hub.add("last_ids", last);
        }
        return hub.getAsJsonObject("last_ids");
    }

    private static int newId(JsonObject hub, String idKey) {
        JsonObject last = lastIds(hub);
        last.addProperty(idKey, integer(last, idKey) + 1);
        return integer(last, idKey);
    }

    private static JsonObject byId(JsonArray array, String key, int id) {
        for (JsonElement e : array) {
            if (integer(e.getAsJsonObject(), key) == id && e.getAsJsonObject().has(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The id asked for: -1 (all) when missing. */
    private static int asked(JsonObject data, String key) {
        return data.has(key) ? integer(data, key) : -1;
    }

    private static boolean rightPassword(JsonObject hub, JsonObject data) {
        return md5(str(hub, "lock_password")).equalsIgnoreCase(str(data, "password"));
    }

    // ---- devices ----

    private static JsonObject deviceList(JsonObject hub, String command) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_type", "device_manager");
        o.addProperty("command", command);
        o.addProperty("result", "success");
        o.addProperty("query_all", "yes");
        o.add("devices", array(hub, "devices").deepCopy());
        return o;
    }

    private JsonObject control(JsonObject hub, JsonObject data) {
        JsonObject dev = server.findDevice(hub, data);
        JsonObject refusal = dev == null ? failure(data, "device not found") : server.control(hub, dev, data);
        if (refusal != null) {
            CloudServer.dropPatchType(dev, refusal); // as for the coordinator
            return CloudServer.report(hub, coded(refusal));
        }
        final String action = CloudServer.action(data);
        JsonObject reply = answer(data, "success");
        reply.addProperty("device_name", str(dev, "device_name"));
        reply.addProperty("room_name", str(dev, "room_name"));
        reply.addProperty("dev_class_type", str(dev, "dev_class_type"));
        reply.addProperty("func_command", action);
        reply.add("dev_state", dev.get("dev_state").deepCopy());
        final JsonObject changed = dev;
        after.add(() -> server.changed(hub, changed, action));
        return CloudServer.report(hub, reply);
    }

    /** A device leaves the unit: its scene singles and the linkages that use it go with it. */
    private static void drop(JsonObject hub, JsonObject dev) {
        array(hub, "devices").remove(dev);
        int id = integer(dev, "dev_id");
        for (JsonElement e : array(hub, "scenes")) {
            JsonArray kept = new JsonArray();
            for (JsonElement s : array(e.getAsJsonObject(), "singles")) {
                if (!str(s.getAsJsonObject(), "device_name").equals(str(dev, "device_name"))
                        || !str(s.getAsJsonObject(), "room_name").equals(str(dev, "room_name"))) {
                    kept.add(s);
                }
            }
            e.getAsJsonObject().add("singles", kept);
        }
        for (String key : new String[]{"defend_linkages", "environment_linkages"}) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : array(hub, key)) {
                boolean uses = integer(e.getAsJsonObject(), "dev_id") == id;
                for (JsonElement a : array(e.getAsJsonObject(), "actions")) {
                    uses |= "single".equals(str(a.getAsJsonObject(), "control_type"))
                            && integer(a.getAsJsonObject(), "object_id") == id;
                }
                if (!uses) {
                    kept.add(e);
                }
            }
            hub.add(key, kept);
        }
    }

    /** A device joins (test hook): a new dev_id, the unit as host, then the device list upload. */
    void join(JsonObject hub, JsonObject dev) {
        lastIds(hub);
        int id = newId(hub, "dev_id");
        dev.addProperty("dev_id", id);
        dev.addProperty("host_mac", str(hub, "id"));
        String name = str(dev, "device_name").isEmpty() ? str(dev, "dev_name") : str(dev, "device_name");
        dev.addProperty("dev_name", name);
        dev.addProperty("device_name", name);
        JsonObject room = named(array(hub, "rooms"), "room_name", str(dev, "room_name"));
        dev.addProperty("room_id", room == null ? 0 : integer(room, "room_id"));
        if (str(dev, "dev_mac_addr").isEmpty()) {
            dev.addProperty("dev_mac_addr", str(hub, "id") + "-" + id);
        }
        if (!dev.has("is_can_control")) {
            dev.addProperty("is_can_control", 1);
        }
        if (!dev.has("dev_state")) {
            dev.add("dev_state", new JsonObject());
        }
        array(hub, "devices").add(dev);
        server.push(hub, deviceList(hub, "up"));
    }

    /** A device is lost or deleted elsewhere (test hook): dropped, then the device list upload. */
    void lose(JsonObject hub, JsonObject dev) {
        lastIds(hub);
        drop(hub, dev);
        server.push(hub, deviceList(hub, "up"));
    }

    // ---- rooms ----

    private JsonObject rooms(final JsonObject hub, JsonObject data, String command) {
        JsonArray rooms = array(hub, "rooms");
        String name = str(data, "room_name");
        JsonObject taken = named(rooms, "room_name", name);
        JsonObject room = byId(rooms, "room_id", integer(data, "room_id"));
        JsonObject reply = answer(data, "success");
        switch (command) {
            case "query":
                int id = asked(data, "room_id");
                JsonArray list = new JsonArray();
                for (JsonElement e : rooms) {
                    if (id == -1 || integer(e.getAsJsonObject(), "room_id") == id) {
                        list.add(e.deepCopy());
                    }
                }
                reply.add("rooms", list);
                return reply;
            case "add":
                if (name.isEmpty() || taken != null) {
                    return refuse(data, name.isEmpty() ? "room_name_empty" : "room_exists");
                }
                room = new JsonObject();
                room.addProperty("room_id", newId(hub, "room_id"));
                room.addProperty("room_name", name);
                room.addProperty("room_class_type", str(data, "room_class_type"));
                rooms.add(room);
                reply.add("room_id", room.get("room_id"));
                reply.addProperty("room_name", name);
                reply.addProperty("room_class_type", str(room, "room_class_type"));
                return reply;
            case "modify":
                if (room == null || name.isEmpty()) {
                    return refuse(data, room == null ? "room_not_found" : "room_name_empty");
                }
                if (taken != null && taken != room) {
                    return refuse(data, "room_exists");
                }
                String old = str(room, "room_name");
                room.addProperty("room_name", name);
                if (!str(data, "room_class_type").isEmpty()) {
                    room.addProperty("room_class_type", str(data, "room_class_type"));
                }
                for (String key : new String[]{"devices", "defend_linkages", "environment_linkages", "alarm_logs"}) {
                    Coordinator.renameRoom(array(hub, key), old, name);
                }
                for (String key : new String[]{"defend_linkages", "environment_linkages"}) {
                    for (JsonElement e : array(hub, key)) {
                        Coordinator.renameRoom(array(e.getAsJsonObject(), "actions"), old, name);
                    }
                }
                for (JsonElement e : array(hub, "scenes")) {
                    Coordinator.renameRoom(array(e.getAsJsonObject(), "singles"), old, name);
                }
                reply.add("room_id", room.get("room_id"));
                reply.addProperty("room_name", name);
                reply.addProperty("room_class_type", str(room, "room_class_type"));
                return reply;
            case "delete":
                if (!rightPassword(hub, data)) {
                    return answer(data, "password_error");
                }
                if (room == null) {
                    return refuse(data, "room_not_found");
                }
                rooms.remove(room);
                for (JsonElement e : array(hub, "devices").deepCopy()) {
                    if (integer(e.getAsJsonObject(), "room_id") == integer(room, "room_id")
                            || str(e.getAsJsonObject(), "room_name").equals(str(room, "room_name"))) {
                        drop(hub, byId(array(hub, "devices"), "dev_id", integer(e.getAsJsonObject(), "dev_id")));
                    }
                }
                after.add(() -> server.push(hub, deviceList(hub, "up")));
                reply.add("room_id", room.get("room_id"));
                return reply;
            default:
                return refuse(data, "unknown_command");
        }
    }

    // ---- scenes ----

    private JsonObject scenes(JsonObject hub, JsonObject data, String command) {
        JsonArray scenes = array(hub, "scenes");
        String name = str(data, "control_name");
        int id = asked(data, "comb_control_id");
        JsonObject scene = byId(scenes, "comb_control_id", id);
        JsonObject reply = answer(data, "success");
        switch (command) {
            case "query":
                if (id == -1) {
                    JsonArray combs = new JsonArray();
                    for (JsonElement e : scenes) {
                        JsonObject comb = e.getAsJsonObject().deepCopy();
                        comb.remove("singles");
                        combs.add(comb);
                    }
                    reply.addProperty("comb_control_id", -1);
                    reply.add("combs", combs);
                    return reply;
                }
                if (scene == null) {
                    return refuse(data, "scene_not_found");
                }
                sceneFields(reply, scene);
                reply.add("singles", Coordinator.singles(scene).deepCopy());
                return reply;
            case "add":
            case "modify":
                boolean add = "add".equals(command);
                JsonObject taken = named(scenes, "control_name", name);
                if (!add && scene == null) {
                    return jsonError(data, "scene_not_found");
                }
                if (name.isEmpty() || (taken != null && taken != scene)) {
                    return jsonError(data, name.isEmpty() ? "name_empty" : "name_exists");
                }
                JsonArray singles = data.has("singles") && data.get("singles").isJsonArray()
                        ? data.getAsJsonArray("singles").deepCopy() : new JsonArray();
                for (JsonElement e : singles) {
                    if (server.findDevice(hub, e.getAsJsonObject()) == null) {
                        return jsonError(data, "device_not_found");
                    }
                }
                if (add) {
                    scene = new JsonObject();
                    scene.addProperty("comb_control_id", newId(hub, "comb_control_id"));
                    scene.addProperty("create_time", System.currentTimeMillis());
                    scenes.add(scene);
                }
                scene.addProperty("control_name", name);
                String image = str(data, "scene_image");
                scene.addProperty("scene_image", image.isEmpty() ? "default" : image);
                scene.addProperty("security_mode", str(data, "security_mode"));
                scene.addProperty("security_volume", data.has("security_volume") ? integer(data, "security_volume") : -1);
                scene.add("singles", singles);
                sceneFields(reply, scene);
                reply.add("create_time", scene.get("create_time"));
                return reply;
            case "delete":
                if (scene == null) {
                    return refuse(data, "scene_not_found");
                }
                scenes.remove(scene);
                for (String key : new String[]{"defend_linkages", "environment_linkages"}) {
                    for (JsonElement e : array(hub, key)) {
                        JsonArray kept = new JsonArray();
                        for (JsonElement a : array(e.getAsJsonObject(), "actions")) {
                            if (!"comb".equals(str(a.getAsJsonObject(), "control_type"))
                                    || integer(a.getAsJsonObject(), "object_id") != id) {
                                kept.add(a);
                            }
                        }
                        e.getAsJsonObject().add("actions", kept);
                    }
                }
                reply.addProperty("comb_control_id", id);
                reply.addProperty("control_name", str(scene, "control_name"));
                return reply;
            case "start":
                scene = named(scenes, "control_name", name);
                if (scene == null) {
                    return refuse(data, "scene_not_found");
                }
                reply.addProperty("control_name", name);
                if (!start(hub, scene, str(data, "password"))) {
                    reply.addProperty("result", "executing");
                    return reply;
                }
                reply.addProperty("duration", Coordinator.duration(scene));
                if ("disarm".equals(str(scene, "security_mode")) && !rightPassword(hub, data)) {
                    reply.addProperty("security", "password_error");
                }
                return reply;
            default:
                return refuse(data, "unknown_command");
        }
    }

    private static void sceneFields(JsonObject reply, JsonObject scene) {
        for (String key : new String[]{"comb_control_id", "control_name", "scene_image"}) {
            reply.add(key, scene.get(key));
        }
        reply.addProperty("security_mode", str(scene, "security_mode"));
        reply.addProperty("security_volume", scene.has("security_volume") ? integer(scene, "security_volume") : -1);
    }

    /**
     * Starts the scene unless it still runs (false): its singles run in order (after the reply:
     * they are timed), and its security_mode is set (disarm only with the right password), the
     * mode's upload carrying the scene's security_volume.
     */
    boolean start(JsonObject hub, JsonObject scene, String password) {
        long now = System.currentTimeMillis();
        if (running.containsKey(scene) && now < running.get(scene)) {
            return false;
        }
        running.put(scene, now + Coordinator.duration(scene) * 1000L);
        coordinator.start(hub, scene);
        String mode = str(scene, "security_mode");
        if (Coordinator.MODES.contains(mode)
                && (!"disarm".equals(mode) || md5(str(hub, "lock_password")).equalsIgnoreCase(password))) {
            coordinator.arm(hub, mode, new HashSet<String>(), scene.has("security_volume") ? integer(scene, "security_volume") : -1);
        }
        return true;
    }

    // ---- linkages ----

    private JsonObject linkages(JsonObject hub, JsonObject data, String command) {
        boolean security = "security_control_manager".equals(str(data, "msg_type"));
        JsonArray list = array(hub, security ? "defend_linkages" : "environment_linkages");
        String key = security ? "security_control_id" : "envir_control_id";
        int id = asked(data, key);
        JsonObject found = byId(list, key, id);
        String name = str(data, "control_name");
        JsonObject reply = answer(data, "success");
        switch (command) {
            case "query":
                if (id == -1) {
                    JsonArray controls = new JsonArray();
                    for (JsonElement e : list) {
                        JsonObject control = new JsonObject();
                        control.add(key, e.getAsJsonObject().get(key));
                        control.addProperty("control_name", str(e.getAsJsonObject(), "control_name"));
                        controls.add(control);
                    }
                    reply.addProperty(key, -1);
                    reply.add("controls", controls);
                    return reply;
                }
                if (found == null) {
                    return refuse(data, "not_found");
                }
                for (Map.Entry<String, JsonElement> e : found.entrySet()) {
                    reply.add(e.getKey(), e.getValue().deepCopy());
                }
                for (JsonElement a : array(reply, "actions")) {
                    JsonObject action = a.getAsJsonObject();
                    JsonObject scene = byId(array(hub, "scenes"), "comb_control_id", integer(action, "object_id"));
                    if ("comb".equals(str(action, "control_type")) && scene != null) {
                        action.addProperty("dev_name", str(scene, "control_name"));
                        action.addProperty("device_name", str(scene, "control_name"));
                    }
                }
                return reply;
            case "add":
            case "modify":
                boolean add = "add".equals(command);
                JsonObject taken = named(list, "control_name", name);
                if (!add && found == null) {
                    return jsonError(data, "not_found");
                }
                if (name.isEmpty() || (taken != null && taken != found)) {
                    return jsonError(data, name.isEmpty() ? "name_empty" : "name_exists");
                }
                JsonObject linkage = data.deepCopy();
                linkage.remove("msg_type");
                linkage.remove("command");
                JsonObject trigger = byId(array(hub, "devices"), "dev_id", integer(data, "dev_id"));
                if (trigger == null) {
                    trigger = server.findDevice(hub, data);
                }
                if (trigger == null) {
                    return jsonError(data, "trigger_not_found");
                }
                linkage.add("dev_id", trigger.get("dev_id"));
                linkage.addProperty("device_name", str(trigger, "device_name"));
                linkage.addProperty("room_name", str(trigger, "room_name"));
                for (JsonElement a : array(linkage, "actions")) {
                    JsonObject action = a.getAsJsonObject();
                    if ("comb".equals(str(action, "control_type"))) {
                        JsonObject scene = byId(array(hub, "scenes"), "comb_control_id", integer(action, "object_id"));
                        if (scene == null) {
                            return jsonError(data, "scene_not_found");
                        }
                        action.addProperty("dev_name", str(scene, "control_name"));
                        action.addProperty("device_name", str(scene, "control_name"));
                    } else {
                        JsonObject dev = byId(array(hub, "devices"), "dev_id", integer(action, "object_id"));
                        if (dev == null) {
                            dev = server.findDevice(hub, action);
                        }
                        if (dev == null) {
                            return jsonError(data, "device_not_found");
                        }
                        action.add("object_id", dev.get("dev_id"));
                    }
                    if (!action.has("func_value") || !action.get("func_value").isJsonObject()) {
                        action.add("func_value", new JsonObject());
                    }
                }
                linkage.addProperty(key, add ? newId(hub, key) : id);
                if (add) {
                    list.add(linkage);
                } else {
                    list.set(indexOf(list, found), linkage);
                }
                reply.add(key, linkage.get(key));
                reply.addProperty("control_name", name);
                return reply;
            case "delete":
                if (found == null) {
                    return refuse(data, "not_found");
                }
                list.remove(found);
                reply.addProperty(key, id);
                return reply;
            default:
                return refuse(data, "unknown_command");
        }
    }

    private static int indexOf(JsonArray array, JsonObject o) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the linkage's actions in dev_seq order, each after its inter_time: a single as a
     * device control (value func_value.value, .volume for "volume"), a comb starts that scene.
     */
    private void run(final JsonObject hub, JsonObject linkage) {
        long at = 0;
        for (JsonElement e : Coordinator.bySeq(array(linkage, "actions"))) {
            final JsonObject action = e.getAsJsonObject().deepCopy();
            at += integer(action, "inter_time") * 1000L;
            coordinator.later(at, () -> {
                int object = integer(action, "object_id");
                if ("comb".equals(str(action, "control_type"))) {
                    JsonObject scene = byId(array(hub, "scenes"), "comb_control_id", object);
                    if (scene != null) {
                        start(hub, scene, "");
                    }
                    return;
                }
                JsonObject dev = byId(array(hub, "devices"), "dev_id", object);
                if (dev != null) {
                    JsonObject value = action.getAsJsonObject("func_value");
                    String command = str(action, "func_command");
                    JsonObject cmd = new JsonObject();
                    cmd.addProperty("action", command);
                    cmd.addProperty("value", integer(value, "volume".equals(command) ? "volume" : "value"));
                    server.act(hub, dev, cmd);
                }
            });
        }
    }

    /** The linkage's trigger is this device and its mode mask has the unit's mode. */
    private static boolean fires(JsonObject hub, JsonObject linkage, JsonObject dev) {
        return integer(linkage, "dev_id") == integer(dev, "dev_id") && Coordinator.inMask(hub, linkage);
    }

    // ---- alarms ----

    /**
     * A sensor trips (test hook): power "open" and its upload; when it alarms (Coordinator.tripped)
     * the alarm upload (time in seconds) and a log record; then the security linkages on it whose
     * time window and mode mask hold now.
     */
    void trip(JsonObject hub, JsonObject dev) {
        if (!Coordinator.isSensor(dev) || "sensor_ws".equals(str(dev, "dev_class_type"))) {
            return;
        }
        if (coordinator.tripped(hub, dev)) {
            long now = System.currentTimeMillis();
            server.push(hub, Coordinator.alarm(hub, dev, now / 1000));
            Coordinator.log(hub, dev, newId(hub, "log_id"), now);
        }
        for (JsonElement e : array(hub, "defend_linkages")) {
            if (fires(hub, e.getAsJsonObject(), dev) && Coordinator.inWindow(e.getAsJsonObject())) {
                run(hub, e.getAsJsonObject());
            }
        }
    }

    /** A reading changed: environment linkages whose conditions hold now and did not before run. */
    void readingChanged(JsonObject hub, JsonObject dev, JsonObject before) {
        for (JsonElement e : array(hub, "environment_linkages")) {
            JsonObject l = e.getAsJsonObject();
            if (fires(hub, l, dev) && !Coordinator.holds(l, before) && Coordinator.holds(l, dev.getAsJsonObject("dev_state"))) {
                run(hub, l);
            }
        }
    }

    // ---- door and wall machines ----

    private JsonObject door(JsonObject hub, JsonObject data, String type) {
        JsonObject reply = new JsonObject();
        reply.addProperty("msg_type", type);
        reply.addProperty("result", "success");
        JsonArray machines = array(hub, "door_machines");
        if ("get_door_machine".equals(type)) {
            JsonArray list = new JsonArray();
            for (JsonElement e : machines) {
                JsonObject m = new JsonObject();
                for (String key : new String[]{"type", "sip", "diffrent"}) {
                    m.addProperty(key, str(e.getAsJsonObject(), key));
                }
                list.add(m);
            }
            reply.add("machines", list);
            return reply;
        }
        String sip = str(data, "sip");
        JsonObject machine = sip.isEmpty() ? null : named(machines, "sip", sip);
        reply.addProperty("sip", sip);
        if ("get_temp_pwd".equals(type)) {
            if (machine == null) {
                reply.addProperty("result", "faild");
                reply.addProperty("reason", "machine_not_found");
                return reply;
            }
            String pwd = String.format("%06d", random.nextInt(1000000));
            JsonObject given = new JsonObject();
            given.addProperty("temp_pwd", pwd);
            given.addProperty("valid_until", System.currentTimeMillis() + 86400 * 1000L);
            array(machine, "temp_pwds").add(given);
            reply.addProperty("temp_pwd", pwd);
            reply.addProperty("valid_time", 86400);
            return reply;
        }
        // open_door: the machine opens when it is one of the unit's and online.
        if (machine == null || (machine.has("online") && !machine.get("online").getAsBoolean())) {
            reply.addProperty("result", "faild");
            return reply;
        }
        machine.addProperty("opened", integer(machine, "opened") + 1);
        return reply;
    }
}
