/*
 * Drives the home activity's tab switch. The home tab is shown first, with the scene list visible
 * and the manage buttons not yet in the view tree. The test switches to the manage tab, waits for
 * its buttons, and opens each entry's screen in turn through `opens`. It then switches back and
 * checks the manage buttons are hidden. `opens` reads the `home` field, so the test sets it before
 * the first call.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import at.smarthome.zigbee.ui.main.DefendLinkageActivity;
import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.EnvironmentLinkageListActivity;
import at.smarthome.zigbee.ui.main.MoreControllActivity;
import at.smarthome.zigbee.ui.main.RoomManageActivity;
import at.smarthome.zigbee.ui.main.SceneListActivity;
import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import org.junit.Test;

/** The home's Manage tab shows ZigBeeManageFragment, whose entries open their screens. */
public class ManageTabTest extends ZigbeeTestBase {
    /**
     * Set at the start of the test, then read by `opens` and by the lambdas passed to `waitFor`.
     */
    private ZBHomePageActivity home;

    /**
     * Clicks an entry on the home and takes the next started activity, which must be of the given
     * class.
     */
    private void opens(int entry, Class<? extends Activity> screen) {
        click(home, entry);
        Activity opened = startNext(screen);
        // The screen's simple name becomes the failure message if the opened screen finished
        // straight away.
        assertFalse(screen.getSimpleName(), opened.isFinishing());
        // Finishing the screen leaves the home in front, so the next entry is clicked on the home
        // again.
        opened.finish();
    }

    @Test
    public void manageTabEntriesOpenTheirScreens() {
        home = home();
        assertTrue(home.findViewById(R.id.rc_scene).isShown());
        // The manage page's views are not in the activity yet, so the lookup returns null rather
        // than a hidden view.
        assertTrue(home.findViewById(R.id.bt_smart_scene) == null);

        click(home, R.id.tv_tab_manage);
        // The condition checks for null first because the button may still be missing, and checks
        // `isShown` because it may exist before the page is visible.
        waitFor("the manage page", () -> home.findViewById(R.id.bt_smart_scene) != null
                && home.findViewById(R.id.bt_smart_scene).isShown());
        assertFalse(home.findViewById(R.id.rc_scene).isShown());
        opens(R.id.bt_smart_scene, SceneListActivity.class);
        opens(R.id.bt_my_device, DeviceManagerActivity.class);
        opens(R.id.bt_my_room, RoomManageActivity.class);
        opens(R.id.bt_defend_linkage, DefendLinkageActivity.class);
        opens(R.id.bt_environment_linkage, EnvironmentLinkageListActivity.class);
        opens(R.id.bt_time_linkage, TimeLinkageListActivity.class);
        opens(R.id.bt_many_control, MoreControllActivity.class);

        click(home, R.id.tv_tab_home);
        waitFor("the home page", () -> home.findViewById(R.id.rc_scene).isShown());
        // The manage button now exists, so no null check is needed; it must be hidden.
        assertFalse(home.findViewById(R.id.bt_smart_scene).isShown());
    }
}
