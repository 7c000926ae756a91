package at.smarthome.zigbee;

import static org.junit.Assert.assertFalse;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import org.junit.Test;

public class HomeSmokeTest extends ZigbeeTestBase {
    @Test
    public void opens() {
        ZBHomePageActivity home = home();
        settle(2000);
        assertFalse(home.isFinishing());
    }
}
