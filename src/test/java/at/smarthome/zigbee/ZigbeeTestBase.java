package at.smarthome.zigbee;

import android.view.View;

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
        View pager = chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager);
        waitFor("the ZigBee hub", () -> find(pager, "ZigBee hub") != null);
        clickText(pager, "ZigBee hub");
        runStartedServices();
        return startNext(ZBHomePageActivity.class);
    }
}
