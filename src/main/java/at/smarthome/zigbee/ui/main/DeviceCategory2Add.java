package at.smarthome.zigbee.ui.main;

import at.smarthome.zigbee.R;

/** Adding a device by its category (plain). */
public class DeviceCategory2Add extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.add_device_title;
    }
}
