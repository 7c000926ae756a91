/*
 * Shows the HomeKit title on ZigbeePlainActivity's title-bar-only layout.
 */
package at.smarthome.zigbee.ui.main;

import at.smarthome.zigbee.R;

/** The coordinator's HomeKit settings (plain). */
public class HomeKitSettingActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_homekit;
    }
}
