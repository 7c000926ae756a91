/*
 * Takes environment linkages through being added, changed and deleted from the list screen,
 * checking each step both in the editor's views and in the linkages the test server holds. The
 * fields tie the steps together: linkages and list are the list screen, and editing keeps the
 * result request of the editor opened last. closedWithOk answers that request once the editor
 * finishes with OK, so editor() must run each time an editor opens, before closedWithOk for it.
 * The server's copy is found by control_name, so linkage names must be unique within the test.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import at.smarthome.zigbee.ui.main.EnvirDataReferActivity;
import at.smarthome.zigbee.ui.main.EnvironmentEditActivity2;
import at.smarthome.zigbee.ui.main.EnvironmentLinkageListActivity;
import at.smarthome.zigbee.ui.main.SceneSetActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class EnvironmentLinkageTest extends ZigbeeSettingsTestBase {
    private EnvironmentLinkageListActivity linkages;
    private View list;
    /**
     * Set by editor(). closedWithOk sends the list its result under this request, so it always
     * belongs to the editor opened last.
     */
    private ShadowActivity.IntentForResult editing;

    @Test
    public void addsChangesAndDeletesLinkages() throws Exception {
        linkages = openLinkages(settings(), R.id.bt_environment_linkage, EnvironmentLinkageListActivity.class);
        list = linkages.findViewById(R.id.rc_view);
        // The list starts with Too warm alone, and the change step below edits that linkage.
        waitFor("the linkages", () -> texts(list, R.id.tv_linkage_name).equals(Arrays.asList("Too warm")));

        // A new linkage: all of humidity above 70 and temperature below 16, at home.
        click(linkages, at.smarthome.base.R.id.bt_right);
        EnvironmentEditActivity2 edit = editor();
        type(edit, R.id.et_envir_linkage_name, "Damp and cold");
        View screen = edit.getWindow().getDecorView();
        choose(screen, R.id.sp_trigger_src, "Living room Climate sensor");
        choose(screen, R.id.sp_condition_left, app.getString(R.string.humidity));
        choose(screen, R.id.sp_condition, app.getString(R.string.dayu));
        // A decimal value such as 70.5 is refused with a format error toast and adds no condition.
        // 70 then goes through.
        type(edit, R.id.et_num, "70.5");
        click(edit, R.id.ib_condition_add);
        assertEquals(app.getString(R.string.data_format_error), toast());
        ListView conditions = edit.findViewById(R.id.listview_condition);
        assertEquals(0, conditions.getAdapter().getCount());
        type(edit, R.id.et_num, "70");
        click(edit, R.id.ib_condition_add);
        choose(screen, R.id.sp_condition_left, app.getString(R.string.temperature));
        choose(screen, R.id.sp_condition, app.getString(R.string.xiaoyu));
        type(edit, R.id.et_num, "16");
        click(edit, R.id.ib_condition_add);
        // Conditions are listed in the order they were added, each as name, operator and value.
        waitFor("two conditions", () -> texts(conditions, R.id.tv_condition).equals(Arrays.asList(
                "Humidity Above (>) 70", "Temperature Below (<) 16")));
        // rb_all is saved as && in conditions, and Home in the mode dialog as security_mode 1, as
        // checked on the server below.
        click(edit, R.id.rb_all);
        click(edit, R.id.tv_effect_mode);
        Dialog modes = ShadowDialog.getLatestDialog();
        modes.findViewById(R.id.cb_mode_home).performClick();
        modes.findViewById(R.id.bt_mode_sure).performClick();
        assertEquals(app.getString(R.string.exe_defend_mode) + "Home", text(edit, R.id.tv_effect_mode));

        // Reference values are at hand.
        click(edit, R.id.ll_reference);
        // The reference screen only has to open, so it is finished at once.
        startNext(EnvirDataReferActivity.class).finish();

        // Its scene is made new from the scene chooser (names in use are warned there too), then shown as chosen.
        click(edit, R.id.tv_choise_scene);
        // Right after the click, sceneChooser may still be null or have no view yet, so both are
        // waited for.
        waitFor("the scene chooser", () -> sceneChooser(edit) != null && sceneChooser(edit).getView() != null);
        sceneChooser(edit).getView().findViewById(R.id.room_select_custom).performClick();
        SceneSetActivity newScene = startNext(SceneSetActivity.class);
        // The new-scene screen was started for a result from the editor. Its request is taken here
        // so the result can be handed back once the screen closes.
        ShadowActivity.IntentForResult making = shadowOf(edit).getNextStartedActivityForResult();
        settle(300);
        // Good night is already a scene, so the warning shows. Warm up is free, and it is the name
        // saved.
        type(newScene, R.id.et_scene_name, "Good night");
        assertEquals(View.VISIBLE, newScene.findViewById(R.id.tv_warn).getVisibility());
        type(newScene, R.id.et_scene_name, "Warm up");
        click(newScene, at.smarthome.base.R.id.bt_right);
        waitFor("the scene editor to close", newScene::isFinishing);
        // The editor gets the scene screen's own result code with no data, and then shows the new
        // scene as chosen.
        shadowOf(edit).receiveResult(making.intent, shadowOf(newScene).getResultCode(), null);
        assertEquals("Warm up", text(edit, R.id.tv_choise_scene));

        saved(edit);
        JsonObject added = hubLinkage("Damp and cold");
        assertEquals("Climate sensor", added.get("device_name").getAsString());
        assertEquals("Living room", added.get("room_name").getAsString());
        assertEquals("&&", added.get("conditions").getAsString());
        assertEquals(1, added.get("security_mode").getAsInt());
        JsonArray saved = added.getAsJsonArray("device_condition");
        assertEquals(2, saved.size());
        // The two conditions reach the server in the order they were added.
        assertCondition(saved.get(0), "humidity", ">", 70);
        assertCondition(saved.get(1), "temperature", "<", 16);
        assertEquals("Warm up", added.getAsJsonArray("actions").get(0).getAsJsonObject().get("comb_name").getAsString());
        waitFor("the new linkage in the list", () -> texts(list, R.id.tv_linkage_name).equals(Arrays.asList("Too warm", "Damp and cold")));

        // Changed: "Too warm" opens as saved, gets 30 instead of 28 and another scene.
        clickText(list, "Too warm");
        // The editor opens filled from the saved linkage: its condition, name, scene and the any
        // option.
        EnvironmentEditActivity2 change = editor();
        ListView its = change.findViewById(R.id.listview_condition);
        waitFor("the saved linkage", () -> texts(its, R.id.tv_condition).equals(Arrays.asList("Temperature Above (>) 28")));
        assertEquals("Too warm", text(change, R.id.et_envir_linkage_name));
        assertEquals("Cool down", text(change, R.id.tv_choise_scene));
        assertTrue(((RadioButton) change.findViewById(R.id.rb_any)).isChecked());
        // The old condition is deleted first. The left spinner is still on temperature, so only
        // the operator and value are set again.
        its.getChildAt(0).findViewById(R.id.iv_condition_del).performClick();
        View changeScreen = change.getWindow().getDecorView();
        choose(changeScreen, R.id.sp_condition, app.getString(R.string.dayu));
        type(change, R.id.et_num, "30");
        click(change, R.id.ib_condition_add);
        waitFor("the new condition", () -> texts(its, R.id.tv_condition).equals(Arrays.asList("Temperature Above (>) 30")));
        click(change, R.id.tv_choise_scene);
        chooseScene(change, "Welcome home");
        saved(change);
        JsonObject changed = hubLinkage("Too warm");
        assertCondition(changed.getAsJsonArray("device_condition").get(0), "temperature", ">", 30);
        // Exactly one condition remains on the server, so 30 replaced 28 instead of being added
        // beside it.
        assertEquals(1, changed.getAsJsonArray("device_condition").size());
        assertEquals("Welcome home", changed.getAsJsonArray("actions").get(0).getAsJsonObject().get("comb_name").getAsString());

        // Deleted.
        clickText(list, "Damp and cold");
        EnvironmentEditActivity2 del = editor();
        waitFor("the saved linkage", () -> "Damp and cold".equals(text(del, R.id.et_envir_linkage_name)));
        // Delete asks for confirmation first. The editor then closes with OK, and the server no
        // longer has the linkage.
        click(del, R.id.bt_delete_dl);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_confirm_sure).performClick();
        closedWithOk(del);
        assertNull(hubLinkageOrNull("Damp and cold"));
        waitFor("the linkage gone from the list", () -> texts(list, R.id.tv_linkage_name).equals(Arrays.asList("Too warm")));
    }

    /**
     * Takes the started editor, records its result request in editing, and lets it settle for 300
     * ms before it is used.
     */
    private EnvironmentEditActivity2 editor() {
        EnvironmentEditActivity2 edit = startNext(EnvironmentEditActivity2.class);
        editing = shadowOf(linkages).getNextStartedActivityForResult();
        settle(300);
        return edit;
    }

    private void saved(Activity edit) {
        // Clicks save and expects the editor to close with OK.
        click(edit, at.smarthome.base.R.id.bt_right);
        closedWithOk(edit);
    }

    /** The editor closes with OK; the list gets that result. */
    private void closedWithOk(Activity edit) {
        waitFor("the editor to close", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The OK is handed to the list by hand under the request kept in editing, which the list's
        // refresh depends on.
        shadowOf(linkages).receiveResult(editing.intent, Activity.RESULT_OK, null);
    }

    /**
     * Checks one saved condition: envir_type, the operator kept in conditions, and value read as
     * an int.
     */
    private static void assertCondition(JsonElement e, String type, String operator, int value) {
        JsonObject c = e.getAsJsonObject();
        assertEquals(type, c.get("envir_type").getAsString());
        assertEquals(operator, c.get("conditions").getAsString());
        assertEquals(value, c.get("value").getAsInt());
    }

    private JsonObject hubLinkage(String name) {
        // Like hubLinkageOrNull, but fails with a message naming the linkage when it is absent.
        JsonObject l = hubLinkageOrNull(name);
        if (l == null) {
            throw new AssertionError("no linkage " + name + " on the coordinator");
        }
        return l;
    }

    private JsonObject hubLinkageOrNull(String name) {
        // Scans the server's environment_linkages array and returns the first entry whose
        // control_name matches, or null. An entry without control_name makes the scan throw.
        for (JsonElement e : server.hubField(ZB, "environment_linkages").getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("control_name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
