package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;

public class Constant {
    private static final int MIN_TEMP = 17;
    private static final int MAX_TEMP = 31;

    /**
     * The set temperature one degree up or down from the device's current one, kept within
     * 17..31 (the thermostat screens' range).
     */
    public static int getAirconditionTemp(SuperDevice device, boolean up) {
        SuperState state = device.getDev_state();
        int temp = state == null ? MIN_TEMP : (int) state.getSet_temperature();
        temp = up ? temp + 1 : temp - 1;
        return Math.max(MIN_TEMP, Math.min(MAX_TEMP, temp));
    }
}
