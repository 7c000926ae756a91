/*
 * Opens the unit from the chooser, runs the services that were started, and lets the home page
 * settle. It then removes the unit on the server as another user would. The home must finish and
 * the app must drop its current device. The chooser must stay open, lose the unit's page and toast
 * the reason.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.junit.Test;

/** The unit deleted on another phone closes its home, back to the chooser. */
public class DeletedElsewhereTest extends ShiNeiJiTestBase {

    @Test
    public void theHomeClosesAndTheChooserDropsTheUnit() {
        ChoiseBigDevicesActivity chooser = chooser();
        clickText(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "Living room unit");
        runStartedServices();
        SNHomePageActivity home = startNext(SNHomePageActivity.class);
        settle(1000);

        server.removeFriendElsewhere(ACCOUNT, GATEWAY);
        waitFor("the home to close", home::isFinishing);
        assertNull(BaseApplication.getInstance().getNowDeviceFriend());
        assertFalse(chooser.isFinishing());
        waitFor("the chooser to drop it",
                () -> find(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "Living room unit") == null);
        assertEquals("Living room unit was deleted by another user", toast());
    }
}
