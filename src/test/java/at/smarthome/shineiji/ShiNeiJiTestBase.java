package at.smarthome.shineiji;

import at.gateway.phone.AppTestBase;
import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

/**
 * Opens the indoor unit's home from the device chooser, as a user does.
 */
public abstract class ShiNeiJiTestBase extends AppTestBase {
    protected static final String GATEWAY = "gw0001";

    protected SNHomePageActivity home() {
        ChoiseBigDevicesActivity chooser = chooser();
        clickText(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "Living room unit");
        runStartedServices();
        return startNext(SNHomePageActivity.class);
    }
}
