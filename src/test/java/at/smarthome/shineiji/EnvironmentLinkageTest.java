/*
 * Takes the environment linkage editor through add, edit and delete against the fake hub's
 * environment_linkages list. Each condition is built from the type spinner, the operator spinner
 * and a value, then added to a list whose entries can be removed. The all/any choice is stored as
 * && or ||. After each save the hub entry is read back to check the trigger, conditions, mode bits
 * and actions, and reopening checks that the form restores them. Shared steps come from
 * LinkageTestBase.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.shineiji.ui.EnvironmentEditActivity;
import at.smarthome.shineiji.ui.EnvironmentLinkageListActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class EnvironmentLinkageTest extends LinkageTestBase {
    @Test
    public void addsChangesAndDeletesALinkage() {
        openList(R.id.bt_environment_linkage, EnvironmentLinkageListActivity.class);
        // The hub is seeded with one linkage.
        waitFor("the linkages", () -> names().equals(Arrays.asList("Too warm")));

        // A new one: trigger, three conditions (one removed again), all of them, modes, actions.
        ShadowActivity.IntentForResult adding = openEditor(null);
        EnvironmentEditActivity edit = start(EnvironmentEditActivity.class, adding.intent);
        View page = edit.getWindow().getDecorView();
        type(edit, R.id.et_envir_linkage_name, "Damp and cold");
        choose(page, R.id.sp_trigger_src, "Living room Floor thermostat");
        condition(edit, app.getString(R.string.humidity), app.getString(R.string.dayudengyu), "70");
        condition(edit, app.getString(R.string.temperature), app.getString(R.string.xiaoyu), "18");
        // A third condition, added so that one can be removed again.
        condition(edit, app.getString(R.string.temperature), app.getString(R.string.dengyu), "30");
        ListView conditions = edit.findViewById(R.id.listview_condition);
        waitFor("three conditions", () -> conditionTexts(conditions).size() == 3);
        // Deletes the third row, temperature = 30, leaving the first two in order.
        conditions.getChildAt(2).findViewById(R.id.iv_condition_del).performClick();
        List<String> shown = Arrays.asList(
                app.getString(R.string.humidity) + " " + app.getString(R.string.dayudengyu) + " 70",
                app.getString(R.string.temperature) + " " + app.getString(R.string.xiaoyu) + " 18");
        waitFor("two conditions", () -> conditionTexts(conditions).equals(shown));
        // All conditions must hold; the hub stores this as &&.
        click(edit, R.id.rb_all);
        // Home, sleep and disarm give 13 on the hub; home and sleep alone give 5 later, so disarm
        // adds 8.
        modes(edit, R.id.cb_mode_home, R.id.cb_mode_sleep, R.id.cb_mode_disarm);
        click(edit, R.id.tv_action1);
        // With the radio button left alone, the dialog picks a scene.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        choose(root, R.id.sp_choise_scene, "Cool down");
        root.findViewById(R.id.tv_choise_sure).performClick();
        click(edit, R.id.tv_action2);
        // With the radio button checked, this dialog picks a device action.
        Dialog choice = ShadowDialog.getLatestDialog();
        ((CompoundButton) choice.findViewById(R.id.rb_choise_action)).setChecked(true);
        root = choice.getWindow().getDecorView();
        choose(root, R.id.sp_choise_room, "Living room");
        choose(root, R.id.sp_choise_device, "Fresh air");
        choose(root, R.id.sp_choise_action, app.getString(R.string.devices_utils_on));
        root.findViewById(R.id.tv_choise_sure).performClick();
        assertEquals(app.getString(R.string.exe_action1) + " Cool down", text(edit, R.id.tv_action1));
        assertEquals(app.getString(R.string.exe_action2) + " Living room,  Fresh air,  "
                + app.getString(R.string.devices_utils_on), text(edit, R.id.tv_action2));
        type(edit, R.id.et_interval_time, "3");
        click(edit, R.id.bt_right);
        closed(edit, adding);
        waitFor("the new linkage in the list", () -> names().equals(Arrays.asList("Too warm", "Damp and cold")));
        JsonObject damp = hubEntry("environment_linkages", "Damp and cold");
        // The trigger is device 1, the floor thermostat.
        assertEquals(1, damp.get("dev_id").getAsInt());
        assertEquals("&&", damp.get("conditions").getAsString());
        assertEquals(13, damp.get("security_mode").getAsInt());
        JsonArray hubConditions = damp.getAsJsonArray("device_condition");
        assertEquals(2, hubConditions.size());
        // The conditions keep their order: humidity >= 70 first, then temperature < 18.
        assertCondition(hubConditions.get(0).getAsJsonObject(), "humidity", ">=", 70);
        assertCondition(hubConditions.get(1).getAsJsonObject(), "temperature", "<", 18);
        JsonArray actions = damp.getAsJsonArray("actions");
        assertEquals(2, actions.size());
        // Action 1 is the scene's comb entry; action 2 is a single device action with the on
        // command.
        assertAction(actions.get(0).getAsJsonObject(), "comb", 3, 0, 1);
        assertAction(actions.get(1).getAsJsonObject(), "single", 3, 3, 2);
        assertEquals("on", actions.get(1).getAsJsonObject().get("func_command").getAsString());

        // Changed: it comes back as saved; any condition now, one condition fewer, one mode fewer.
        ShadowActivity.IntentForResult editing = openEditor("Damp and cold");
        EnvironmentEditActivity changed = start(EnvironmentEditActivity.class, editing.intent);
        // The form fills in after loading, so the test waits for the name and settles before
        // reading the rest.
        waitFor("the linkage", () -> "Damp and cold".equals(text(changed, R.id.et_envir_linkage_name)));
        settle(300);
        assertEquals("Floor thermostat", ((SuperDevice) ((Spinner) changed.findViewById(R.id.sp_trigger_src))
                .getSelectedItem()).getDevicesName());
        ListView loaded = changed.findViewById(R.id.listview_condition);
        // The saved conditions come back as the same two texts shown before saving.
        waitFor("the conditions", () -> conditionTexts(loaded).equals(shown));
        assertTrue(((CompoundButton) changed.findViewById(R.id.rb_all)).isChecked());
        assertEquals(app.getString(R.string.exe_defend_mode) + app.getString(R.string.home_mode) + ","
                + app.getString(R.string.sleep_mode) + "," + app.getString(R.string.disarm_mode),
                text(changed, R.id.tv_effect_mode));
        assertEquals(app.getString(R.string.exe_action1) + " Cool down", text(changed, R.id.tv_action1));
        assertEquals(app.getString(R.string.exe_action2) + " Living room,  Fresh air,  "
                + app.getString(R.string.devices_utils_on), text(changed, R.id.tv_action2));
        assertEquals("3", text(changed, R.id.et_interval_time));
        // The hub stores the any choice as ||.
        click(changed, R.id.rb_any);
        // Removes humidity, the first row, leaving temperature < 18.
        loaded.getChildAt(0).findViewById(R.id.iv_condition_del).performClick();
        // Home and sleep only, stored as 5.
        modes(changed, R.id.cb_mode_home, R.id.cb_mode_sleep);
        click(changed, R.id.bt_right);
        closed(changed, editing);
        JsonObject after = hubEntry("environment_linkages", "Damp and cold");
        assertEquals("||", after.get("conditions").getAsString());
        assertEquals(5, after.get("security_mode").getAsInt());
        assertEquals(1, after.getAsJsonArray("device_condition").size());
        assertCondition(after.getAsJsonArray("device_condition").get(0).getAsJsonObject(), "temperature", "<", 18);
        // This edit leaves both actions as they were.
        assertAction(after.getAsJsonArray("actions").get(0).getAsJsonObject(), "comb", 3, 0, 1);
        assertAction(after.getAsJsonArray("actions").get(1).getAsJsonObject(), "single", 3, 3, 2);

        // Deleted.
        ShadowActivity.IntentForResult deleting = openEditor("Damp and cold");
        EnvironmentEditActivity deleted = start(EnvironmentEditActivity.class, deleting.intent);
        waitFor("the linkage", () -> "Damp and cold".equals(text(deleted, R.id.et_envir_linkage_name)));
        click(deleted, R.id.bt_delete_dl);
        // The delete goes through only after the confirmation dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_confirm_sure).performClick();
        closed(deleted, deleting);
        assertNull(hubEntry("environment_linkages", "Damp and cold"));
        waitFor("the linkage gone from the list", () -> names().equals(Arrays.asList("Too warm")));
    }

    private static List<String> conditionTexts(ListView conditions) {
        return texts(conditions, R.id.tv_condition);
    }

    /**
     * Adds one condition: picks the type and operator on the page, types the value, then taps add.
     */
    private void condition(Activity edit, String type, String operator, String value) {
        View page = edit.getWindow().getDecorView();
        choose(page, R.id.sp_condition_left, type);
        choose(page, R.id.sp_condition, operator);
        type(edit, R.id.et_num, value);
        click(edit, R.id.ib_condition_add);
    }

    /**
     * Checks one hub condition entry: envir_type, the operator held under conditions, and the
     * integer value.
     */
    private static void assertCondition(JsonObject condition, String type, String operator, int value) {
        assertEquals(type, condition.get("envir_type").getAsString());
        assertEquals(operator, condition.get("conditions").getAsString());
        assertEquals(value, condition.get("value").getAsInt());
    }
}
