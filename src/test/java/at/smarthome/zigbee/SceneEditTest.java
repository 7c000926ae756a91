/*
 * Two tests for the scene list and the `SceneSetActivity` editor, opened from settings. The first
 * builds a scene with the device picker shown as the "addDialog" fragment. It checks which room,
 * device and action the picker starts with, its value steps, its range checks and its intervals.
 * Rows are then reordered, removed and edited through the row menu. The saved scene is checked on
 * the coordinator, in the list and on the home page, and then an existing scene is renamed and
 * another deleted. The second test shows that a name already in use is refused, with nothing sent
 * and the editor left open. `openList` sets the `scenes` and `list` fields used by later steps.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.views.HorizontalListView;
import at.smarthome.zigbee.ui.main.SceneListActivity;
import at.smarthome.zigbee.ui.main.SceneSetActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SceneEditTest extends ZigbeeSettingsTestBase {
    private SceneListActivity scenes;
    private ListView list;

    @Test
    public void buildsChangesAndDeletesScenes() throws Exception {
        openList();

        // A new scene: name, picture, then devices with action, value and interval.
        click(scenes, at.smarthome.base.R.id.bt_right);
        SceneSetActivity set = startNext(SceneSetActivity.class);
        settle(300);
        type(set, R.id.et_scene_name, "Evening");
        HorizontalListView pictures = set.findViewById(R.id.horizontallistview);
        // Picks the fourth picture (position 3), stored on the coordinator below as "eat".
        pictures.performItemClick(pictures.getChildAt(3), 3, 3);
        click(set, R.id.scene_set_ll_add);
        View picker = picker(set);
        // Another room offers its first device and that device's first action.
        choose(picker, R.id.sp_room, "Kitchen");
        assertEquals("Range hood", selected(picker, R.id.sp_dev));
        assertEquals(app.getString(R.string.devices_utils_on), selected(picker, R.id.sp_action));
        addFromPicker(picker);
        closePicker(set);
        ListView rows = set.findViewById(R.id.lvdevice);
        waitFor("the range hood", () -> texts(rows, R.id.tv_state).equals(Arrays.asList(app.getString(R.string.devices_utils_on))));
        // Deleting through the row menu asks for confirmation; the row goes only after "sure" is
        // clicked.
        rowMenu(set, 0, R.id.pop_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor("no rows", () -> rows.getAdapter().getCount() == 0);
        click(set, R.id.scene_set_ll_add);
        picker = picker(set);
        choose(picker, R.id.sp_room, "Living room");
        choose(picker, R.id.sp_dev, "Lamp");
        choose(picker, R.id.sp_action, app.getString(R.string.brightness));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_value).getVisibility());
        // The picker starts from the lamp's current value, 40, and each tap of `iv_add` adds 5,
        // giving 45.
        assertEquals("40", textOf(picker, R.id.tv_value));
        picker.findViewById(R.id.iv_add).performClick();
        assertEquals("45", textOf(picker, R.id.tv_value));
        // 150 is out of range, so the add is refused with the `wrong_number` toast and no row is
        // added.
        typeIn(picker, R.id.tv_value, "150");
        picker.findViewById(R.id.tv_add).performClick();
        assertEquals(app.getString(R.string.wrong_number), toast());
        typeIn(picker, R.id.tv_value, "70");
        // Two taps of the interval button give the 4s shown for the lamp's row, 2 s per tap.
        picker.findViewById(R.id.iv_time_add).performClick();
        picker.findViewById(R.id.iv_time_add).performClick();
        // The picker stays open after each add, so the next device is picked in the same dialog.
        addFromPicker(picker);
        choose(picker, R.id.sp_dev, "Curtain");
        // An interval of 0 gives the curtain's 0s row.
        typeIn(picker, R.id.tv_time_value, "0");
        choose(picker, R.id.sp_action, app.getString(R.string.devices_utils_close));
        addFromPicker(picker);
        choose(picker, R.id.sp_dev, "TV socket");
        choose(picker, R.id.sp_action, app.getString(R.string.devices_utils_off));
        addFromPicker(picker);
        choose(picker, R.id.sp_room, "Bathroom");
        choose(picker, R.id.sp_dev, "Gas water heater");
        choose(picker, R.id.sp_action, app.getString(R.string.devices_utils_bathtub_water));
        // The hint gives the range 50~500, so 20 is refused like 150 was.
        assertEquals("50~500", ((TextView) picker.findViewById(R.id.tv_value)).getHint().toString());
        typeIn(picker, R.id.tv_value, "20");
        picker.findViewById(R.id.tv_add).performClick();
        assertEquals(app.getString(R.string.wrong_number), toast());
        closePicker(set);
        waitFor("three rows", () -> texts(rows, R.id.tv_devicename).equals(Arrays.asList("Lamp", "Curtain", "TV socket")));
        // A value action shows its value in brackets; on/off actions show only the action.
        assertEquals(Arrays.asList("Brightness(70)", "Close", "Turn off"), texts(rows, R.id.tv_state));
        assertEquals(Arrays.asList("4s", "0s", "0s"), texts(rows, R.id.tv_time));
        // Picking actions for the scene leaves the devices of the home page as they are.
        Devices lamp = lamp();
        // Building the scene sends nothing to the devices, so the app's lamp keeps power "off" and
        // value 40.
        assertEquals("off", lamp.getPower());
        assertEquals(40, lamp.getStateValue());

        // The row menu: move the socket up, remove the lamp, give the curtain an interval.
        rowMenu(set, 2, R.id.pop_move_up);
        waitFor("the socket moved up", () -> texts(rows, R.id.tv_devicename).equals(Arrays.asList("Lamp", "TV socket", "Curtain")));
        rowMenu(set, 0, R.id.pop_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor("the lamp removed", () -> texts(rows, R.id.tv_devicename).equals(Arrays.asList("TV socket", "Curtain")));
        rowMenu(set, 1, R.id.pop_edit);
        picker = picker(set);
        // Editing a row relabels the add button as "done" and locks the device spinner, so only
        // the action, value and interval can change.
        assertEquals(app.getString(R.string.done), textOf(picker, R.id.tv_add));
        assertFalse(picker.findViewById(R.id.sp_dev).isEnabled());
        // One tap adds 2 s to the curtain's 0, giving the "2s" shown below.
        picker.findViewById(R.id.iv_time_add).performClick();
        picker.findViewById(R.id.tv_add).performClick();
        waitFor("the curtain's interval", () -> texts(rows, R.id.tv_time).equals(Arrays.asList("0s", "2s")));
        assertEquals(Arrays.asList("Turn off", "Close"), texts(rows, R.id.tv_state));

        // Saved as new: on the coordinator, in the list and on the home page.
        click(set, at.smarthome.base.R.id.bt_right);
        waitFor("the editor to close", set::isFinishing);
        JsonObject evening = hubScene("Evening");
        assertEquals("eat", evening.get("scene_image").getAsString());
        JsonArray singles = evening.getAsJsonArray("singles");
        assertEquals(2, singles.size());
        // `dev_seq` follows the rows' order from 1; `inter_time` holds each row's interval in
        // seconds.
        assertSingle(singles.get(0), "TV socket", "off", 0, 1);
        assertSingle(singles.get(1), "Curtain", "close", 2, 2);
        waitFor("the new scene in the list", () -> texts(list, R.id.tv_scene_name).contains("Evening"));
        waitFor("the new scene on the home page", () -> homeScenes().contains("Evening"));

        // Saved as changed: a new name for "Cool down".
        clickRow(list, "Cool down");
        set = startNext(SceneSetActivity.class);
        ListView coolRows = set.findViewById(R.id.lvdevice);
        waitFor("the scene's device", () -> texts(coolRows, R.id.tv_devicename).equals(Arrays.asList("Fresh air")));
        type(set, R.id.et_scene_name, "Cool off");
        click(set, at.smarthome.base.R.id.bt_right);
        waitFor("the editor to close", set::isFinishing);
        // The renamed scene keeps its place on the coordinator, and the new one is last.
        assertEquals(Arrays.asList("Welcome home", "Good night", "Cool off", "Evening"), hubSceneNames());
        waitFor("the new name in the list", () -> texts(list, R.id.tv_scene_name).contains("Cool off")
                && !texts(list, R.id.tv_scene_name).contains("Cool down"));
        waitFor("the new name on the home page", () -> homeScenes().contains("Cool off")
                && !homeScenes().contains("Cool down"));

        // Deleted.
        clickRow(list, "Good night");
        set = startNext(SceneSetActivity.class);
        // Lets the editor load the scene before the delete button is used.
        settle(500);
        click(set, R.id.bt_del_scene);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor("the editor to close", set::isFinishing);
        assertEquals(Arrays.asList("Welcome home", "Cool off", "Evening"), hubSceneNames());
        waitFor("the scene gone from the list", () -> !texts(list, R.id.tv_scene_name).contains("Good night"));
        waitFor("the scene gone from the home page", () -> !homeScenes().contains("Good night"));
    }

    @Test
    public void refusesANameInUse() throws Exception {
        openList();
        click(scenes, at.smarthome.base.R.id.bt_right);
        SceneSetActivity set = startNext(SceneSetActivity.class);
        settle(300);
        type(set, R.id.et_scene_name, "Good night");
        // The warning shows as soon as the typed name matches an existing scene.
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_warn).getVisibility());
        server.clearReceived();
        click(set, at.smarthome.base.R.id.bt_right);
        settle(500);
        assertEquals(app.getString(R.string.scene_name_repet), toast());
        // Nothing was sent to the coordinator after the log was cleared.
        assertTrue(server.received().isEmpty());
        waitFor("the wait dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(set.isFinishing());
        // The coordinator still has the three seeded scenes.
        assertEquals(3, hubSceneNames().size());
    }

    private void openList() throws Exception {
        scenes = open(settings(), R.id.bt_scene_edit, SceneListActivity.class);
        list = scenes.findViewById(R.id.scene_listview);
        // Waits until three scene names are shown.
        waitFor("the scenes", () -> texts(list, R.id.tv_scene_name).size() == 3);
    }

    /** The device picker the editor shows. */
    private View picker(SceneSetActivity set) {
        // Waits until the "addDialog" fragment has a view and its dialog is showing, then settles
        // so its spinners are laid out.
        waitFor("the device picker", () -> {
            DialogFragment f = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("addDialog");
            return f != null && f.getView() != null && f.getDialog().isShowing();
        });
        settle(300);
        return ((DialogFragment) set.getSupportFragmentManager().findFragmentByTag("addDialog")).getView();
    }

    /** The text the spinner shows, or null when it shows nothing. */
    private static String selected(View picker, int spinner) {
        // `getSelectedView` is null when nothing is selected or the spinner is not laid out.
        View shown = ((android.widget.Spinner) picker.findViewById(spinner)).getSelectedView();
        return shown == null ? null : ((TextView) shown).getText().toString();
    }

    /**
     * Finds the first device in the app's list named "Lamp"; none fails the test with an
     * `AssertionError`.
     */
    private static Devices lamp() {
        for (Object o : BaseApplication.getDeviceList()) {
            Devices d = (Devices) o;
            if ("Lamp".equals(d.getDevice_name())) {
                return d;
            }
        }
        throw new AssertionError("no lamp");
    }

    /**
     * Finds the coordinator's scene by `control_name`; if none matches, it throws an
     * `AssertionError`, failing the test.
     */
    private JsonObject hubScene(String name) {
        for (JsonElement e : server.hubField(ZB, "scenes").getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("control_name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no scene " + name + " on the coordinator");
    }

    private List<String> hubSceneNames() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : server.hubField(ZB, "scenes").getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("control_name").getAsString());
        }
        return names;
    }

    /**
     * Compares one stored scene step's device, command, interval and sequence number.
     */
    private static void assertSingle(JsonElement e, String device, String action, int interval, int seq) {
        JsonObject single = e.getAsJsonObject();
        assertEquals(device, single.get("device_name").getAsString());
        assertEquals(action, single.get("func_command").getAsString());
        assertEquals(interval, single.get("inter_time").getAsInt());
        assertEquals(seq, single.get("dev_seq").getAsInt());
    }
}
