/*
 * Reaches the room manager through settings, then waits until both the list and the app's device
 * list show the seeded data. The first test adds, renames and deletes rooms through their dialogs.
 * It checks the visible rows, the coordinator's `rooms` and `devices` fields, and
 * `BaseApplication`'s device list. The second test shows that adding a name already in use is
 * refused with nothing sent, while a rename may keep the room's own name. `openRooms` sets the
 * `rooms` and `list` fields, and `row` reads `list`, so each test calls `openRooms` first.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.zigbee.ui.main.RoomManageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The coordinator's rooms, from its settings. */
public class RoomsTest extends ZigbeeTestBase {
    /**
     * Set by `openRooms`; the list below is searched by `row`.
     */
    private RoomManageActivity rooms;
    private ViewGroup list;

    private void openRooms() {
        SettingsTest.openSettings(home());
        click(startNext(ZBSettingActivity.class), R.id.bt_room_edit);
        rooms = startNext(RoomManageActivity.class);
        list = rooms.findViewById(R.id.room_manage_listview);
        // The home's queries replace what an earlier test left in the app.
        waitFor("the rooms", () -> list.getChildCount() == 5 && row("Bathroom") != null && row("Kitchen") != null);
        // Waits until the app's own copy of device 00124B0000A1000D is in Bathroom, so later
        // checks on that device read fresh data.
        waitFor("the devices", () -> appDevice("00124B0000A1000D") != null
                && "Bathroom".equals(appDevice("00124B0000A1000D").getRoom_name()));
    }

    /**
     * Returns the first laid-out row containing the room's text anywhere, or null.
     */
    private View row(String room) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), room) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The coordinator's room of that name, or null. */
    private JsonObject serverRoom(String name) {
        for (JsonElement e : server.hubField(ZB, "rooms").getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("room_name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject serverDevice(String mac) {
        for (JsonElement e : server.hubField(ZB, "devices").getAsJsonArray()) {
            if (mac.equals(e.getAsJsonObject().get("dev_mac_addr").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Looks the device up by MAC in the app's in-memory device list, or returns null.
     */
    private static Devices appDevice(String mac) {
        for (Devices d : BaseApplication.getDeviceList()) {
            if (mac.equals(d.getDev_mac_addr())) {
                return d;
            }
        }
        return null;
    }

    private static void setText(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void listAddRenameDelete() {
        openRooms();
        for (String name : new String[]{"Living room", "Kitchen", "Bedroom", "Hall"}) {
            assertNotNull(name, row(name));
        }

        // Add: the type is picked from the list, which also fills in its name; the name is changed.
        click(rooms, R.id.bt_right);
        Dialog add = ShadowDialog.getLatestDialog();
        // The add dialog opens with the first type's name, "Living room", already in the name
        // field.
        assertEquals("Living room", text(add, R.id.dialog_add_room_editname));
        add.findViewById(R.id.tv_roomtype_select).performClick();
        ListView types = add.findViewById(R.id.listview);
        // Picks position 3, the fourth type, with no view; the dialog shows "Study" as both its
        // type and its name.
        types.performItemClick(null, 3, 3);
        assertEquals("Study", text(add, R.id.tv_roomtype_select));
        assertEquals("Study", text(add, R.id.dialog_add_room_editname));
        setText(add, R.id.dialog_add_room_editname, "Office");
        add.findViewById(R.id.dialog_add_room_sure).performClick();
        waitFor("the new room", () -> row("Office") != null);
        // The stored `room_class_type` comes from the picked type, not from the name typed over
        // it.
        assertEquals("shufang", serverRoom("Office").get("room_class_type").getAsString());

        // Rename without picking a type: the room keeps its own type; its devices follow it.
        row("Kitchen").findViewById(R.id.item_roommanage_write_set).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("Kitchen", text(rename, R.id.dialog_write_room_editname));
        setText(rename, R.id.dialog_write_room_editname, "Galley");
        rename.findViewById(R.id.dialog_write_room_sure).performClick();
        waitFor("the renamed room", () -> row("Galley") != null);
        assertNull(row("Kitchen"));
        // Renaming without picking a type keeps Kitchen's stored type.
        assertEquals("chufang", serverRoom("Galley").get("room_class_type").getAsString());
        // Device 00124B0000A1000F was in Kitchen; its room name changes on both the coordinator
        // and in the app.
        assertEquals("Galley", serverDevice("00124B0000A1000F").get("room_name").getAsString());
        assertEquals("Galley", appDevice("00124B0000A1000F").getRoom_name());

        // Delete: its devices lose their room (and their name).
        row("Bathroom").findViewById(R.id.item_roommanage_delete_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_room_sure).performClick();
        waitFor("the room to go", () -> row("Bathroom") == null);
        assertNull(serverRoom("Bathroom"));
        // Deleting a room leaves its device with an empty room name on the coordinator.
        assertEquals("", serverDevice("00124B0000A1000D").get("room_name").getAsString());
        assertEquals("", appDevice("00124B0000A1000D").getRoom_name());
        // The app's copy also loses its device name.
        assertEquals("", appDevice("00124B0000A1000D").getDevice_name());
        assertNotNull(row("Galley"));
    }

    @Test
    public void nameInUseIsRefused() {
        openRooms();
        click(rooms, R.id.bt_right);
        Dialog add = ShadowDialog.getLatestDialog();
        setText(add, R.id.dialog_add_room_editname, "Kitchen");
        // Clears the received log so any "add" command sent by the click below would show up.
        server.clearReceived();
        add.findViewById(R.id.dialog_add_room_sure).performClick();
        assertEquals(rooms.getString(R.string.repeat_room), toast());
        // The refused dialog stays open.
        assertTrue(add.isShowing());
        // Gives a late send time to arrive before the checks below.
        settle(500);
        // The coordinator still has its five rooms.
        assertEquals(5, server.hubField(ZB, "rooms").getAsJsonArray().size());
        assertFalse(server.received().stream().anyMatch(line -> line.contains("\"command\":\"add\"")));

        // A room's own name is not in use: it keeps it while only its type changes.
        add.dismiss();
        row("Kitchen").findViewById(R.id.item_roommanage_write_set).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog has its own type selector; position 3 picks the same type as "Study"
        // above.
        rename.findViewById(R.id.tv_roomtype_select_modify).performClick();
        ((ListView) rename.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        setText(rename, R.id.dialog_write_room_editname, "Kitchen");
        rename.findViewById(R.id.dialog_write_room_sure).performClick();
        // Keeping its own name is accepted, and only the stored type changes.
        waitFor("the new type", () -> "shufang".equals(serverRoom("Kitchen").get("room_class_type").getAsString()));
    }

    /**
     * Returns the text shown by the dialog's `TextView` with that id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
