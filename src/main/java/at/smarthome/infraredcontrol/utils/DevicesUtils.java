/*
 * Sorts devices by their class-type string into the sets the screens use: home-page rows, security
 * sensors, background-music players, locks, infrared-learned kinds, and the groups of the "all
 * devices" page. Most predicates test membership in fixed lists. category maps a class to a group
 * key, and getDeviceName2 turns that key into a localized label, so getDeviceName goes class, then
 * group, then label. getDeviceActions builds the ordered label-to-command map for scenes, and
 * isScenePageHidden only checks whether that map is empty. Labels are read from string resources
 * through BaseApplication.getInstance(), so the application instance must exist before these
 * calls.
 */
package at.smarthome.infraredcontrol.utils;

import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseDevicesUtils;
import at.smarthome.infraredcontrol.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DevicesUtils {
    /**
     * Sensor classes that count as security devices. isDefendDevices also accepts devices by
     * uptype. category reaches this list only in its default branch, so "sensor_ws", which is also
     * in HOME_CLASSES, still lands in "sensor".
     */
    private static final List<String> DEFEND_CLASSES = Arrays.asList("sensor_hw", "sensor_mc", "sensor_yw", "sensor_rq",
            "sensor_co", "sensor_ws", "sensor_sj", "sensor_sos", "sensor_builtin", "sensor_builtout");
    /**
     * Players toggled with play/pause instead of on/off. None of these is in ON_OFF_CLASSES, and
     * category maps them to "media" from its default branch.
     */
    private static final List<String> BGM_CLASSES = Arrays.asList("speaker_panel", "coordin_at_speaker",
            "coordin_xz_speaker", "audio");
    /**
     * The classes a home page row (EditDevicesItem) knows, besides central air, BGM and defend
     * sensors.
     */
    private static final List<String> HOME_CLASSES = Arrays.asList("light", "valve_controller", "dimmer", "color_dimmer",
            "curtain", "curtain_sf", "aircondition", "icool", "dvb", "dvb_net", "tv", "dvd", "amplifier", "dryingracks",
            "smartlock", "smartlock_miwa", "smartlock_hl", "smartlock_at", "rgb_light", "socket", "camera_onvif", "ipcam",
            "sensor_ws", "noise", "noise_jhm", "fresh_air_system", "floor_warm", "floor_warm_longer", "central_airwater",
            "thermostat", "thermostat_jg", "thermostat_knf", "coordin_air_haier", "air_detect_sj", "aqms", "fan",
            "projector", "air_purifier", "telecontroller_a9", "gas_heater", "gas_stove", "sterilizer", "range_hood",
            "steam_oven", "water_purifier", "electric_heater", "dishwasher");
    /**
     * The classes switched with "on"/"off".
     */
    private static final List<String> ON_OFF_CLASSES = Arrays.asList("light", "dimmer", "color_dimmer", "rgb_light",
            "socket", "aircondition", "central_air", "central_airwater", "icool", "thermostat", "thermostat_jg",
            "thermostat_knf", "floor_warm", "floor_warm_longer", "fresh_air_system", "coordin_air_haier", "air_purifier",
            "fan", "tv", "dvb", "dvb_net", "dvd", "projector", "amplifier", "telecontroller_a9", "gas_heater",
            "electric_heater", "range_hood", "steam_oven", "sterilizer", "dishwasher", "water_purifier");
    /**
     * Read only inside the on/off branch of getDeviceActions, so a class listed here gets a
     * temperature action only if it is also in ON_OFF_CLASSES, as every current entry is.
     */
    private static final List<String> TEMPERATURE_CLASSES = Arrays.asList("aircondition", "central_air",
            "central_airwater", "icool", "thermostat", "thermostat_jg", "thermostat_knf", "floor_warm",
            "floor_warm_longer", "gas_heater", "electric_heater");
    /**
     * Read only by getHongWaiType.
     */
    private static final List<String> INFRARED_CLASSES = Arrays.asList("tv", "dvb", "dvd", "aircondition", "projector",
            "fan", "amplifier", "air_purifier", "icool", "telecontroller_a9");

    /**
     * The action that toggles the device: a player's "pause" while it plays, else "play"; a valve's
     * "close" while it is open, else "open"; otherwise "off" when it reports "on", else "on".
     */
    public static String getSwitchAction(SuperDevice device) {
        // Players are tested first because their state is the play status from getMyState(), not
        // getPower().
        if (isBGM(device)) {
            String status = device.getMyState() == null ? null : device.getMyState().getPlaystatus();
            // A null or empty status counts as paused and gives "play". "pause" also gives "play",
            // and any other status, such as "playing", gives "pause".
            return "pause".equals(status) || status == null || status.isEmpty() ? "play" : "pause";
        }
        // Valves report "open"/"close". Without this branch the default would compare against "on"
        // and always return "on" for a valve.
        if ("valve_controller".equals(device.getDevClassType())) {
            return "open".equals(device.getPower()) ? "close" : "open";
        }
        // Any power other than exactly "on", null included, gives "on".
        return "on".equals(device.getPower()) ? "off" : "on";
    }

    /**
     * Whether a friend type is a ZigBee coordinator.
     */
    public static boolean isZB(String type) {
        return EquipmentUtils.isZB(type);
    }

    public static boolean isLock(String devClassType) {
        // Prefix match, so every class starting with "smartlock", such as "smartlock_miwa", is a
        // lock; null gives false.
        return devClassType != null && devClassType.startsWith("smartlock");
    }

    public static boolean isLock(SuperDevice device) {
        return isLock(device.getDevClassType());
    }

    /**
     * Background music players.
     */
    public static boolean isBGM(String devClassType) {
        return BGM_CLASSES.contains(devClassType);
    }

    public static boolean isBGM(SuperDevice device) {
        return isBGM(device.getDevClassType());
    }

    public static boolean isCenterAir(String devClassType) {
        return "central_air".equals(devClassType);
    }

    public static boolean isCenterAir(SuperDevice device) {
        return isCenterAir(device.getDevClassType());
    }

    /**
     * Security sensors, by class or by ZigBee uptype.
     */
    public static boolean isDefendDevices(SuperDevice device) {
        // Either test is enough: the class is in DEFEND_CLASSES, or the base utility accepts the
        // device's uptype.
        return DEFEND_CLASSES.contains(device.getDevClassType()) || BaseDevicesUtils.isDefendDevices(device.getDev_uptype());
    }

    /**
     * Devices that have a row on the home pages.
     */
    public static boolean isHomeShowDevices(SuperDevice device) {
        // HOME_CLASSES leaves out central air, players and most sensors, so the other three tests
        // add them.
        return HOME_CLASSES.contains(device.getDevClassType()) || isCenterAir(device) || isBGM(device)
                || isDefendDevices(device);
    }

    /**
     * "ir_dev" for the classes an infrared hub learns and controls, "" for the others.
     */
    public static String getHongWaiType(String devClassType) {
        // Any class not in INFRARED_CLASSES, null included, gives the empty string.
        return INFRARED_CLASSES.contains(devClassType) ? "ir_dev" : "";
    }

    /**
     * The group a device is listed in on the "all devices" page; getDeviceName2 gives its name.
     */
    public static String getCategoryClassType(SuperDevice device) {
        // A null class type becomes "other" inside category.
        return category(device.getDevClassType());
    }

    /**
     * The name of a group of getCategoryClassType.
     */
    public static String getDeviceName2(String category) {
        int id;
        // Null is switched as "", which falls to the default label; switching on a null String
        // would throw NullPointerException.
        switch (category == null ? "" : category) {
            case "light":
                id = R.string.devices_utils_cat_light;
                break;
            case "curtain":
                id = R.string.devices_utils_cat_curtain;
                break;
            case "socket":
                id = R.string.devices_utils_cat_socket;
                break;
            case "valve":
                id = R.string.devices_utils_cat_valve;
                break;
            case "air":
                id = R.string.devices_utils_cat_air;
                break;
            case "thermostat":
                id = R.string.devices_utils_cat_thermostat;
                break;
            case "fresh_air":
                id = R.string.devices_utils_cat_fresh_air;
                break;
            case "media":
                id = R.string.devices_utils_cat_media;
                break;
            case "lock":
                id = R.string.devices_utils_cat_lock;
                break;
            case "sensor":
                id = R.string.devices_utils_cat_sensor;
                break;
            case "kitchen":
                id = R.string.devices_utils_cat_kitchen;
                break;
            case "camera":
                id = R.string.devices_utils_cat_camera;
                break;
            case "drying_rack":
                id = R.string.devices_utils_cat_drying_rack;
                break;
            default:
                id = R.string.devices_utils_cat_other;
                break;
        }
        return BaseApplication.getInstance().getString(id);
    }

    /**
     * The kind of device a class is, as named for its group.
     */
    public static String getDeviceName(String devClassType) {
        // Two steps. For example, "floor_warm" becomes the group "thermostat", which becomes the
        // devices_utils_cat_thermostat string.
        return getDeviceName2(category(devClassType));
    }

    /**
     * Devices with no action a scene can take.
     */
    public static boolean isScenePageHidden(SuperDevice device) {
        // True for any class no branch of getDeviceActions matches, for example "sensor_mc" or
        // "ipcam", and for a null class.
        return getDeviceActions(device, false).isEmpty();
    }

    /**
     * The actions a scene can give the device, label to command, in display order. Commands are
     * device_control actions; brightness, color_brightness, volume, speed, temperature,
     * bathtub_water, child_lock, work_time_gear, work_temp_gear and mode_menu take a value. With
     * isStatus the on/off pair is labelled as states (on, off) instead of actions.
     */
    public static Map<String, String> getDeviceActions(SuperDevice device, boolean isStatus) {
        // LinkedHashMap keeps insertion order, which is the display order. Keys are localized
        // labels, so a second put with an equal label replaces the command but keeps the first
        // position.
        Map<String, String> map = new LinkedHashMap<>();
        // A null class becomes "", which matches no branch and yields an empty map.
        String type = device.getDevClassType() == null ? "" : device.getDevClassType();
        if ("curtain".equals(type) || "curtain_sf".equals(type)) {
            put(map, R.string.devices_utils_open, "open");
            put(map, R.string.devices_utils_stop, "stop");
            put(map, R.string.devices_utils_close, "close");
        } else if ("valve_controller".equals(type)) {
            put(map, R.string.devices_utils_open, "open");
            put(map, R.string.devices_utils_close, "close");
        } else if ("dryingracks".equals(type)) {
            put(map, R.string.devices_utils_rise, "rise");
            put(map, R.string.devices_utils_stop, "stop");
            put(map, R.string.devices_utils_fall, "fall");
        } else if ("gas_stove".equals(type)) {
            put(map, R.string.devices_utils_stove_off_left, "stove_off_left");
            put(map, R.string.devices_utils_stove_off_right, "stove_off_right");
            put(map, R.string.child_lock, "child_lock");
        } else if (isBGM(type)) {
            put(map, R.string.devices_utils_play, "play");
            put(map, R.string.pause, "pause");
            put(map, R.string.volume, "volume");
        } else if (ON_OFF_CLASSES.contains(type)) {
            // isStatus changes only the labels; the commands stay "on" and "off".
            put(map, isStatus ? R.string.opend : R.string.devices_utils_on, "on");
            put(map, isStatus ? R.string.closed : R.string.devices_utils_off, "off");
            if ("dimmer".equals(type) || "color_dimmer".equals(type) || "rgb_light".equals(type)) {
                put(map, R.string.brightness, "brightness");
            }
            if ("color_dimmer".equals(type)) {
                put(map, R.string.devices_utils_color_brightness, "color_brightness");
            }
            if ("fan".equals(type)) {
                put(map, R.string.speed, "speed");
            }
            if (TEMPERATURE_CLASSES.contains(type)) {
                put(map, R.string.temperature, "temperature");
            }
            if ("gas_heater".equals(type)) {
                put(map, R.string.devices_utils_bathtub_water, "bathtub_water");
            }
            // steam_oven is not in TEMPERATURE_CLASSES, so it gets time and temperature gears and
            // a menu instead of a plain temperature.
            if ("steam_oven".equals(type)) {
                put(map, R.string.child_lock, "child_lock");
                put(map, R.string.steam_oven_time_dang, "work_time_gear");
                put(map, R.string.steam_oven_temp_dang, "work_temp_gear");
                put(map, R.string.menu, "mode_menu");
            }
        }
        return map;
    }

    private static void put(Map<String, String> map, int labelId, String command) {
        // The label is resolved against the application instance, so it follows the app's current
        // locale rather than a screen's.
        map.put(BaseApplication.getInstance().getString(labelId), command);
    }

    /**
     * Explicit cases are checked first. Only unmatched classes reach the player, lock-prefix and
     * security-sensor tests, and anything left is "other".
     */
    private static String category(String type) {
        if (type == null) {
            return "other";
        }
        switch (type) {
            case "light":
            case "dimmer":
            case "color_dimmer":
            case "rgb_light":
                return "light";
            case "curtain":
            case "curtain_sf":
                return "curtain";
            case "socket":
                return "socket";
            case "valve_controller":
                return "valve";
            case "aircondition":
            case "central_air":
            case "central_airwater":
            case "icool":
                return "air";
            case "thermostat":
            case "thermostat_jg":
            case "thermostat_knf":
            case "floor_warm":
            case "floor_warm_longer":
                return "thermostat";
            case "fresh_air_system":
            case "coordin_air_haier":
            case "air_purifier":
            case "fan":
            case "aqms":
            case "air_detect_sj":
                return "fresh_air";
            case "tv":
            case "dvb":
            case "dvb_net":
            case "dvd":
            case "projector":
            case "amplifier":
            case "telecontroller_a9":
                return "media";
            case "gas_heater":
            case "electric_heater":
            case "gas_stove":
            case "range_hood":
            case "steam_oven":
            case "sterilizer":
            case "dishwasher":
            case "water_purifier":
                return "kitchen";
            case "ipcam":
            case "camera_onvif":
                return "camera";
            case "dryingracks":
                return "drying_rack";
            case "noise":
            case "noise_jhm":
                return "sensor";
            default:
                // Checked in the order player, lock, sensor. The three sets share no class, so the
                // order does not change any result.
                if (isBGM(type)) {
                    return "media";
                }
                if (isLock(type)) {
                    return "lock";
                }
                if (DEFEND_CLASSES.contains(type)) {
                    return "sensor";
                }
                return "other";
        }
    }
}
