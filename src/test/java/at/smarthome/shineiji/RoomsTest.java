/*
 * Drives the indoor unit's room management screen against the fake server and checks both the list
 * rows and the room list the server stores. rooms() walks from the home page through settings to
 * the room list and waits for its rows, and the tests then work through dialogs taken with
 * ShadowDialog.getLatestDialog, so each dialog is fetched right after the tap that opens it.
 * unitRoom reads the server side, while row and pick find views by the text they show. Deleting a
 * room first asks for the gesture password through an activity started for a result, which the
 * test answers itself. A name already in use is refused with a toast, and no room change reaches
 * the server.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.SNRoomManageActivity;
import at.smarthome.shineiji.ui.SNSettingActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoomsTest extends ShiNeiJiTestBase {

    /**
     * Taps the two floating home-page buttons in this order and then the room edit button;
     * startNext takes up the activity each tap started. It returns only once a Kitchen row is
     * listed, so callers can rely on the rooms the tests use having loaded.
     */
    private SNRoomManageActivity rooms() {
        SNHomePageActivity home = home();
        click(home, R.id.tv_float_open_sn);
        click(home, R.id.tv_float_set_sn);
        SNSettingActivity settings = startNext(SNSettingActivity.class);
        click(settings, R.id.bt_room_edit);
        SNRoomManageActivity rooms = startNext(SNRoomManageActivity.class);
        waitFor("the rooms", () -> row(rooms, "Kitchen") != null);
        return rooms;
    }

    /** The room of that name on the unit, or null. */
    private JsonObject unitRoom(String name) {
        // Scans the hub's rooms array in order and compares names exactly, so the first match
        // wins. A missing room gives null, which is what the deletion step asserts.
        for (JsonElement e : server.hubField(GATEWAY, "rooms").getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("room_name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The list row showing that room name, or null. */
    private static View row(Activity rooms, String name) {
        // find returns the view showing the name, and climbing its parents to the one holding the
        // edit button gives the whole row, whose edit and delete buttons the tests tap. Text that
        // isn't listed leaves v null, and null is returned.
        View v = find(rooms.findViewById(R.id.room_manage_listview), name);
        while (v != null && v.findViewById(R.id.item_roommanage_write_set) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void pick(ListView list, String text) {
        View v = find(list, text);
        // performItemClick needs the list's direct child and its adapter position, so the climb
        // stops at the child whose parent is the list. The text must be present.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        list.performItemClick(v, list.getPositionForView(v), 0);
    }

    /**
     * The title bar's right button opens the add-room dialog that the caller takes next.
     */
    private static void add(SNRoomManageActivity rooms) {
        ((MyTitleBar) rooms.findViewById(R.id.titlebar)).getRightButton().performClick();
    }

    @Test
    public void addRenameDelete() {
        SNRoomManageActivity rooms = rooms();

        add(rooms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_roomtype_select).performClick();
        // The room type list opens on the tap, and the pause gives it time to show before an entry
        // is picked.
        settle(200);
        pick(dialog.findViewById(R.id.listview), rooms.getString(R.string.shufang));
        assertEquals(rooms.getString(R.string.shufang), ((TextView) dialog.findViewById(R.id.tv_roomtype_select)).getText().toString());
        ((TextView) dialog.findViewById(R.id.dialog_add_room_editname)).setText("Library");
        dialog.findViewById(R.id.dialog_add_room_sure).performClick();
        waitFor("the room added", () -> row(rooms, "Library") != null);
        // The type picked by its label is stored on the unit under the key "shufang".
        assertEquals("shufang", unitRoom("Library").get("room_class_type").getAsString());

        row(rooms, "Bedroom").findViewById(R.id.item_roommanage_write_set).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The edit dialog starts with the room's current type already selected, and renaming keeps
        // that type on the unit.
        assertEquals(rooms.getString(R.string.woshi), ((TextView) dialog.findViewById(R.id.tv_roomtype_select_modify)).getText().toString());
        ((TextView) dialog.findViewById(R.id.dialog_write_room_editname)).setText("Master bedroom");
        dialog.findViewById(R.id.dialog_write_room_sure).performClick();
        // The old name must also be gone, which tells a rename apart from an added room.
        waitFor("the room renamed", () -> row(rooms, "Master bedroom") != null && row(rooms, "Bedroom") == null);
        assertEquals("woshi", unitRoom("Master bedroom").get("room_class_type").getAsString());

        row(rooms, "Kitchen").findViewById(R.id.item_roommanage_delete_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_room_sure).performClick();
        // Confirming the delete does not remove the room yet: it starts the gesture lock screen
        // for a result, with the flag extra set to 5.
        ShadowActivity.IntentForResult gesture = shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals(CustomGestureLockActivity.class.getName(), gesture.intent.getComponent().getClassName());
        assertEquals(5, gesture.intent.getIntExtra("flag", 0));
        shadowOf(rooms).receiveResult(gesture.intent, Activity.RESULT_OK, new Intent().putExtra("pass", "1235789"));
        // Only after the gesture result comes back does the row go from the list and the room from
        // the unit.
        waitFor("the room deleted", () -> row(rooms, "Kitchen") == null);
        assertNull(unitRoom("Kitchen"));
    }

    @Test
    public void nameInUseIsRefused() {
        SNRoomManageActivity rooms = rooms();
        add(rooms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_add_room_editname)).setText("Hall");
        dialog.findViewById(R.id.dialog_add_room_sure).performClick();
        waitForToast(rooms.getString(R.string.repeat_room));
        // Clearing the toasts keeps the second wait from matching the toast the first refusal
        // showed.
        ShadowToast.reset();

        row(rooms, "Bedroom").findViewById(R.id.item_roommanage_write_set).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_write_room_editname)).setText("Kitchen");
        dialog.findViewById(R.id.dialog_write_room_sure).performClick();
        waitForToast(rooms.getString(R.string.repeat_room));
        // The pause leaves time for any late command; afterwards only query messages may mention
        // room_manager, so neither refusal sent an add or a change.
        settle(500);
        for (String line : server.received()) {
            assertFalse(line, line.contains("room_manager") && !line.contains("query"));
        }
    }
}
