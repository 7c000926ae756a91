package at.smarthome.zigbee.bean;

import at.smarthome.base.bean.Devices;

import java.util.List;

/**
 * The coordinator's device query reply: its "devices" array.
 */
public class DevicesList {
    private List<Devices> devices;

    public List<Devices> getDevices() {
        return devices;
    }
}
