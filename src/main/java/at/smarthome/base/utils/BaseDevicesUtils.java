package at.smarthome.base.utils;

/**
 * Device checks shared by the modules' DevicesUtils.
 */
public class BaseDevicesUtils {

    /**
     * The ZigBee security sensors, uptypes 0xA0 to 0xA7: motion, door, smoke, gas, CO, temperature
     * and humidity, water leak, SOS (the names NotEditViewItem gives them).
     */
    public static boolean isDefendDevices(int devUptype) {
        return devUptype >= 0xA0 && devUptype <= 0xA7;
    }
}
