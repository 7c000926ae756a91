package at.smarthome.zigbee.inter;

import at.smarthome.base.bean.SuperDevice;

/**
 * Device picking in a multi-choice list: checkDevices returns whether the device may be added.
 */
public interface ChoiseDevicesInter {
    boolean checkDevices(SuperDevice dev);

    void removeDevices(SuperDevice dev);
}
