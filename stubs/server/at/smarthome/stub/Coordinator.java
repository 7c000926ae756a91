/*
 * Part of the CloudServer stand-in: what a ZigBee coordinator ("coordin_zigbee") does besides
 * reporting and controlling one device. Its state is its entry in stubs/cloud-data.json: rooms,
 * devices, scenes, security_mode, out_delay, lock_password (the gesture password), password (its
 * own, "" = none), defend_linkages, environment_linkages, more_controls, alarm_logs (a record of
 * each alarm its sensors raise, as an indoor unit's); its accounts are those bound to it, in
 * binding order (the first is its admin).
 *
 * Commands come in the device envelope. The answer is sent flat to the sender only: the reply
 * object with "from_username":<coordinator id> added; "result" is "success", otherwise "faild"
 * with a short "reason" (unless said otherwise). Pushes (mode change, new device, alarm, device
 * state) go to every connection of every bound account as {"cmd":"dev_report","from_username":
 * <coordinator id>,"data":{...}}, with no "result".
 *   login {password}                 -> success when it equals the coordinator's password (an
 *                                       empty one takes anything), else faild + password_error.
 *                                       Until a connection has logged in, a coordinator with a
 *                                       password answers its every other command with that failure.
 *   room_manager query | add {room_name, room_class_type} | modify {room_name_old, room_name,
 *       room_class_type} | delete {room_name}
 *                                    -> rooms [{room_name, room_class_type}] | the names back;
 *                                       room_exists, room_not_found. A rename renames it in devices,
 *                                       scene singles, linkages, groups and alarm records; a delete
 *                                       drops the room's uptype 27/61/64/65/66 devices and leaves the
 *                                       others with no room and no name.
 *   device_manager query             -> devices [device objects]
 *   combination_control_manager query -> combs [{control_name, scene_image, create_time, duration}]
 *       query {control_name}         -> control_name, singles (by dev_seq; [] when empty)
 *       add {control_name, scene_image, singles} | modify {+ control_name_old} -> control_name,
 *                                       scene_image, duration (+ create_time | control_name_old);
 *                                       name_exists, scene_not_found
 *       delete | start {control_name} -> control_name (+ duration); start then applies each single
 *                                       (see singleCommand) after its inter_time, each with its
 *                                       upload.
 *   security_mode_change query       -> security_mode
 *       modify {security_mode, password[, ignore_sensors]}
 *                                    -> disarm needs the gesture password's MD5 (else faild +
 *                                       password_error); arming with an open sensor not ignored
 *                                       answers result "exists" + sensors [{dev_name, dev_mac_addr}]
 *                                       and changes nothing; success + delay (out_delay for "out",
 *                                       else 0), then security_mode_change "up" once the mode
 *                                       takes effect.
 *   security_control_manager / environment_control_manager (linkages, by control_name)
 *       query {control_name ""}      -> controls [{control_name, state}]
 *       query {control_name}         -> the linkage's fields + state; not_found
 *       add | modify {+ control_name_old} | delete | enable | disable -> control_name
 *                                       (+ control_name_old); name_exists, not_found
 *   more_control_device query        -> more_controls [{m_c_name, devices [refs]}]
 *       add | modify {m_c_name, devices} -> m_c_name; at most 5 devices
 *   friend_manager query             -> list [{account}]
 *       delete {account}             -> success (the sender is the admin; the account loses the
 *                                       coordinator and its connections get del_friend) |
 *                                       permissions_error | faild (not bound)
 *   alarm_logs_info query {offset, count[, device_name, room_name]}
 *                                    -> from_account + logs, newest first (see logs; the indoor
 *                                       unit answers with the same)
 */
package at.smarthome.stub;

import static at.smarthome.stub.CloudServer.failure;
import static at.smarthome.stub.CloudServer.md5;
import static at.smarthome.stub.CloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

class Coordinator {
    static final List<String> MODES = Arrays.asList("home", "out", "sleep", "disarm"); // mask bits 0..3
    private static final List<String> SENSORS = Arrays.asList("sensor_hw", "sensor_mc", "sensor_yw", "sensor_rq",
            "sensor_co", "sensor_ws", "sensor_sj", "sensor_sos", "sensor_builtin", "sensor_builtout");
    // These alarm whatever the mode.
    static final List<String> ALWAYS_ALARM = Arrays.asList("sensor_yw", "sensor_rq", "sensor_co",
            "sensor_sj", "sensor_sos");
    private static final List<String> MUSIC = Arrays.asList("speaker_panel", "coordin_at_speaker",
            "coordin_xz_speaker", "audio");
    private static final Pattern ON = Pattern.compile(".*\\b(on|open)\\b.*");
    private static final Pattern OFF = Pattern.compile(".*\\b(off|close)\\b.*");

