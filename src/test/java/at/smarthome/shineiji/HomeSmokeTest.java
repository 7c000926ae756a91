package at.smarthome.shineiji;

import static org.junit.Assert.assertFalse;

import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.junit.Test;

public class HomeSmokeTest extends ShiNeiJiTestBase {
    @Test
    public void opens() {
        SNHomePageActivity home = home();
        settle(2000);
        assertFalse(home.isFinishing());
    }
}
