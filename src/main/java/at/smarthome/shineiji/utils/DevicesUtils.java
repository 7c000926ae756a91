package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.DeviceValue;

/**
 * The same device checks as the ZigBee module's (inherited), and the value of a linkage action.
 */
public class DevicesUtils extends at.smarthome.zigbee.utils.DevicesUtils {

    /**
     * The value that goes with an action: the volume for "volume", the value for every other one
     * (brightness, temperature, ...).
     */
    public static DeviceValue getDeviceValueByAction(String command, int value) {
        DeviceValue deviceValue = new DeviceValue();
        if ("volume".equals(command)) {
            deviceValue.setVolume(value);
        } else {
            deviceValue.setValue(value);
        }
        return deviceValue;
    }
}