    private final CloudServer server;
    private final ScheduledExecutorService timer;
    // By coordinator id: the sensors left out until the next mode change, when the mode takes (or
    // took) effect in ms, and the number of mode changes (a delayed "up" of an older one is dropped).
    private final Map<String, Set<String>> ignored = new HashMap<>();
    private final Map<String, Long> armedAt = new HashMap<>();
    private final Map<String, Integer> modeChanges = new HashMap<>();
    // By lock: {wrong passwords in a row, locked until (ms)}.
    private final Map<JsonObject, long[]> lockTries = new IdentityHashMap<>();

    Coordinator(CloudServer server) {
        this.server = server;
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cloud-stub-timer");
                t.setDaemon(true);
                return t;
            }
        });
    }

    void stop() {
        timer.shutdownNow();
    }

    /** Runs the task after delay ms, holding the server's lock. */
    void later(long delay, final Runnable task) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (server) {
                    task.run();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    boolean loggedIn(CloudServer.Connection c, JsonObject hub) {
        return str(hub, "password").isEmpty() || c.hubLogins.contains(str(hub, "id"));
    }

    /** Answers a command that is not about one device; false leaves it to CloudServer.hub. */
    boolean handle(CloudServer.Connection c, JsonObject hub, JsonObject data) {
        String type = str(data, "msg_type");
        String command = str(data, "command");
        JsonObject reply;
        if ("login".equals(type)) {
            boolean right = str(hub, "password").isEmpty() || str(hub, "password").equals(str(data, "password"));
            if (right) {
                c.hubLogins.add(str(hub, "id"));
            } else {
                c.hubLogins.remove(str(hub, "id"));
            }
            reply = right ? answer(data, "success") : refuse(data, "password_error");
        } else if (!loggedIn(c, hub)) {
            JsonObject login = new JsonObject();
            login.addProperty("msg_type", "login");
            login.addProperty("command", "login");
            reply = refuse(login, "password_error");
        } else if ("room_manager".equals(type)) {
            reply = rooms(hub, data, command);
        } else if ("device_manager".equals(type) && "query".equals(command)) {
            reply = answer(data, "success");
            reply.add("devices", hub.getAsJsonArray("devices").deepCopy());
        } else if ("combination_control_manager".equals(type)) {
            reply = scenes(hub, data, command);
        } else if ("security_mode_change".equals(type)) {
            reply = security(hub, data, command);
        } else if ("security_control_manager".equals(type) || "environment_control_manager".equals(type)) {
            reply = linkages(hub, data, command);
        } else if ("more_control_device".equals(type)) {
            reply = groups(hub, data, command);
        } else if ("friend_manager".equals(type)) {
            reply = friends(c, hub, data, command);
        } else if ("alarm_logs_info".equals(type) && "query".equals(command)) {
            reply = logs(c, hub, data);
        } else {
            return false;
        }
        reply.addProperty("from_username", str(hub, "id"));
        c.send(reply);
        return true;
    }

    static JsonObject answer(JsonObject data, String result) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_type", str(data, "msg_type"));
        o.addProperty("command", str(data, "command"));
        o.addProperty("result", result);
        return o;
    }

    static JsonObject refuse(JsonObject data, String reason) {
        JsonObject o = answer(data, "faild");
        o.addProperty("reason", reason);
        return o;
    }

    /** The first object of the array whose key is that value, or null. */
    static JsonObject named(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static int integer(JsonObject o, String key) {
        try {
            return o.has(key) ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- rooms ----

    private JsonObject rooms(JsonObject hub, JsonObject data, String command) {
        JsonArray rooms = array(hub, "rooms");
        String name = str(data, "room_name");
        JsonObject room = named(rooms, "room_name", name);
        JsonObject reply = answer(data, "success");
        switch (command) {
            case "query":
                reply.add("rooms", rooms.deepCopy());
                return reply;
            case "add":
                if (name.isEmpty() || room != null) {
                    return refuse(data, name.isEmpty() ? "room_name_empty" : "room_exists");
                }
                room = new JsonObject();
                room.addProperty("room_name", name);
                room.addProperty("room_class_type", str(data, "room_class_type"));
                rooms.add(room);
                reply.addProperty("room_name", name);
                reply.addProperty("room_class_type", str(room, "room_class_type"));
                return reply;
            case "modify":
                String old = str(data, "room_name_old");
                JsonObject target = named(rooms, "room_name", old);
                if (target == null || name.isEmpty()) {
                    return refuse(data, target == null ? "room_not_found" : "room_name_empty");
                }
                if (room != null && room != target) {
                    return refuse(data, "room_exists");
                }
                target.addProperty("room_name", name);
                if (!str(data, "room_class_type").isEmpty()) {
                    target.addProperty("room_class_type", str(data, "room_class_type"));
                }
                for (String key : new String[]{"devices", "defend_linkages", "environment_linkages", "alarm_logs"}) {
                    renameRoom(array(hub, key), old, name);
                }
                for (JsonElement e : array(hub, "scenes")) {
                    renameRoom(array(e.getAsJsonObject(), "singles"), old, name);
                }
                for (JsonElement e : array(hub, "more_controls")) {
                    renameRoom(array(e.getAsJsonObject(), "devices"), old, name);
                }
                reply.addProperty("room_name_old", old);
                reply.addProperty("room_name", name);
                reply.addProperty("room_class_type", str(target, "room_class_type"));
                return reply;
            case "delete":
                if (room == null) {
                    return refuse(data, "room_not_found");
                }
                rooms.remove(room);
                JsonArray kept = new JsonArray();
                for (JsonElement e : array(hub, "devices")) {
                    JsonObject d = e.getAsJsonObject();
                    if (name.equals(str(d, "room_name"))) {
                        if (Arrays.asList(27, 61, 64, 65, 66).contains(integer(d, "dev_uptype"))) {
                            continue;
                        }
                        d.addProperty("room_name", "");
                        d.addProperty("device_name", "");
                    }
                    kept.add(d);
                }
                hub.add("devices", kept);
                reply.addProperty("room_name", name);
                return reply;
            default:
                return refuse(data, "unknown_command");
        }
    }

    static void renameRoom(JsonArray array, String old, String name) {
        for (JsonElement e : array) {
            if (old.equals(str(e.getAsJsonObject(), "room_name"))) {
                e.getAsJsonObject().addProperty("room_name", name);
            }
        }
    }

    // ---- scenes ----

    private JsonObject scenes(JsonObject hub, JsonObject data, String command) {
        JsonArray scenes = array(hub, "scenes");
        String name = str(data, "control_name");
        JsonObject scene = named(scenes, "control_name", name);
        JsonObject reply = answer(data, "success");
        switch (command) {
            case "query":
                if (name.isEmpty()) {
                    JsonArray combs = new JsonArray();
                    for (JsonElement e : scenes) {
                        JsonObject s = e.getAsJsonObject();
                        JsonObject comb = new JsonObject();
                        comb.addProperty("control_name", str(s, "control_name"));
                        comb.addProperty("scene_image", str(s, "scene_image"));
                        comb.add("create_time", s.get("create_time"));
                        comb.addProperty("duration", duration(s));
                        combs.add(comb);
                    }
                    reply.add("combs", combs);
                    return reply;
                }
                if (scene == null) {
                    return refuse(data, "scene_not_found");
                }
                reply.addProperty("control_name", name);
                reply.add("singles", singles(scene).deepCopy());
                return reply;
            case "add":
            case "modify":
                boolean add = "add".equals(command);
                String old = str(data, "control_name_old");
                JsonObject target = add ? null : named(scenes, "control_name", old);
                if (!add && target == null) {
                    return refuse(data, "scene_not_found");
                }
                if (name.isEmpty() || (scene != null && scene != target)) {
                    return refuse(data, name.isEmpty() ? "name_empty" : "name_exists");
                }
                if (add) {
                    target = new JsonObject();
                    scenes.add(target);
                }
                target.addProperty("control_name", name);
                String image = str(data, "scene_image");
                target.addProperty("scene_image", image.isEmpty() ? "default" : image);
                if (add) {
                    target.addProperty("create_time", System.currentTimeMillis());
                }
                target.add("singles", data.has("singles") && data.get("singles").isJsonArray()
                        ? data.getAsJsonArray("singles").deepCopy() : new JsonArray());
                if (add) {
                    reply.addProperty("control_name", name);
                } else {
                    for (String key : new String[]{"defend_linkages", "environment_linkages"}) {
                        for (JsonElement e : array(hub, key)) {
                            for (JsonElement a : array(e.getAsJsonObject(), "actions")) {
                                if (old.equals(str(a.getAsJsonObject(), "comb_name"))) {
                                    a.getAsJsonObject().addProperty("comb_name", name);
                                }
                            }
                        }
                    }
                    reply.addProperty("control_name_old", old);
                    reply.addProperty("control_name", name);
                }
                reply.addProperty("scene_image", str(target, "scene_image"));
                reply.addProperty("duration", duration(target));
                if (add) {
                    reply.add("create_time", target.get("create_time"));
                }
                return reply;
            case "delete":
            case "start":
                if (scene == null) {
                    return refuse(data, "scene_not_found");
                }
                if ("delete".equals(command)) {
                    scenes.remove(scene);
                } else {
                    start(hub, scene);
                }
                reply.addProperty("control_name", name);
                if ("start".equals(command)) {
                    reply.addProperty("duration", duration(scene));
                }
                return reply;
            default:
                return refuse(data, "unknown_command");
        }
    }

    /** The scene's singles in dev_seq order. */
    static JsonArray singles(JsonObject scene) {
        return bySeq(array(scene, "singles"));
    }

    /** The objects (singles, linkage actions) in dev_seq order. */
    static JsonArray bySeq(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Integer.compare(integer(a, "dev_seq"), integer(b, "dev_seq")));
        JsonArray sorted = new JsonArray();
        for (JsonObject o : list) {
            sorted.add(o);
        }
        return sorted;
    }

    /** Seconds: the sum of the singles' inter_time. */
    static int duration(JsonObject scene) {
        int sum = 0;
        for (JsonElement e : array(scene, "singles")) {
            sum += integer(e.getAsJsonObject(), "inter_time");
        }
        return sum;
    }

    /** Applies the scene's singles in order, each after its inter_time (on the timer thread). */
    void start(final JsonObject hub, JsonObject scene) {
        long at = 0;
        for (JsonElement e : singles(scene)) {
            final JsonObject single = e.getAsJsonObject().deepCopy();
            at += integer(single, "inter_time") * 1000L;
            later(at, new Runnable() {
                @Override
                public void run() {
                    JsonObject dev = CloudServer.byAddress(hub, str(single, "dev_mac_addr"), str(single, "dev_key"));
                    if (dev == null) {
                        dev = server.findDevice(hub, single);
                    }
                    if (dev != null) {
                        server.act(hub, dev, singleCommand(dev, single));
                    }
                }
            });
        }
    }

    /**
     * The control command of a scene single: action func_command, value func_value.value
     * (.brightness for rgb_light, .volume for a music player that gives one); a drying rack gets
     * func_value as its settings and, when func_command is not rise/stop/fall, its motor.
     */
    static JsonObject singleCommand(JsonObject dev, JsonObject single) {
        JsonObject value = single.has("func_value") && single.get("func_value").isJsonObject()
                ? single.getAsJsonObject("func_value") : new JsonObject();
        String cls = str(dev, "dev_class_type");
        String action = str(single, "func_command");
        if ("dryingracks".equals(cls) && !Arrays.asList("rise", "stop", "fall").contains(action)) {
            action = str(value, "motor");
        }
        JsonObject cmd = new JsonObject();
        cmd.addProperty("action", action);
        String key = "rgb_light".equals(cls) ? "brightness" : value.has("volume") && MUSIC.contains(cls) ? "volume" : "value";
        cmd.addProperty("value", integer(value, key));
        if ("dryingracks".equals(cls)) {
            cmd.add("func_value", value.deepCopy());
        }
        return cmd;
    }

    private void startAll(JsonObject hub, JsonObject linkage) {
        for (JsonElement a : array(linkage, "actions")) {
            JsonObject scene = named(array(hub, "scenes"), "control_name", str(a.getAsJsonObject(), "comb_name"));
            if (scene != null) {
                start(hub, scene);
            }
        }
    }

    // ---- security mode and alarms ----

    static String mode(JsonObject hub) {
        return str(hub, "security_mode").isEmpty() ? "disarm" : str(hub, "security_mode");
    }

    static boolean isSensor(JsonObject dev) {
        int uptype = integer(dev, "dev_uptype");
        return (uptype >= 0xA0 && uptype <= 0xA7) || SENSORS.contains(str(dev, "dev_class_type"));
    }

    static boolean isOpen(JsonObject dev) {
        return isSensor(dev) && !"sensor_ws".equals(str(dev, "dev_class_type"))
                && "open".equals(str(dev.getAsJsonObject("dev_state"), "power"));
    }

    private JsonObject security(JsonObject hub, JsonObject data, String command) {
        return security(hub, data, command, true);
    }

    /**
     * The security_mode_change answer. Arming is refused while a sensor is open that is not
     * ignored (nor, unless allOpenBlock, a 24-hour one).
     */
    JsonObject security(JsonObject hub, JsonObject data, String command, boolean allOpenBlock) {
        if ("query".equals(command)) {
            JsonObject reply = answer(data, "success");
            reply.addProperty("security_mode", mode(hub));
            return reply;
        }
        String mode = str(data, "security_mode");
        if (!"modify".equals(command) || !MODES.contains(mode)) {
            return refuse(data, "modify".equals(command) ? "mode_unknown" : "unknown_command");
        }
        if ("disarm".equals(mode) && !md5(str(hub, "lock_password")).equalsIgnoreCase(str(data, "password"))) {
            JsonObject reply = refuse(data, "password_error");
            reply.addProperty("security_mode", mode);
            return reply;
        }
        Set<String> ignore = new HashSet<>();
        if (data.has("ignore_sensors") && data.get("ignore_sensors").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("ignore_sensors")) {
                ignore.add(e.getAsString());
            }
        }
        JsonArray open = new JsonArray();
        for (JsonElement e : array(hub, "devices")) {
            JsonObject d = e.getAsJsonObject();
            if (!"disarm".equals(mode) && isOpen(d) && !ignore.contains(str(d, "dev_mac_addr"))
                    && (allOpenBlock || !ALWAYS_ALARM.contains(str(d, "dev_class_type")))) {
                JsonObject sensor = new JsonObject();
                sensor.addProperty("dev_name", str(d, "device_name"));
                sensor.addProperty("dev_mac_addr", str(d, "dev_mac_addr"));
                open.add(sensor);
            }
        }
        if (open.size() > 0) {
            JsonObject reply = answer(data, "exists");
            reply.addProperty("security_mode", mode);
            reply.add("sensors", open);
            return reply;
        }
        JsonObject reply = answer(data, "success");
        reply.addProperty("security_mode", mode);
        reply.addProperty("delay", arm(hub, mode, ignore, null));
        return reply;
    }

    /**
     * Sets the mode (ignoring those sensors until the next change) and returns its delay in
     * seconds (out_delay for "out", else 0); the security_mode_change "up" (with security_volume
     * when given) goes out once the mode takes effect, unless another change came first.
     */
    int arm(final JsonObject hub, final String mode, Set<String> ignore, final Integer volume) {
        final String id = str(hub, "id");
        int delay = "out".equals(mode) ? integer(hub, "out_delay") : 0;
        hub.addProperty("security_mode", mode);
        ignored.put(id, ignore);
        armedAt.put(id, System.currentTimeMillis() + delay * 1000L);
        final int change = modeChanges.containsKey(id) ? modeChanges.get(id) + 1 : 1;
        modeChanges.put(id, change);
        later(delay * 1000L, new Runnable() {
            @Override
            public void run() {
                if (modeChanges.get(id) == change) {
                    JsonObject up = new JsonObject();
                    up.addProperty("msg_type", "security_mode_change");
                    up.addProperty("command", "up");
                    up.addProperty("security_mode", mode);
                    if (volume != null) {
                        up.addProperty("security_volume", volume);
                    }
                    server.push(hub, up);
                }
            }
        });
        return delay;
    }

    /**
     * A sensor trips: power "open" and its upload; the alarm (time in ms) and a log record when it
     * alarms (see tripped); then the enabled security linkages on it whose time window and mode
     * mask hold now.
     */
    void trip(JsonObject hub, JsonObject dev) {
        if (!isSensor(dev) || "sensor_ws".equals(str(dev, "dev_class_type"))) {
            return;
        }
        if (tripped(hub, dev)) {
            long now = System.currentTimeMillis();
            server.push(hub, alarm(hub, dev, now));
            log(hub, dev, array(hub, "alarm_logs").size() + 1, now); // no record is ever deleted
        }
        for (JsonElement e : array(hub, "defend_linkages")) {
            JsonObject l = e.getAsJsonObject();
            if (triggers(hub, l, dev) && inWindow(l)) {
                startAll(hub, l);
            }
        }
    }

    /**
     * The sensor's power becomes "open" and its upload goes out; true when that alarms: the mode
     * is armed (and in effect) and the sensor is not ignored, or always for smoke, gas, CO, water
     * and SOS sensors.
     */
    boolean tripped(JsonObject hub, JsonObject dev) {
        String id = str(hub, "id");
        dev.getAsJsonObject("dev_state").addProperty("power", "open");
        server.upload(hub, dev);
        boolean armed = !"disarm".equals(mode(hub)) && System.currentTimeMillis() >= armedAt.getOrDefault(id, 0L)
                && !ignored.getOrDefault(id, new HashSet<String>()).contains(str(dev, "dev_mac_addr"));
        return armed || ALWAYS_ALARM.contains(str(dev, "dev_class_type"));
    }

    /** The alarm_info "up" about one sensor. */
    static JsonObject alarm(JsonObject hub, JsonObject dev, long time) {
        JsonObject sensor = new JsonObject();
        sensor.addProperty("from_username", str(hub, "id"));
        sensor.addProperty("dev_mac_addr", str(dev, "dev_mac_addr"));
        sensor.addProperty("alarm_type", str(dev, "dev_class_type"));
        sensor.addProperty("time", time);
        sensor.addProperty("device_name", str(dev, "device_name"));
        sensor.addProperty("room_name", str(dev, "room_name"));
        JsonArray sensors = new JsonArray();
        sensors.add(sensor);
        JsonObject alarm = new JsonObject();
        alarm.addProperty("msg_type", "alarm_info");
        alarm.addProperty("command", "up");
        alarm.add("sensors", sensors);
        return alarm;
    }

    /** Keeps a record of the sensor's alarm at now (ms) in the hub's alarm_logs, its time in local seconds. */
    static void log(JsonObject hub, JsonObject dev, int logId, long now) {
        JsonObject log = new JsonObject();
        log.addProperty("log_id", logId);
        log.addProperty("have_pic", 0);
        log.addProperty("dev_name", str(dev, "device_name"));
        log.addProperty("room_name", str(dev, "room_name"));
        log.addProperty("alarm_start_time", (now + TimeZone.getDefault().getOffset(now)) / 1000);
        log.addProperty("dev_mac_addr", str(dev, "dev_mac_addr"));
        log.addProperty("alarm_type", str(dev, "dev_class_type"));
        array(hub, "alarm_logs").add(log);
    }

    /** alarm_logs_info: the records (of one device when device_name and room_name are given), newest first, from offset on. */
    static JsonObject logs(CloudServer.Connection c, JsonObject hub, JsonObject data) {
        String device = str(data, "device_name");
        String room = str(data, "room_name");
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : array(hub, "alarm_logs")) {
            JsonObject r = e.getAsJsonObject();
            if (device.isEmpty() || room.isEmpty() || (device.equals(str(r, "dev_name")) && room.equals(str(r, "room_name")))) {
                records.add(r);
            }
        }
        records.sort((a, b) -> a.get("alarm_start_time").getAsLong() != b.get("alarm_start_time").getAsLong()
                ? Long.compare(b.get("alarm_start_time").getAsLong(), a.get("alarm_start_time").getAsLong())
                : Integer.compare(integer(b, "log_id"), integer(a, "log_id")));
        int offset = Math.max(0, integer(data, "offset"));
        int end = Math.min(records.size(), offset + Math.max(0, integer(data, "count")));
        JsonArray logs = new JsonArray();
        for (int i = offset; i < end; i++) {
            JsonObject log = new JsonObject();
            for (String key : new String[]{"log_id", "have_pic", "dev_name", "room_name", "alarm_start_time"}) {
                log.add(key, records.get(i).get(key));
            }
            logs.add(log);
        }
        JsonObject reply = answer(data, "success");
        reply.addProperty("from_account", c.account);
        reply.add("logs", logs);
        return reply;
    }

    /** Now is in [start_time, stop_time) (seconds after midnight; stop < start runs past midnight, equal is all day). */
    static boolean inWindow(JsonObject linkage) {
        int now = LocalTime.now().toSecondOfDay();
        int start = integer(linkage, "start_time");
        int stop = integer(linkage, "stop_time");
        return start == stop || (start < stop ? now >= start && now < stop : now >= start || now < stop);
    }

    /** The mode mask (bit0 home, bit1 out, bit2 sleep, bit3 disarm) has the hub's current mode. */
    static boolean inMask(JsonObject hub, JsonObject linkage) {
        return (integer(linkage, "security_mode") & (1 << MODES.indexOf(mode(hub)))) != 0;
    }

    /** The linkage is enabled, names this device and its mode mask has the current mode. */
    private static boolean triggers(JsonObject hub, JsonObject linkage, JsonObject dev) {
        return integer(linkage, "state") == 1 && str(linkage, "device_name").equals(str(dev, "device_name"))
                && str(linkage, "room_name").equals(str(dev, "room_name")) && inMask(hub, linkage);
    }

    /** A reading changed: environment linkages whose conditions hold now and did not before start. */
    void readingChanged(JsonObject hub, JsonObject dev, JsonObject before) {
        for (JsonElement e : array(hub, "environment_linkages")) {
            JsonObject l = e.getAsJsonObject();
            if (triggers(hub, l, dev) && !holds(l, before) && holds(l, dev.getAsJsonObject("dev_state"))) {
                startAll(hub, l);
            }
        }
    }

    /** The conditions hold for the readings (temperature, else curr_temperature; humidity likewise). */
    static boolean holds(JsonObject linkage, JsonObject st) {
        boolean all = "&&".equals(str(linkage, "conditions"));
        boolean any = false;
        for (JsonElement e : array(linkage, "device_condition")) {
            JsonObject c = e.getAsJsonObject();
            boolean held;
            try {
                String type = str(c, "envir_type");
                double reading = (st.has(type) ? st.get(type) : st.get("curr_" + type)).getAsDouble();
                double value = c.get("value").getAsDouble();
                switch (str(c, "conditions")) {
                    case ">": held = reading > value; break;
                    case ">=": held = reading >= value; break;
                    case "<": held = reading < value; break;
                    case "<=": held = reading <= value; break;
                    case "=": held = reading == value; break;
                    default: held = false;
                }
            } catch (RuntimeException ex) {
                held = false;
            }
            if (all && !held) {
                return false;
            }
            any |= held;
        }
        return any;
    }

    /** A device joins: no name, no room, then the new_device_up upload. */
    void join(JsonObject hub, JsonObject dev) {
        dev.addProperty("device_name", "");
        dev.addProperty("room_name", "");
        if (!dev.has("dev_state")) {
            dev.add("dev_state", new JsonObject());
        }
        JsonObject same = CloudServer.byAddress(hub, str(dev, "dev_mac_addr"), str(dev, "dev_key"));
        if (same != null) {
            array(hub, "devices").remove(same);
        }
        array(hub, "devices").add(dev);
        JsonObject up = new JsonObject();
        up.addProperty("msg_type", "new_device_up");
        up.addProperty("from_account", str(hub, "id"));
        for (Map.Entry<String, JsonElement> e : dev.entrySet()) {
            up.add(e.getKey(), e.getValue().deepCopy());
        }
        server.push(hub, up);
    }

    // ---- locks ----

    /**
     * open_lock / unlock / lock on one of the coordinator's locks; null when done (lock_status
     * changed in st), else the failure reply: dev_lock 0 -> dev_lock_disable; after 3 wrong
     * passwords in a row, 60 s of dev_is_lock + time_out; lock_status unknown/error ->
     * failed_locking / failured_unlocking; a wrong password (lock accepts "") -> password_error.
     */
    JsonObject lock(JsonObject hub, JsonObject dev, JsonObject st, JsonObject data) {
        String action = str(data, "action");
        boolean lock = "lock".equals(action);
        if (!lock && !"open_lock".equals(action) && !"unlock".equals(action)) {
            return failure(data, "unknown action");
        }
        if (integer(dev, "dev_lock") == 0) {
            return failure(data, "dev_lock_disable");
        }
        long[] tries = lockTries.get(dev);
        if (tries == null) {
            tries = new long[2];
            lockTries.put(dev, tries);
        }
        long left = tries[1] - System.currentTimeMillis();
        if (left > 0) {
            JsonObject reply = failure(data, "dev_is_lock");
            reply.addProperty("device_name", str(dev, "device_name"));
            reply.addProperty("time_out", (int) ((left + 999) / 1000));
            return reply;
        }
        String status = str(st, "lock_status");
        if ("unknown".equals(status) || "error".equals(status)) {
            JsonObject reply = failure(data, "");
            reply.remove("reason");
            reply.addProperty("result", lock ? "failed_locking" : "failured_unlocking");
            return reply;
        }
        String password = str(data, "password");
        if (!(lock && password.isEmpty()) && !md5(str(hub, "lock_password")).equalsIgnoreCase(password)) {
            if (++tries[0] >= 3) {
                tries[0] = 0;
                tries[1] = System.currentTimeMillis() + 60000;
            }
            return failure(data, "password_error");
        }
        tries[0] = 0;
        st.addProperty("lock_status", lock ? "locking" : "unlocking");
        return null;
    }

    // ---- linkages ----

    private JsonObject linkages(JsonObject hub, JsonObject data, String command) {
        JsonArray list = array(hub, "security_control_manager".equals(str(data, "msg_type"))
                ? "defend_linkages" : "environment_linkages");
        String name = str(data, "control_name");
        JsonObject found = named(list, "control_name", name);
        JsonObject reply = answer(data, "success");
        if ("query".equals(command) && name.isEmpty()) {
            JsonArray controls = new JsonArray();
            for (JsonElement e : list) {
                JsonObject control = new JsonObject();
                control.addProperty("control_name", str(e.getAsJsonObject(), "control_name"));
                control.addProperty("state", integer(e.getAsJsonObject(), "state"));
                controls.add(control);
            }
            reply.add("controls", controls);
            return reply;
        }
        if ("add".equals(command) || "modify".equals(command)) {
            boolean add = "add".equals(command);
            String old = str(data, "control_name_old");
            JsonObject target = add ? null : named(list, "control_name", old);
            if (!add && target == null) {
                return refuse(data, "not_found");
            }
            if (name.isEmpty() || (found != null && found != target)) {
                return refuse(data, name.isEmpty() ? "name_empty" : "name_exists");
            }
            JsonObject linkage = data.deepCopy();
            for (String key : new String[]{"msg_type", "command", "control_name_old", "state"}) {
                linkage.remove(key);
            }
            linkage.addProperty("state", add ? 1 : integer(target, "state"));
            if (add) {
                list.add(linkage);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == target) {
                        list.set(i, linkage);
                    }
                }
                reply.addProperty("control_name_old", old);
            }
            reply.addProperty("control_name", name);
            return reply;
        }
        if (!Arrays.asList("query", "delete", "enable", "disable").contains(command)) {
            return refuse(data, "unknown_command");
        }
        if (found == null) {
            return refuse(data, "not_found");
        }
        if ("query".equals(command)) {
            for (Map.Entry<String, JsonElement> e : found.entrySet()) {
                reply.add(e.getKey(), e.getValue().deepCopy());
            }
            return reply;
        }
        if ("delete".equals(command)) {
            list.remove(found);
        } else {
            found.addProperty("state", "enable".equals(command) ? 1 : 0);
        }
        reply.addProperty("control_name", name);
        return reply;
    }

    // ---- multi-control groups ----

    private JsonObject groups(JsonObject hub, JsonObject data, String command) {
        JsonArray groups = array(hub, "more_controls");
        String name = str(data, "m_c_name");
        JsonObject found = named(groups, "m_c_name", name);
        JsonObject reply = answer(data, "success");
        if ("query".equals(command)) {
            reply.add("more_controls", groups.deepCopy());
            return reply;
        }
        if (!"add".equals(command) && !"modify".equals(command)) {
            return refuse(data, "unknown_command");
        }
        JsonArray refs = new JsonArray();
        if (data.has("devices") && data.get("devices").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("devices")) {
                JsonObject ref = new JsonObject();
                for (String key : new String[]{"dev_mac_addr", "dev_key", "dev_uptype", "device_name", "room_name"}) {
                    if (e.getAsJsonObject().has(key)) {
                        ref.add(key, e.getAsJsonObject().get(key).deepCopy());
                    }
                }
                refs.add(ref);
            }
        }
        if (name.isEmpty()) {
            return refuse(data, "name_empty");
        } else if ("add".equals(command) == (found != null)) {
            return refuse(data, found != null ? "name_exists" : "not_found");
        } else if (refs.size() == 0 || refs.size() > 5) {
            return refuse(data, "one_to_five_devices");
        }
        if (found == null) {
            found = new JsonObject();
            found.addProperty("m_c_name", name);
            groups.add(found);
        }
        found.add("devices", refs);
        reply.addProperty("m_c_name", name);
        return reply;
    }

    // ---- accounts ----

    private JsonObject friends(CloudServer.Connection c, JsonObject hub, JsonObject data, String command) {
        String id = str(hub, "id");
        List<String> members = server.members(id);
        JsonObject reply = answer(data, "success");
        if ("query".equals(command)) {
            JsonArray list = new JsonArray();
            for (String account : members) {
                JsonObject item = new JsonObject();
                item.addProperty("account", account);
                list.add(item);
            }
            reply.add("list", list);
            return reply;
        }
        if (!"delete".equals(command)) {
            return refuse(data, "unknown_command");
        }
        String account = str(data, "account");
        String admin = members.isEmpty() ? "" : members.get(0);
        if (!admin.equals(c.account) || admin.equals(account)) {
            reply = answer(data, "permissions_error");
        } else if (!members.contains(account)) {
            reply = refuse(data, "not_bound");
        } else {
            server.removeFriendElsewhere(account, id);
        }
        reply.addProperty("account", account);
        return reply;
    }

    // ---- voice ----

    /**
     * {"cmd":"voice_recognize","text":T,"to_username":D}: a scene of D that T names is started;
     * else a device whose name T holds is switched on/open or off/close as T says. Reply
     * recognize_result "success"; result other_error + "Sorry, I did not understand: T"; faild
     * when D is not bound, offline or (a coordinator with a password) not logged in to, or the
     * device can't do it.
     */
    void voice(CloudServer.Connection c, CloudServer.Account account, JsonObject req) {
        String id = str(req, "to_username");
        String text = str(req, "text");
        JsonObject hub = server.deviceById(id);
        JsonObject reply = new JsonObject();
        reply.addProperty("cmd", "voice_recognize");
        reply.addProperty("result", "faild");
        reply.addProperty("to_username", id);
        if (hub == null || !hub.has("devices") || !server.isFriend(account, id)
                || (hub.has("online") && !hub.get("online").getAsBoolean()) || !loggedIn(c, hub)) {
            c.send(reply);
            return;
        }
        String said = text.toLowerCase(Locale.ROOT);
        JsonObject scene = longestNamed(array(hub, "scenes"), "control_name", said);
        JsonObject dev = scene != null ? null : longestNamed(array(hub, "devices"), "device_name", said);
        String rest = dev == null ? "" : said.replace(str(dev, "device_name").toLowerCase(Locale.ROOT), " ");
        boolean on = ON.matcher(rest).matches();
        JsonObject refusal = null;
        String action = null;
        if (scene != null) {
            server.startScene(hub, scene);
        } else if (dev == null || on == OFF.matcher(rest).matches()) {
            reply.addProperty("result", "other_error");
            reply.addProperty("recognize_result", "Sorry, I did not understand: " + text);
            c.send(reply);
            return;
        } else {
            String power = str(dev.getAsJsonObject("dev_state"), "power");
            boolean openClose = "open".equals(power) || "close".equals(power) || "stop".equals(power);
            action = on ? (openClose ? "open" : "on") : (openClose ? "close" : "off");
            JsonObject cmd = new JsonObject();
            cmd.addProperty("action", action);
            refusal = server.control(hub, dev, cmd);
        }
        if (refusal == null) {
            reply.addProperty("result", "success");
            reply.addProperty("recognize_result", "success");
        } else {
            reply.addProperty("reason", str(refusal, "reason"));
        }
        c.send(reply);
        if (action != null && refusal == null) {
            server.changed(hub, dev, action);
        }
    }

    /** The object whose (non-empty) key the text holds, the longest such name winning. */
    private static JsonObject longestNamed(JsonArray array, String key, String said) {
        JsonObject best = null;
        for (JsonElement e : array) {
            String name = str(e.getAsJsonObject(), key).toLowerCase(Locale.ROOT);
            if (!name.isEmpty() && said.contains(name) && (best == null || name.length() > str(best, key).length())) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }
}
