/*
 * Shows the firmware update title on ZigbeePlainActivity's title-bar-only layout.
 */
package at.smarthome.zigbee.ui.main;

import at.smarthome.zigbee.R;

/** The coordinator's firmware update (plain). */
public class FirmwareUpdateActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_firmware_update;
    }
}
