/*
 * Checks the screen of accounts that share the coordinator, reached from settings. openUsers sets
 * the users and list fields and waits for two rows. row and delete search list, so openUsers must
 * run first. One test deletes the second account while signed in as the admin; the other signs in
 * as that second account and is refused when it tries to delete the admin.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.phone.ATApplication;
import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.LoginActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;
import at.smarthome.zigbee.ui.main.ZigbeeFriendManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The accounts sharing the coordinator. 13800000000 bound it first (its admin), then
 * 13900000002.
 */
public class FriendManagerTest extends ZigbeeTestBase {
    private static final String OTHER = "13900000002";
    private ZigbeeFriendManagerActivity users;
    private ViewGroup list;

    private void openUsers(ZBHomePageActivity home) {
        SettingsTest.openSettings(home);
        click(startNext(ZBSettingActivity.class), R.id.bt_edit_user);
        users = startNext(ZigbeeFriendManagerActivity.class);
        list = users.findViewById(R.id.room_manage_listview);
        // Exactly two rows are expected, one for each account bound to the coordinator.
        waitFor("the accounts", () -> list.getChildCount() == 2);
    }

    private View row(String account) {
        // Returns the first list row that contains the account text anywhere inside it, or null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), account) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The loading dialog's last words. */
    private boolean dialogSays(int text) {
        // Looks in the dialog shown last, whichever dialog that is.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), users.getString(text)) != null;
    }

    /** Taps the account's delete button and confirms. */
    private void delete(String account) {
        row(account).findViewById(R.id.tv_friend_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_confirm_sure).performClick();
    }

    @Test
    public void listsAndDeletesAnAccount() {
        openUsers(home());
        // The admin is listed first with no delete button shown, while the other account's row
        // shows one.
        assertNotNull(find(list.getChildAt(0), ACCOUNT));
        assertFalse(list.getChildAt(0).findViewById(R.id.tv_friend_delete).isShown());
        assertTrue(row(OTHER).findViewById(R.id.tv_friend_delete).isShown());

        delete(OTHER);
        waitFor("the account to go", () -> row(OTHER) == null);
        assertTrue(dialogSays(R.string.success));
        // The server no longer counts the coordinator among that account's devices.
        assertFalse(server.friendsOf(OTHER).contains(ZB));
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void onlyTheAdminMayDelete() {
        // Signs in as the other account and picks the coordinator in the chooser, so the accounts
        // screen is seen by a non-admin, whose own account is then listed first.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, at.gateway.phone.xiaoyi.R.id.login_edt_number_phone, OTHER);
        type(login, at.gateway.phone.xiaoyi.R.id.login_edt_password, "654321");
        click(login, at.gateway.phone.xiaoyi.R.id.login_btn_login);
        ChoiseBigDevicesActivity chooser = startNext(ChoiseBigDevicesActivity.class);
        ViewGroup pager = chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager);
        waitFor("the devices", () -> pager.getChildCount() == ATApplication.getMyEquipment().size()
                && find(pager, "ZigBee hub") != null);
        clickText(pager, "ZigBee hub");
        // Runs the services started so far before the home is opened.
        runStartedServices();
        openUsers(startNext(ZBHomePageActivity.class));
        assertNotNull(find(list.getChildAt(0), OTHER));

        delete(ACCOUNT);
        // The refusal shows in the dialog, and the admin remains both in the list and on the
        // server.
        waitFor("the refusal", () -> dialogSays(R.string.permissions_error));
        assertNotNull(row(ACCOUNT));
        assertTrue(server.friendsOf(ACCOUNT).contains(ZB));
    }
}
