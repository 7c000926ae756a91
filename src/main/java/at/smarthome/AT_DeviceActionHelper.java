/*
 * For a device class and a function command, decides whether the command carries a numeric
 * parameter and what range that parameter may take. It also reads the value back out of a JSON
 * object. The three methods do not call each other. hasParam and getParamRange each check class
 * names in their own order, so a change to one does not carry over to the other.
 */
package at.smarthome;

import org.json.JSONException;
import org.json.JSONObject;

public class AT_DeviceActionHelper {
    /**
     * Dimmer and rgb_light accept only brightness. The air-conditioning classes, the floor_warm
     * classes and the thermostat classes accept only temperature. Every other class, null
     * included, accepts only volume; for example, hasParam("socket","volume") is true.
     */
    public static boolean hasParam(String deviceClassType,String funcCommand) {
        if (!"dimmer".equals(deviceClassType)
                && !"rgb_light".equals(deviceClassType)) {
            if (!"aircondition".equals(deviceClassType) && !"icool".equals(deviceClassType)
                    && !"central_air".equals(deviceClassType) && !"central_airwater".equals(deviceClassType)
                    && !"central_airwater_longer".equals(deviceClassType)) {
                if ("floor_warm".equals(deviceClassType) || "floor_warm_longer".equals(deviceClassType)) {
                    return "temperature".equals(funcCommand);
                } else if ("thermostat".equals(deviceClassType) || "thermostat_jg".equals(deviceClassType)
                        || "thermostat_jg_1".equals(deviceClassType) || "thermostat_jg_1_bs".equals(deviceClassType)) {
                    return "temperature".equals(funcCommand);
                } else {
                    return "volume".equals(funcCommand);
                }
            } else {
                return "temperature".equals(funcCommand);
            }
        } else {
            return "brightness".equals(funcCommand);
        }
    }

    public static JSONObject getParamRange(String deviceClassType,String funcCommand) {
        // When no rule matches, the result is an empty object, so callers should check has("max")
        // rather than assume a range.
        JSONObject rangeObj = new JSONObject();

        try {
            // Dimmer and rgb_light only get a range for brightness, 1 to 100; any other command
            // gives an empty object.
            if (!"dimmer".equals(deviceClassType) && !"rgb_light".equals(deviceClassType)) {
                if ("color_dimmer".equals(deviceClassType)) {
                    if ("brightness".equals(funcCommand)) {
                        rangeObj.put("max", 100);
                        rangeObj.put("min", 1);
                    } else if ("color_brightness".equals(funcCommand)) {
                        rangeObj.put("max", 100);
                        rangeObj.put("min", 1);
                    }
                } else if ("volume".equals(funcCommand)) {
                    rangeObj.put("max", 15);
                    rangeObj.put("min", 1);
                } else if ("temperature".equals(funcCommand)) {
                    if ("gas_heater".equals(deviceClassType)) { // 零冷水热水器
                        rangeObj.put("max", 65);
                        rangeObj.put("min", 30);
                    } else if ("electric_heater".equals(deviceClassType)) { // 电热水器
                        rangeObj.put("max", 75);
                        rangeObj.put("min", 30);
                    } else {
                        rangeObj.put("max", 31);
                        rangeObj.put("min", 17);
                    }
                } else if ("child_lock".equals(funcCommand)) {
                    if ("gas_stove".equals(deviceClassType)) { // 燃气灶
                        rangeObj.put("max", 3);
                        rangeObj.put("min", 0);
                    } else {
                        rangeObj.put("max", 1);
                        rangeObj.put("min", 0);
                    }
                } else if ("gas_heater".equals(deviceClassType) && "bathtub_water".equals(funcCommand)) {
                    // 零冷水热水器 注水提醒
                    rangeObj.put("max", 500);
                    rangeObj.put("min", 50);
                } else if("steam_oven".equals(deviceClassType)) { // 蒸烤箱
                    if ("work_time_gear".equals(funcCommand)) {
                        rangeObj.put("max", 36);
                        rangeObj.put("min", 1);
                    } else if ("work_temp_gear".equals(funcCommand)) {
                        rangeObj.put("max", 22);
                        rangeObj.put("min", 1);
                    }
                }
            } else if ("brightness".equals(funcCommand)) {
                rangeObj.put("max", 100);
                rangeObj.put("min", 1);
            }
        } catch (JSONException e) {
            // Any JSONException is printed, and whatever was put so far is still returned.
            e.printStackTrace();
        }

        return rangeObj;
    }

    /**
     * Keys are checked in a fixed order: volume, brightness, temperature, then value. An object
     * holding both volume and brightness therefore gives the volume. For example,
     * {"brightness":60} gives "60". A null object, no known key, or a value that cannot be read as
     * an int gives an empty string.
     */
    public static String getParams(JSONObject funcValueObj) {
        try {
            if (funcValueObj == null) {
                return "";
            } else if (funcValueObj.has("volume")) {
                return String.valueOf(funcValueObj.getInt("volume"));
            } else if (funcValueObj.has("brightness")) {
                return String.valueOf(funcValueObj.getInt("brightness"));
            } else if (funcValueObj.has("temperature")) {
                return String.valueOf(funcValueObj.getInt("temperature"));
            } else {
                return funcValueObj.has("value") ? String.valueOf(funcValueObj.getInt("value")) : "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
