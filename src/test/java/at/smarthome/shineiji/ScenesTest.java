/*
 * Exercises the scene list opened from settings and the scene editor, checking the editor's rows,
 * the scene records the fake server stores, and the home page's scene strip.
 * buildsChangesAndDeletesScenes is one chain whose steps rely on one another: it builds "Movie
 * night" with three device actions, reorders, removes and edits rows through the row menu and
 * saves; it then reopens the scene, renames it to "Film night" and saves; last it deletes "Leave
 * home". The device picker is a DialogFragment tagged "addDialog", found by picker().
 * refusesANameInUse shows that a duplicate name is caught in the editor: a warning, a toast and no
 * message to the server.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.views.HorizontalListView;
import at.smarthome.shineiji.ui.SNSceneSetActivity;
import at.smarthome.shineiji.ui.SceneListActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScenesTest extends ShiNeiJiSettingsTestBase {
    /**
     * Set by openList and read by later steps to open scenes and to wait on the list.
     */
    private SceneListActivity scenes;
    private ListView list;

    @Test
    public void buildsChangesAndDeletesScenes() {
        openList();

        // A new scene: name, picture, protection mode and voice, devices with action, value, interval.
        click(scenes, R.id.bt_right);
        SNSceneSetActivity set = startNext(SNSceneSetActivity.class);
        settle(300);
        type(set, R.id.et_scene_name, "Movie night");
        HorizontalListView pictures = set.findViewById(R.id.horizontallistview);
        // Position 8 of the picture strip is the picture saved as "cinema", as the check after
        // saving shows.
        pictures.performItemClick(pictures.getChildAt(8), 8, 8);
        click(set, R.id.tv_protection_mode);
        Dialog modes = ShadowDialog.getLatestDialog();
        ((CompoundButton) modes.findViewById(R.id.cb_mode_sleep)).setChecked(true);
        modes.findViewById(R.id.bt_mode_sure).performClick();
        // The label joins the protection mode prefix and the chosen mode's name with no separator.
        assertEquals(app.getString(R.string.protection_mode) + app.getString(R.string.sleep_mode),
                text(set, R.id.tv_protection_mode));
        ((CompoundButton) set.findViewById(R.id.ib_toggle)).setChecked(true);

        // The add area opens the device picker; addFromPicker leaves it open for the next device
        // until closePicker.
        click(set, R.id.scene_set_ll_add);
        View picker = picker(set);
        // Another room offers its first device's actions at once.
        choose(picker, R.id.sp_room, "Bedroom");
        assertTrue(((Spinner) picker.findViewById(R.id.sp_action)).getCount() > 0);
        choose(picker, R.id.sp_room, "Living room");
        choose(picker, R.id.sp_dev, "Ceiling light");
        choose(picker, R.id.sp_action, app.getString(R.string.brightness));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_value).getVisibility());
        // 150 is refused with the wrong_number toast and nothing is added, while the 70 typed next
        // is accepted.
        typeIn(picker, R.id.tv_value, "150");
        picker.findViewById(R.id.tv_add).performClick();
        assertEquals(app.getString(R.string.wrong_number), toast());
        typeIn(picker, R.id.tv_value, "70");
        // One tap on the add-time button takes the interval from 0s to 2s, which the light's row
        // shows.
        picker.findViewById(R.id.iv_time_add).performClick();
        addFromPicker(picker);
        choose(picker, R.id.sp_room, "Bedroom");
        choose(picker, R.id.sp_dev, "Bedroom curtain");
        choose(picker, R.id.sp_action, app.getString(R.string.devices_utils_close));
        // The reduce tap still leaves the curtain's row at 0s.
        picker.findViewById(R.id.iv_time_reduce).performClick();
        addFromPicker(picker);
        // Bedroom is still the chosen room, so only the device and its action change here.
        choose(picker, R.id.sp_dev, "Music panel");
        choose(picker, R.id.sp_action, app.getString(R.string.volume));
        typeIn(picker, R.id.tv_value, "12");
        addFromPicker(picker);
        closePicker(set);
        ListView rows = set.findViewById(R.id.lvdevice);
        waitFor("three rows", () -> texts(rows, R.id.tv_devicename)
                .equals(Arrays.asList("Ceiling light", "Bedroom curtain", "Music panel")));
        // Actions that carry a value show it in parentheses after the name, and close shows the
        // name alone.
        assertEquals(Arrays.asList(app.getString(R.string.brightness) + "(70)", app.getString(R.string.devices_utils_close),
                app.getString(R.string.volume) + "(12)"), texts(rows, R.id.tv_state));
        assertEquals(Arrays.asList("2s", "0s", "0s"), texts(rows, R.id.tv_time));
        // Picking actions for the scene leaves the unit's devices, those of the home page, as they are.
        MyDevices light = unitDevice("Ceiling light");
        assertEquals("on", light.getPower());
        // The unit keeps brightness 60 although the scene sets 70.
        assertEquals(60, light.getStateValue());
        assertEquals(0, light.getInter_time());

        // The row menu: move the music panel up, remove the curtain, give the music panel an interval.
        rowMenu(set, 2, R.id.pop_move_up);
        waitFor("the music panel moved up", () -> texts(rows, R.id.tv_devicename)
                .equals(Arrays.asList("Ceiling light", "Music panel", "Bedroom curtain")));
        rowMenu(set, 2, R.id.pop_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor("the curtain removed", () -> texts(rows, R.id.tv_devicename)
                .equals(Arrays.asList("Ceiling light", "Music panel")));
        // Editing row 1, now the music panel, reopens the picker with its value filled in, the
        // device fixed and the button labelled done, so the row is changed in place.
        rowMenu(set, 1, R.id.pop_edit);
        picker = picker(set);
        assertEquals(app.getString(R.string.done), textOf(picker, R.id.tv_add));
        assertFalse(picker.findViewById(R.id.sp_dev).isEnabled());
        assertEquals("12", textOf(picker, R.id.tv_value));
        picker.findViewById(R.id.iv_time_add).performClick();
        picker.findViewById(R.id.tv_add).performClick();
        waitFor("the music panel's interval", () -> texts(rows, R.id.tv_time).equals(Arrays.asList("2s", "2s")));

        // Saved as new: on the unit, in the list and on the home page.
        click(set, R.id.bt_right);
        // The editor finishes only after a save succeeds, so the server can be checked once it is
        // finishing.
        waitFor("the editor to close", set::isFinishing);
        JsonObject movie = hubEntry("scenes", "Movie night");
        assertEquals("cinema", movie.get("scene_image").getAsString());
        assertEquals("sleep", movie.get("security_mode").getAsString());
        // The voice switch left on is stored as -1.
        assertEquals(-1, movie.get("security_volume").getAsInt());
        JsonArray singles = movie.getAsJsonArray("singles");
        // The curtain removed, two singles remain, numbered 1 and 2 in the final row order;
        // brightness keeps its value under "value", while volume keeps it under "volume".
        assertEquals(2, singles.size());
        assertSingle(singles.get(0), "Ceiling light", "brightness", "value", 70, 2, 1);
        assertSingle(singles.get(1), "Music panel", "volume", "volume", 12, 2, 2);
        waitFor("the new scene in the list", () -> texts(list, R.id.tv_scene_name).contains("Movie night"));
        waitFor("the new scene on the home page", () -> homeScenes().contains("Movie night"));

        // Saved as changed: its devices, mode and voice come back; a new name, the voice off.
        clickRow(list, "Movie night");
        set = startNext(SNSceneSetActivity.class);
        ListView movieRows = set.findViewById(R.id.lvdevice);
        waitFor("the scene's devices", () -> texts(movieRows, R.id.tv_devicename)
                .equals(Arrays.asList("Ceiling light", "Music panel")));
        assertEquals(Arrays.asList(app.getString(R.string.brightness) + "(70)", app.getString(R.string.volume) + "(12)"),
                texts(movieRows, R.id.tv_state));
        assertEquals(app.getString(R.string.protection_mode) + app.getString(R.string.sleep_mode),
                text(set, R.id.tv_protection_mode));
        // Both the voice switch and the mode come back from the stored scene.
        assertTrue(((CompoundButton) set.findViewById(R.id.ib_toggle)).isChecked());
        type(set, R.id.et_scene_name, "Film night");
        ((CompoundButton) set.findViewById(R.id.ib_toggle)).setChecked(false);
        click(set, R.id.bt_right);
        waitFor("the editor to close", set::isFinishing);
        // The saved change replaces Movie night in place, so the list keeps three seeded scenes
        // and one renamed entry, not two.
        assertEquals(Arrays.asList("Welcome home", "Leave home", "Cool down", "Film night"), hubNames("scenes"));
        JsonObject film = hubEntry("scenes", "Film night");
        // The voice switch turned off is stored as 0.
        assertEquals(0, film.get("security_volume").getAsInt());
        assertEquals(2, film.getAsJsonArray("singles").size());
        waitFor("the new name in the list", () -> texts(list, R.id.tv_scene_name).contains("Film night")
                && !texts(list, R.id.tv_scene_name).contains("Movie night"));
        waitFor("the new name on the home page", () -> homeScenes().contains("Film night")
                && !homeScenes().contains("Movie night"));

        // Deleted.
        clickRow(list, "Leave home");
        set = startNext(SNSceneSetActivity.class);
        // The pause lets the editor load the scene before delete is tapped.
        settle(500);
        click(set, R.id.bt_del_scene);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor("the editor to close", set::isFinishing);
        // Deleting removes only Leave home and keeps the order of the rest.
        assertEquals(Arrays.asList("Welcome home", "Cool down", "Film night"), hubNames("scenes"));
        waitFor("the scene gone from the list", () -> !texts(list, R.id.tv_scene_name).contains("Leave home"));
        waitFor("the scene gone from the home page", () -> !homeScenes().contains("Leave home"));
    }

    @Test
    public void refusesANameInUse() {
        openList();
        click(scenes, R.id.bt_right);
        SNSceneSetActivity set = startNext(SNSceneSetActivity.class);
        settle(300);
        type(set, R.id.et_scene_name, "Leave home");
        // The warning shows as soon as the duplicate name is typed, before any save.
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_warn).getVisibility());
        // Clearing the received lines lets the emptiness check below cover only what the save tap
        // sent.
        server.clearReceived();
        click(set, R.id.bt_right);
        settle(500);
        assertEquals(app.getString(R.string.scene_name_repet), toast());
        // A wait dialog appears during the save attempt and has to close again.
        waitFor("the wait dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.received().isEmpty());
        assertFalse(set.isFinishing());
        assertEquals(3, hubNames("scenes").size());
    }

    private void openList() {
        scenes = open(settings(), R.id.bt_scene_edit, SceneListActivity.class);
        list = scenes.findViewById(R.id.scene_listview);
        waitFor("the scenes", () -> texts(list, R.id.tv_scene_name).size() == 3);
    }

    /** The device picker the editor shows. */
    private View picker(SNSceneSetActivity set) {
        // The fragment, its view and its dialog appear at different times, so all three are
        // checked; the pause after it lets the spinners fill.
        waitFor("the device picker", () -> {
            DialogFragment f = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("addDialog");
            return f != null && f.getView() != null && f.getDialog().isShowing();
        });
        settle(600);
        return ((DialogFragment) set.getSupportFragmentManager().findFragmentByTag("addDialog")).getView();
    }

    private static MyDevices unitDevice(String name) {
        // Reads the app's own device list, not the server's, and fails the test by name if the
        // device is absent.
        for (MyDevices d : BaseApplication.getInstance().baseGetGateWayDevices()) {
            if (name.equals(d.getDevicesName())) {
                return d;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * valueKey names the field inside func_value that holds the value, which differs by action;
     * seq is the device's place in the scene.
     */
    private static void assertSingle(JsonElement e, String device, String action, String valueKey, int value,
                                     int interval, int seq) {
        JsonObject single = e.getAsJsonObject();
        assertEquals(device, single.get("device_name").getAsString());
        assertEquals(action, single.get("func_command").getAsString());
        assertEquals(value, single.getAsJsonObject("func_value").get(valueKey).getAsInt());
        assertEquals(interval, single.get("inter_time").getAsInt());
        assertEquals(seq, single.get("dev_seq").getAsInt());
    }
}
