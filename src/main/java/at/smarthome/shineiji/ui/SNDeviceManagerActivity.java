/*
 * Gives the inherited ZigbeePlainActivity screen its title by returning the device-management
 * string resource from getTitleId.
 */
package at.smarthome.shineiji.ui;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** The indoor unit's device management (plain). */
public class SNDeviceManagerActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_title_device_manage;
    }
}
