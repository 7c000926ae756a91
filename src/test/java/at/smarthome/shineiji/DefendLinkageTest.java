/*
 * Takes the defence linkage editor through a whole life cycle against the fake hub. A linkage is
 * built through the form and its dialogs, saved, and read back from the hub's defend_linkages
 * list. It is then opened again to check that each field comes back as saved, changed, and finally
 * deleted. A second test checks that a name already on the hub is refused before anything is sent.
 * List opening, editor starting, mode ticks and hub lookups come from LinkageTestBase; this class
 * adds the time picker and the wheel drags.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.shineiji.ui.DefendLinkageActivity;
import at.smarthome.shineiji.ui.DefendLinkageEditActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class DefendLinkageTest extends LinkageTestBase {
    @Test
    public void addsChangesAndDeletesALinkage() {
        openList();

        // A new one: trigger, modes, time window, a device action, then a scene, and the interval.
        ShadowActivity.IntentForResult adding = openEditor(null);
        DefendLinkageEditActivity edit = start(DefendLinkageEditActivity.class, adding.intent);
        type(edit, R.id.et_denfend_linkage_name, "Motion at night");
        choose(edit.getWindow().getDecorView(), R.id.sp_trigger_src, "Living room Motion sensor");
        // Action 2 is refused with a toast while action 1 is still empty.
        click(edit, R.id.tv_action2);
        assertEquals(app.getString(R.string.action_1_first), toast());
        // Home and out; on the hub these give security_mode 3.
        modes(edit, R.id.cb_mode_home, R.id.cb_mode_out);
        pickTime(edit, R.id.tv_start_time, 22, 0);
        // A stop time earlier than the start, 06:30 after 22:00, is shown with the tomorrow
        // suffix.
        pickTime(edit, R.id.tv_stop_time, 6, 30);
        assertEquals("22:00", text(edit, R.id.tv_start_time));
        assertEquals("06:30" + app.getString(R.string.tomorrow666), text(edit, R.id.tv_stop_time));
        click(edit, R.id.tv_action1);
        // Checking the radio button switches this dialog to a device action with room, device,
        // action and value fields.
        Dialog choice = ShadowDialog.getLatestDialog();
        ((CompoundButton) choice.findViewById(R.id.rb_choise_action)).setChecked(true);
        View root = choice.getWindow().getDecorView();
        choose(root, R.id.sp_choise_room, "Living room");
        choose(root, R.id.sp_choise_device, "Ceiling light");
        choose(root, R.id.sp_choise_action, app.getString(R.string.brightness));
        // 180 is refused with a wrong-number toast and the dialog stays open; 80 is then accepted
        // and closes it.
        typeIn(root, R.id.et_choise_value, "180");
        root.findViewById(R.id.tv_choise_sure).performClick();
        assertEquals(app.getString(R.string.wrong_number), toast());
        typeIn(root, R.id.et_choise_value, "80");
        root.findViewById(R.id.tv_choise_sure).performClick();
        assertFalse(choice.isShowing());
        assertEquals(app.getString(R.string.exe_action1) + " Living room,  Ceiling light,  "
                + app.getString(R.string.brightness) + "(80)", text(edit, R.id.tv_action1));
        click(edit, R.id.tv_action2);
        // With the radio button left alone, the dialog picks a scene.
        root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        choose(root, R.id.sp_choise_scene, "Welcome home");
        root.findViewById(R.id.tv_choise_sure).performClick();
        assertEquals(app.getString(R.string.exe_action2) + " Welcome home", text(edit, R.id.tv_action2));
        type(edit, R.id.et_interval_time, "5");
        click(edit, R.id.bt_right);
        // Save closes the editor; closed checks it against the request that started it.
        closed(edit, adding);
        waitFor("the new linkage in the list", () -> names().equals(Arrays.asList("Door opens at night", "Motion at night")));
        JsonObject motion = hubEntry("defend_linkages", "Motion at night");
        // The hub keeps the trigger device's id, the mode bits, and the times as seconds after
        // midnight: 22:00 is 22 × 3600 = 79200 and 06:30 is 6 × 3600 + 30 × 60 = 23400.
        assertEquals(10, motion.get("dev_id").getAsInt());
        assertEquals(3, motion.get("security_mode").getAsInt());
        assertEquals(22 * 3600, motion.get("start_time").getAsInt());
        assertEquals(6 * 3600 + 30 * 60, motion.get("stop_time").getAsInt());
        JsonArray actions = motion.getAsJsonArray("actions");
        assertEquals(2, actions.size());
        // Action 1 is a single device action carrying the brightness command and 80 under
        // func_value; action 2 is a comb entry for the scene.
        assertAction(actions.get(0).getAsJsonObject(), "single", 8, 0, 1);
        assertEquals("brightness", actions.get(0).getAsJsonObject().get("func_command").getAsString());
        assertEquals(80, actions.get(0).getAsJsonObject().getAsJsonObject("func_value").get("value").getAsInt());
        assertAction(actions.get(1).getAsJsonObject(), "comb", 1, 5, 2);

        // Changed: it comes back as saved; action 2 becomes a device action, the modes change.
        ShadowActivity.IntentForResult editing = openEditor("Motion at night");
        edit = start(DefendLinkageEditActivity.class, editing.intent);
        DefendLinkageEditActivity shown = edit;
        // The form fills in after the linkage loads, so the test waits for the name and then lets
        // the rest settle.
        waitFor("the linkage", () -> "Motion at night".equals(text(shown, R.id.et_denfend_linkage_name)));
        settle(300);
        assertEquals("Motion sensor", ((SuperDevice) ((Spinner) edit.findViewById(R.id.sp_trigger_src)).getSelectedItem())
                .getDevicesName());
        assertEquals(app.getString(R.string.exe_defend_mode) + app.getString(R.string.home_mode) + ","
                + app.getString(R.string.out_mode), text(edit, R.id.tv_effect_mode));
        assertEquals("22:00", text(edit, R.id.tv_start_time));
        assertEquals("06:30" + app.getString(R.string.tomorrow666), text(edit, R.id.tv_stop_time));
        assertEquals(app.getString(R.string.exe_action1) + " Living room,  Ceiling light,  "
                + app.getString(R.string.brightness) + "(80)", text(edit, R.id.tv_action1));
        assertEquals(app.getString(R.string.exe_action2) + " Welcome home", text(edit, R.id.tv_action2));
        assertEquals("5", text(edit, R.id.et_interval_time));
        // Each time picker opens at its own time: taking both as they are keeps the window.
        click(edit, R.id.tv_start_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        click(edit, R.id.tv_stop_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        assertEquals("22:00", text(edit, R.id.tv_start_time));
        assertEquals("06:30" + app.getString(R.string.tomorrow666), text(edit, R.id.tv_stop_time));
        click(edit, R.id.tv_action2);
        Dialog second = ShadowDialog.getLatestDialog();
        ((CompoundButton) second.findViewById(R.id.rb_choise_action)).setChecked(true);
        root = second.getWindow().getDecorView();
        choose(root, R.id.sp_choise_room, "Bedroom");
        choose(root, R.id.sp_choise_device, "Music panel");
        choose(root, R.id.sp_choise_action, app.getString(R.string.volume));
        typeIn(root, R.id.et_choise_value, "9");
        root.findViewById(R.id.tv_choise_sure).performClick();
        // Out and sleep now give security_mode 6, where home and out gave 3.
        modes(edit, R.id.cb_mode_out, R.id.cb_mode_sleep);
        click(edit, R.id.bt_right);
        closed(edit, editing);
        JsonObject changed = hubEntry("defend_linkages", "Motion at night");
        assertEquals(6, changed.get("security_mode").getAsInt());
        assertEquals(22 * 3600, changed.get("start_time").getAsInt());
        assertEquals(6 * 3600 + 30 * 60, changed.get("stop_time").getAsInt());
        actions = changed.getAsJsonArray("actions");
        assertAction(actions.get(0).getAsJsonObject(), "single", 8, 0, 1);
        // Action 2 is now a single device action for the music panel, with the volume command and
        // 9 under func_value.
        assertAction(actions.get(1).getAsJsonObject(), "single", 14, 5, 2);
        assertEquals("volume", actions.get(1).getAsJsonObject().get("func_command").getAsString());
        assertEquals(9, actions.get(1).getAsJsonObject().getAsJsonObject("func_value").get("volume").getAsInt());

        // Deleted.
        ShadowActivity.IntentForResult deleting = openEditor("Motion at night");
        edit = start(DefendLinkageEditActivity.class, deleting.intent);
        DefendLinkageEditActivity deleted = edit;
        waitFor("the linkage", () -> "Motion at night".equals(text(deleted, R.id.et_denfend_linkage_name)));
        // The delete button is shown when an existing linkage is being edited.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bt_delete_dl).getVisibility());
        click(edit, R.id.bt_delete_dl);
        // The delete goes through only after the confirmation dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_confirm_sure).performClick();
        closed(edit, deleting);
        // hubEntry gives null once the hub no longer holds the name.
        assertNull(hubEntry("defend_linkages", "Motion at night"));
        waitFor("the linkage gone from the list", () -> names().equals(Arrays.asList("Door opens at night")));
    }

    @Test
    public void refusesANameInUse() {
        openList();
        DefendLinkageEditActivity edit = start(DefendLinkageEditActivity.class, openEditor(null).intent);
        type(edit, R.id.et_denfend_linkage_name, "Door opens at night");
        click(edit, R.id.tv_action1);
        // Confirms action 1 with the dialog's defaults, so the form carries an action when it is
        // saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choise_sure).performClick();
        // Clears earlier traffic so the check below sees only what the save click sent.
        server.clearReceived();
        click(edit, R.id.bt_right);
        assertEquals(app.getString(R.string.time_linkage_name_exist), toast());
        settle(500);
        assertTrue(server.received().isEmpty());
        assertFalse(edit.isFinishing());
        // The hub still holds only the seeded linkage.
        assertEquals(Arrays.asList("Door opens at night"), hubNames("defend_linkages"));
    }

    private void openList() {
        openList(R.id.bt_defend_linkage, DefendLinkageActivity.class);
        // Waits until the list shows only the seeded linkage that each test starts from.
        waitFor("the linkages", () -> names().equals(Arrays.asList("Door opens at night")));
    }

    /** Opens the time picker, turns both wheels to the time and takes it. */
    private void pickTime(Activity edit, int id, int hour, int minute) {
        click(edit, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out; turn needs the wheels' height.
        settle(200);
        turn(dialog.findViewById(R.id.hour_pic), hour);
        turn(dialog.findViewById(R.id.min_pic), minute);
        dialog.findViewById(R.id.bt_sure).performClick();
    }

    /** Drags the wheel to its first entry, then up by that many rows. */
    private static void turn(View wheel, int rows) {
        // Treats the wheel as five rows tall, so one row is a fifth of its height.
        float row = wheel.getHeight() / 5f;
        assertTrue("the wheel is laid out", row > 0);
        // All six events share one down time and are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // First drag: the finger moves 100 rows down, which leaves the wheel on its first entry.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 * row, 0));
        // Second drag starts that many rows down and moves up to the top, advancing the wheel by
        // that many entries; for 22 hours it starts 22 rows down.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 10, rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 0, 0));
    }
}
