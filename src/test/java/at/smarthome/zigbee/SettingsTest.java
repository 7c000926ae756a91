package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.zigbee.ui.main.DefendLinkageActivity;
import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.EditCoordinActivity;
import at.smarthome.zigbee.ui.main.EnvironmentLinkageListActivity;
import at.smarthome.zigbee.ui.main.FirmwareUpdateActivity;
import at.smarthome.zigbee.ui.main.HelpActivity;
import at.smarthome.zigbee.ui.main.HomeKitSettingActivity;
import at.smarthome.zigbee.ui.main.LockLinkageActivity;
import at.smarthome.zigbee.ui.main.MoreControllActivity;
import at.smarthome.zigbee.ui.main.RoomManageActivity;
import at.smarthome.zigbee.ui.main.SceneListActivity;
import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;
import at.smarthome.zigbee.ui.main.ZigbeeFriendManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The coordinator's settings, reached by the home's float button. */
public class SettingsTest extends ZigbeeTestBase {

    /** Taps the settings button of the home's float menu. */
    static void openSettings(ZBHomePageActivity home) {
        click(home, R.id.tv_float_open);
        click(home, R.id.tv_float_set);
    }

    private ZBSettingActivity settings(ZBHomePageActivity home) {
        openSettings(home);
        return startNext(ZBSettingActivity.class);
    }

    private void opens(ZBSettingActivity settings, int entry, Class<? extends Activity> screen) {
        click(settings, entry);
        Activity opened = startNext(screen);
        assertFalse(screen.getSimpleName(), opened.isFinishing());
        opened.finish();
    }

    @Test
    public void everyEntryOpensItsScreen() {
        ZBSettingActivity settings = settings(home());
        opens(settings, R.id.bt_edit_coordin, EditCoordinActivity.class);
        opens(settings, R.id.bt_edit_user, ZigbeeFriendManagerActivity.class);
        opens(settings, R.id.bt_device_edit, DeviceManagerActivity.class);
        opens(settings, R.id.bt_room_edit, RoomManageActivity.class);
        opens(settings, R.id.bt_scene_edit, SceneListActivity.class);
        opens(settings, R.id.bt_homekit, HomeKitSettingActivity.class);
        opens(settings, R.id.bt_firmware_update, FirmwareUpdateActivity.class);
        opens(settings, R.id.bt_help, HelpActivity.class);

        View linkages = settings.findViewById(R.id.linear_linkage);
        assertFalse(linkages.isShown());
        click(settings, R.id.bt_smart_liandong);
        assertTrue(linkages.isShown());
        opens(settings, R.id.bt_defend_linkage, DefendLinkageActivity.class);
        opens(settings, R.id.bt_environment_linkage, EnvironmentLinkageListActivity.class);
        opens(settings, R.id.bt_time_linkage, TimeLinkageListActivity.class);
        opens(settings, R.id.bt_bind_mc, MoreControllActivity.class);
        opens(settings, R.id.bt_bind_lock, LockLinkageActivity.class);
        click(settings, R.id.bt_smart_liandong);
        assertFalse(linkages.isShown());
    }

    @Test
    public void renamedCoordinatorShowsItsNewName() {
        ZBHomePageActivity home = home();
        ZBSettingActivity settings = settings(home);
        click(settings, R.id.bt_edit_coordin);
        ShadowActivity.IntentForResult editing = shadowOf(settings).getNextStartedActivityForResult();
        EditCoordinActivity edit = start(EditCoordinActivity.class, editing.intent);
        assertEquals("ZigBee hub", text(edit, R.id.et_coordin_name));
        type(edit, R.id.et_coordin_name, "Upstairs hub");
        click(edit, R.id.bt_save_coordin_name);
        waitFor("the editor to close", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(settings).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Upstairs hub", server.friendName(ACCOUNT, ZB));

        // The settings name the home's device anew when unbinding is offered.
        click(settings, R.id.bt_release_bind);
        Dialog unbind = ShadowDialog.getLatestDialog();
        assertEquals("Upstairs hub", ((TextView) unbind.findViewById(R.id.tv_release_name)).getText().toString());
        unbind.findViewById(R.id.bt_release_cancel).performClick();
        settings.finish();

        // Back from the home, the chooser shows the new name.
        click(home, R.id.img_back);
        ChoiseBigDevicesActivity chooser = startNext(ChoiseBigDevicesActivity.class);
        View pager = chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager);
        waitFor("the renamed device", () -> find(pager, "Upstairs hub") != null);
        assertNull(find(pager, "ZigBee hub"));
    }

    @Test
    public void unbindingReturnsToTheChooserWithoutIt() {
        ZBSettingActivity settings = settings(home());
        click(settings, R.id.bt_release_bind);
        Dialog unbind = ShadowDialog.getLatestDialog();
        assertEquals("ZigBee hub", ((TextView) unbind.findViewById(R.id.tv_release_name)).getText().toString());
        unbind.findViewById(R.id.bt_release_sure).performClick();
        ChoiseBigDevicesActivity chooser = startNext(ChoiseBigDevicesActivity.class);
        assertTrue(settings.isFinishing());
        assertFalse(server.friendsOf(ACCOUNT).contains(ZB));
        ViewGroup pager = chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager);
        waitFor("two devices", () -> pager.getChildCount() == 2);
        assertNull(find(pager, "ZigBee hub"));
    }
}
