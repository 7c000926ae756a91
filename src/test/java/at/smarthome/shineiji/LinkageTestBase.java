package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.ListView;

import at.smarthome.shineiji.ui.LinkageListActivity;
import at.smarthome.shineiji.ui.SNSettingActivity;

import com.google.gson.JsonObject;

import java.util.List;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A list of the unit's linkages, opened from the settings, and its editor, which the list starts
 * for a result.
 */
public abstract class LinkageTestBase extends ShiNeiJiSettingsTestBase {
    protected LinkageListActivity linkages;
    protected ListView list;

    /** Opens the list from the settings' linkage entries. */
    protected void openList(int entry, Class<? extends LinkageListActivity> cls) {
        SNSettingActivity settings = settings();
        click(settings, R.id.bt_smart_liandong);
        linkages = open(settings, entry, cls);
        list = linkages.findViewById(R.id.listview);
    }

    protected List<String> names() {
        return texts(list, android.R.id.text1);
    }

    /** Taps add (name null) or the row, and gives the editor start the list asked for. */
    protected ShadowActivity.IntentForResult openEditor(String name) {
        if (name == null) {
            click(linkages, R.id.bt_right);
        } else {
            clickRow(list, name);
        }
        return shadowOf(linkages).getNextStartedActivityForResult();
    }

    /** Hands the closed editor's result back to the list, as the system would. */
    protected void closed(Activity edit, ShadowActivity.IntentForResult started) {
        waitFor("the editor to close", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(linkages).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** Opens the mode dialog and leaves exactly these boxes checked. */
    protected static void modes(Activity edit, int... boxes) {
        click(edit, R.id.tv_effect_mode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.cb_mode_home, R.id.cb_mode_out, R.id.cb_mode_sleep, R.id.cb_mode_disarm}) {
            ((CompoundButton) dialog.findViewById(id)).setChecked(false);
        }
        for (int id : boxes) {
            ((CompoundButton) dialog.findViewById(id)).setChecked(true);
        }
        dialog.findViewById(R.id.bt_mode_sure).performClick();
    }

    protected static void assertAction(JsonObject action, String type, int object, int interval, int seq) {
        assertEquals(type, action.get("control_type").getAsString());
        assertEquals(object, action.get("object_id").getAsInt());
        assertEquals(interval, action.get("inter_time").getAsInt());
        assertEquals(seq, action.get("dev_seq").getAsInt());
    }
}
