package at.smarthome.infraredcontrol.utils;

import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.base.bean.SuperDevice;

public class DevicesUtils {

    /**
     * The action that toggles the device's power: "off" when it reports "on", otherwise "on".
     */
    public static String getSwitchAction(SuperDevice device) {
        return "on".equals(device.getPower()) ? "off" : "on";
    }

    /**
     * Whether a friend type is a ZigBee coordinator.
     */
    public static boolean isZB(String type) {
        return EquipmentUtils.isZB(type);
    }
}
