/*
 * Device-classification helpers for the zigbee module. Most methods pass their argument straight
 * to the same-named method of at.smarthome.infraredcontrol.utils.DevicesUtils and return its
 * result. isNotEditShowDevices, isEnvironmentDevices, isHongWaiType and isnotshowunEdit decide
 * locally, from a class-type string or an integer up-type. getDeviceName(SuperDevice) reads the
 * device's class type and hands it to the String overload, so both overloads yield the same name.
 * No state is kept, so the methods can be called in any order.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseDevicesUtils;

import java.util.Map;

/**
 * Extends BaseDevicesUtils, so static helpers declared there can also be reached through this
 * class name.
 */
public class DevicesUtils extends BaseDevicesUtils {


    public static boolean isHomeShowDevices(SuperDevice device) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isHomeShowDevices(device);
    }

    /**
     * Each SuperDevice/String overload pair forwards to the matching overload in the
     * infrared-control class, so the two forms agree only as far as that class keeps them
     * consistent.
     */
    public static boolean isBGM(SuperDevice device) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isBGM(device);
    }

    public static boolean isBGM(String devClassType) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isBGM(devClassType);
    }

    public static boolean isCenterAir(SuperDevice device) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isCenterAir(device);
    }

    public static boolean isCenterAir(String type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isCenterAir(type);
    }

    public static boolean isLock(SuperDevice device) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isLock(device);
    }

    public static boolean isLock(String dev_class_type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isLock(dev_class_type);
    }

    public static String getSwitchAction(SuperDevice device) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getSwitchAction(device);
    }

    public static String getHongWaiType(String type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getHongWaiType(type);
    }

    public static String getCategoryClassType(SuperDevice dev) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getCategoryClassType(dev);
    }

    public static String getDeviceName(String devClassType) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceName(devClassType);
    }

    public static String getDeviceName2(String devClassType) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceName2(devClassType);
    }

    /**
     * A null device throws NullPointerException at getDevClassType; a null class type is passed on
     * unchanged.
     */
    public static String getDeviceName(SuperDevice device) {
        String devClassType = device.getDevClassType();
        return getDeviceName(devClassType);
    }

    public static boolean isDefendDevices(SuperDevice device) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isDefendDevices(device);
    }

    /**
     * Reads the class type through Devices.getDev_class_type, not SuperDevice.getDevClassType. The
     * "water_purifier" test runs first, so a water purifier returns true whatever its up-type. The
     * literal-first equals keeps a null class type from throwing, and that case falls through to
     * the up-type switch.
     */
    public static boolean isNotEditShowDevices(Devices dev) {

        boolean result = false;

        String devClassType = dev.getDev_class_type();
        if ("water_purifier".equals(devClassType)) {
            result = true;
        } else {
            int dev_uptype = dev.getDev_uptype();
            // With no default branch, an unlisted up-type leaves result false: 185 gives true,
            // while 184 and 25 give false.
            switch (dev_uptype) {
                case 14:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 160:
                case 161:
                case 162:
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 176:
                case 177:
                case 179:
                case 180:
                case 181:
                case 182:
                case 183:
                case 185:
                    result = true;
                    break;
            }
        }

        return result;
    }

    /**
     * 有些有环境数据的设备
     */
    public static boolean isEnvironmentDevices(SuperDevice device) {


        // The checks are separate ifs rather than else-ifs, but each one only sets true, so their
        // order does not matter. Matching is exact and case-sensitive: "thermostat_x" or "AQMS"
        // returns false, and a null class type returns false without throwing.
        boolean result = false;

        String devClassType = device.getDevClassType();

        if ("coordin_air_haier".equals(devClassType)) {
            result = true;
        }

        // 新风
        if ("aqms".equals(devClassType)) {
            result = true;
        }

        // 网关的温湿度传感器
        if ("sensor_ws".equals(devClassType)) {
            result = true;
        }

        // 红外的新风
        if ("icool".equals(devClassType)) {
            result = true;
        }

        // noise 噪音传感器
        if ("noise".equals(devClassType)) {
            result = true;
        }

        if ("thermostat".equals(devClassType)) {
            result = true;
        }

        if ("thermostat_jg".equals(devClassType)) {
            result = true;
        }

        if ("air_detect_sj".equals(devClassType)) {
            result = true;
        }


        return result;
    }

    /**
     * Only up-type 27 returns true, and 27 is also one of the values isNotEditShowDevices accepts.
     */
    public static boolean isHongWaiType(int upType) {
        switch (upType) {
            case 27:
                return true;
        }

        return false;

    }

    /**
     * The four accepted up-types, 61, 64, 65 and 66, all appear in isNotEditShowDevices' list as
     * well, so every true here is also true there for a device that is not a water purifier.
     */
    public static boolean isnotshowunEdit(int upType) {
        switch (upType) {
            case 65:
            case 61:
            case 64:
            case 66:
                return true;
        }

        return false;
    }

    public static boolean isScenePageHidden(SuperDevice dev) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isScenePageHidden(dev);
    }

    /**
     * isStatus is forwarded unchanged; the keys and values of the map come entirely from the
     * infrared-control class.
     */
    public static Map<String, String> getDeviceActions(SuperDevice devices, boolean isStatus) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceActions(devices, isStatus);
    }

}
