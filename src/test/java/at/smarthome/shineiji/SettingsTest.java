/*
 * Drives the indoor unit's settings screen against the test server. Each entry button must open
 * its own declared screen, and that screen must stay open. Renaming the unit must reach both the
 * server and the settings row. Unbinding must drop the unit from the account and from the device
 * chooser. The steps share one settings activity, and the unbind step closes it, so unbinding has
 * to come last.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.shineiji.ui.AlarmRecordActivity;
import at.smarthome.shineiji.ui.DefendLinkageActivity;
import at.smarthome.shineiji.ui.EnvironmentLinkageListActivity;
import at.smarthome.shineiji.ui.MoreControllActivity;
import at.smarthome.shineiji.ui.SNDeviceManagerActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.SNRoomManageActivity;
import at.smarthome.shineiji.ui.SNSettingActivity;
import at.smarthome.shineiji.ui.SceneListActivity;
import at.smarthome.shineiji.ui.StatusLinkageListActivity;
import at.smarthome.shineiji.ui.shineiji.CallRecordActivity;
import at.smarthome.shineiji.ui.shineiji.ComunityManageActivity;
import at.smarthome.shineiji.ui.shineiji.ShiNeiJiDeviceInfoActivity;
import at.smarthome.zigbee.ui.main.HelpActivity;
import at.smarthome.zigbee.ui.main.HomeKitSettingActivity;
import at.smarthome.zigbee.ui.main.LockLinkageActivity;
import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends ShiNeiJiTestBase {

    /** Opens the unit's settings from the home's floating menu. */
    private SNSettingActivity settings() {
        SNHomePageActivity home = home();
        click(home, R.id.tv_float_open_sn);
        click(home, R.id.tv_float_set_sn);
        // The menu item is clicked only after the float button opens the menu; startNext then
        // takes the screen that click started.
        return startNext(SNSettingActivity.class);
    }

    @Test
    public void entriesRenameAndUnbind() {
        SNSettingActivity settings = settings();
        click(settings, R.id.bt_smart_liandong);
        // Each row pairs an entry's view id with the activity class its click must start. The loop
        // casts column 0 to Integer and column 1 to Class, so a row of other types fails with
        // ClassCastException.
        Object[][] entries = {
                {R.id.tv_edit_info, ShiNeiJiDeviceInfoActivity.class},
                {R.id.bt_device_edit, SNDeviceManagerActivity.class},
                {R.id.bt_room_edit, SNRoomManageActivity.class},
                {R.id.bt_scene_edit, SceneListActivity.class},
                {R.id.bt_defend_linkage, DefendLinkageActivity.class},
                {R.id.bt_environment_linkage, EnvironmentLinkageListActivity.class},
                {R.id.bt_time_linkage, TimeLinkageListActivity.class},
                {R.id.bt_bind_mc, MoreControllActivity.class},
                {R.id.bt_bind_lock, LockLinkageActivity.class},
                {R.id.bt_bind_state, StatusLinkageListActivity.class},
                {R.id.bt_comunity, ComunityManageActivity.class},
                {R.id.bt_call_record, CallRecordActivity.class},
                {R.id.bt_alarm, AlarmRecordActivity.class},
                {R.id.bt_homekit, HomeKitSettingActivity.class},
                {R.id.bt_help, HelpActivity.class},
        };
        for (Object[] entry : entries) {
            click(settings, (Integer) entry[0]);
            // getNextStartedActivity takes the intent off the shadow's queue, so each entry is
            // checked only against the screen its own click started, not one left over from an
            // earlier row.
            Intent started = shadowOf(settings).getNextStartedActivity();
            String entryText = text(settings, (Integer) entry[0]);
            assertNotNull(entryText + " opens nothing", started);
            assertEquals(entryText, ((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            // resolveActivity returns null when the manifest declares no activity for the intent,
            // so an entry that starts an undeclared screen fails here.
            assertNotNull(entryText + " is not declared", app.getPackageManager().resolveActivity(started, 0));
            // The target is built from the very intent the entry sent and taken through setup
            // (create, start, resume, visible); a screen that finishes itself during setup fails
            // the next assertion.
            Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), started).setup().get();
            assertFalse(entryText + " closes at once", screen.isFinishing());
        }

        SettingsItem name = settings.findViewById(R.id.rl_airbox_settings_name);
        // The rename dialog opens from the bracket icon inside the name row, and getLatestDialog
        // then returns that dialog.
        name.findViewById(R.id.iv_settings_item_bracket).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.et_inputname)).setText("Study unit");
        rename.findViewById(R.id.tv_dialog_sure).performClick();
        // The rename is checked on both sides: first the server's stored friend name for the
        // account and gateway, then the label of the same settings row.
        waitFor("the unit renamed", () -> "Study unit".equals(server.friendName(ACCOUNT, GATEWAY)));
        waitFor("the new name shown", () -> "Study unit".equals(
                ((TextView) name.findViewById(R.id.tv_settings_item_name)).getText().toString()));

        click(settings, R.id.bt_release_bind);
        // The confirm button is in the dialog that bt_release_bind opened; after it, the device
        // chooser must be the next started screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_release_sure).performClick();
        ChoiseBigDevicesActivity chooser = startNext(ChoiseBigDevicesActivity.class);
        // As soon as the chooser has started, the server must already have dropped the gateway
        // from the account's friends.
        assertFalse(server.friendsOf(ACCOUNT).contains(GATEWAY));
        waitFor("the settings closed", settings::isFinishing);
        // After the pause the chooser's pager is searched: the renamed unit must be gone and the
        // ZigBee hub still listed, so the unbind removed only this unit.
        settle(500);
        assertNull(find(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "Study unit"));
        assertNotNull(find(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "ZigBee hub"));
    }
}
