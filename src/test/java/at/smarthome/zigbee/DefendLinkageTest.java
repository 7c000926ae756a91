/*
 * Tests the ZigBee defend linkage list and editor: adding a linkage with a trigger, modes, a time
 * span and a scene; reopening and changing it; deleting another; and refusing a name already in
 * use. Each editor is started for a result from the list. openEditor records that request, and
 * closedWithOk hands the OK result back, so the list can reload. Every save is checked both in the
 * coordinator's stored defend_linkages and in the list's texts. The seed starts with one linkage,
 * "Door opens".
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import at.smarthome.base.views.PickerView;
import at.smarthome.zigbee.ui.main.DefendLinkageActivity;
import at.smarthome.zigbee.ui.main.DefendLinkageEditActivity2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class DefendLinkageTest extends ZigbeeSettingsTestBase {
    /**
     * The list screen and its ListView, set by openList and reused by every editor step of a test.
     */
    private DefendLinkageActivity linkages;
    private ListView list;

    @Test
    public void addsChangesAndDeletesLinkages() throws Exception {
        openList();

        // A new linkage: the motion sensor, away and sleep, 22:00 to 06:00 the next day, "Good night".
        DefendLinkageEditActivity2 edit = openEditor(null);
        // A new linkage starts with a scene already chosen, the seed's "Welcome home".
        assertEquals("Welcome home", text(edit, R.id.tv_choise_scene));
        type(edit, R.id.et_denfend_linkage_name, "Night motion");
        // Spinner entries read as room then device name, e.g. "Hall Motion sensor" for the Motion
        // sensor in the Hall.
        choose(edit.getWindow().getDecorView(), R.id.sp_trigger_src, "Hall Motion sensor");
        click(edit, R.id.tv_effect_mode);
        Dialog modes = ShadowDialog.getLatestDialog();
        modes.findViewById(R.id.cb_mode_out).performClick();
        modes.findViewById(R.id.cb_mode_sleep).performClick();
        modes.findViewById(R.id.bt_mode_sure).performClick();
        // The mode label is the exe_defend_mode prefix followed by the chosen modes joined by a
        // comma.
        assertEquals(app.getString(R.string.exe_defend_mode) + "Away,Sleep", text(edit, R.id.tv_effect_mode));
        pickTime(edit, R.id.tv_start_time, 22);
        assertEquals("22:00", text(edit, R.id.tv_start_time));
        // The end dialog opens at the end time, not at the start just chosen.
        pickTime(edit, R.id.tv_stop_time, 0);
        // A stop hour earlier than the 22:00 start gets the tomorrow666 suffix, first at 00:00 and
        // then at 06:00.
        assertEquals("00:00" + app.getString(R.string.tomorrow666), text(edit, R.id.tv_stop_time));
        pickTime(edit, R.id.tv_stop_time, 6);
        TextView stop = edit.findViewById(R.id.tv_stop_time);
        assertEquals("06:00" + app.getString(R.string.tomorrow666), stop.getText().toString());
        // The next-day stop time is also drawn in red.
        assertEquals(app.getResources().getColor(R.color.red), stop.getCurrentTextColor());
        click(edit, R.id.tv_choise_scene);
        chooseScene(edit, "Good night");
        assertEquals("Good night", text(edit, R.id.tv_choise_scene));
        saved(edit);
        JsonObject added = hubLinkage("Night motion");
        // The hub keeps device and room apart, so the spinner's "Hall Motion sensor" is stored as
        // device Motion sensor in room Hall.
        assertEquals("Motion sensor", added.get("device_name").getAsString());
        assertEquals("Hall", added.get("room_name").getAsString());
        assertEquals(6, added.get("security_mode").getAsInt());
        // Times are stored as seconds after midnight: 22:00 is 22 * 3600 = 79200 and 06:00 is 6 *
        // 3600 = 21600.
        assertEquals(22 * 3600, added.get("start_time").getAsInt());
        assertEquals(6 * 3600, added.get("stop_time").getAsInt());
        // The chosen scene is the comb_name of the first action.
        assertEquals("Good night", added.getAsJsonArray("actions").get(0).getAsJsonObject().get("comb_name").getAsString());
        // The list shows the new linkage after the seed's, in that order.
        waitFor("the new linkage in the list", () -> texts(list, android.R.id.text1).equals(Arrays.asList("Door opens", "Night motion")));

        // Changed: it opens as saved; the start moves to 23:00 and it gets a new name.
        edit = openEditor("Night motion");
        // Effectively final copy of edit for the lambda below, since edit is reassigned later.
        DefendLinkageEditActivity2 shown = edit;
        // The editor fills its fields after opening, so the test waits for the saved name before
        // reading the rest.
        waitFor("the saved linkage", () -> "Night motion".equals(text(shown, R.id.et_denfend_linkage_name)));
        assertEquals("22:00", text(edit, R.id.tv_start_time));
        assertEquals("06:00" + app.getString(R.string.tomorrow666), text(edit, R.id.tv_stop_time));
        assertEquals("Good night", text(edit, R.id.tv_choise_scene));
        assertEquals(app.getString(R.string.exe_defend_mode) + "Away,Sleep", text(edit, R.id.tv_effect_mode));
        assertEquals("Hall Motion sensor", ((TextView) ((Spinner) edit.findViewById(R.id.sp_trigger_src)).getSelectedView()).getText().toString());
        pickTime(edit, R.id.tv_start_time, 23);
        type(edit, R.id.et_denfend_linkage_name, "Late motion");
        saved(edit);
        JsonObject changed = hubLinkage("Late motion");
        assertEquals(23 * 3600, changed.get("start_time").getAsInt());
        assertEquals(6 * 3600, changed.get("stop_time").getAsInt());
        // Renaming changes the stored entry, so no entry keeps the old name.
        assertNull(hubLinkageOrNull("Night motion"));
        waitFor("the new name in the list", () -> texts(list, android.R.id.text1).equals(Arrays.asList("Door opens", "Late motion")));

        // Deleted.
        edit = openEditor("Door opens");
        click(edit, R.id.bt_delete_dl);
        // The delete needs a second confirm in a dialog before the editor closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_confirm_sure).performClick();
        closedWithOk(edit);
        assertNull(hubLinkageOrNull("Door opens"));
        waitFor("the linkage gone from the list", () -> texts(list, android.R.id.text1).equals(Arrays.asList("Late motion")));
    }

    @Test
    public void refusesANameInUse() throws Exception {
        openList();
        DefendLinkageEditActivity2 edit = openEditor(null);
        type(edit, R.id.et_denfend_linkage_name, "Door opens");
        // The server's received log is cleared just before the save, so an empty log shows the
        // editor sent nothing for the refused name.
        server.clearReceived();
        click(edit, at.smarthome.base.R.id.bt_right);
        settle(500);
        assertEquals(app.getString(R.string.time_linkage_name_exist), toast());
        assertTrue(server.received().isEmpty());
        assertFalse(edit.isFinishing());
    }

    private void openList() throws Exception {
        linkages = openLinkages(settings(), R.id.bt_defend_linkage, DefendLinkageActivity.class);
        list = linkages.findViewById(R.id.listview);
        // The seed's single linkage must be listed before any test step starts.
        waitFor("the linkages", () -> texts(list, android.R.id.text1).equals(Arrays.asList("Door opens")));
    }

    /**
     * The for-result request of the editor opened last; closedWithOk answers it.
     */
    private ShadowActivity.IntentForResult editing;

    /** "+" (name null) or a row opens the editor. */
    private DefendLinkageEditActivity2 openEditor(String name) {
        if (name == null) {
            // The title bar's right button from the base layout is the list's add button.
            click(linkages, at.smarthome.base.R.id.bt_right);
        } else {
            clickRow(list, name);
        }
        DefendLinkageEditActivity2 edit = startNext(DefendLinkageEditActivity2.class);
        // Taken from the list's shadow right after the start, so it belongs to the editor just
        // opened.
        editing = shadowOf(linkages).getNextStartedActivityForResult();
        settle(300);
        return edit;
    }

    /**
     * Opens the time dialog of the field, turns the hour wheel from the field's time (the time
     * the dialog opens at; 00:00 while the field is empty) and confirms.
     */
    private void pickTime(Activity edit, int field, int hour) {
        String shown = text(edit, field);
        // The starting hour is the field's first two digits, or 0 for an empty field. E.g. a shown
        // "00:00" plus the tomorrow suffix gives 0, so picking 6 turns the wheel 6 steps; from
        // "22:00" to 23 is one step.
        int from = shown.isEmpty() ? 0 : Integer.parseInt(shown.substring(0, 2));
        click(edit, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        settle(200);
        // The wheel moves by the difference, so a negative count turns it the other way.
        drag((PickerView) dialog.findViewById(R.id.hour_pic), hour - from);
        dialog.findViewById(R.id.bt_sure).performClick();
    }

    private void saved(DefendLinkageEditActivity2 edit) {
        click(edit, at.smarthome.base.R.id.bt_right);
        closedWithOk(edit);
    }

    /** The editor closes with OK; the list gets that result. */
    private void closedWithOk(Activity edit) {
        waitFor("the editor to close", edit::isFinishing);
        // Robolectric does not pass the editor's result to the list by itself: the code is checked
        // on the editor, then fed to the list with the recorded request intent.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(linkages).receiveResult(editing.intent, Activity.RESULT_OK, null);
    }

    private JsonObject hubLinkage(String name) {
        JsonObject l = hubLinkageOrNull(name);
        // Throws with the name in the message where hubLinkageOrNull would return null.
        if (l == null) {
            throw new AssertionError("no linkage " + name + " on the coordinator");
        }
        return l;
    }

    private JsonObject hubLinkageOrNull(String name) {
        // Matches on control_name, and the first entry with that name is returned.
        for (JsonElement e : server.hubField(ZB, "defend_linkages").getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("control_name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
