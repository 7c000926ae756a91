package at.smarthome.zigbee;

import at.gateway.phone.AppTestBase;
import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

/**
 * Opens the ZigBee coordinator's home from the device chooser, as a user does.
 */
public abstract class ZigbeeTestBase extends AppTestBase {
    protected static final String ZB = "zb0001";

    protected ZBHomePageActivity home() {
        ChoiseBigDevicesActivity chooser = chooser();
        clickText(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "ZigBee hub");
        runStartedServices();
        return startNext(ZBHomePageActivity.class);
    }
}
