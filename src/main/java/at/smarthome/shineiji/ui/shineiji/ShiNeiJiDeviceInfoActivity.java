/*
 * Gives the inherited ZigbeePlainActivity screen its title by returning the device-information
 * string resource from getTitleId.
 */
package at.smarthome.shineiji.ui.shineiji;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** The indoor unit's device information (plain). */
public class ShiNeiJiDeviceInfoActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_device_info;
    }
}
