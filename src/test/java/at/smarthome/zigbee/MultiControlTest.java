/*
 * Adds four lights to the fake coordinator and walks home, settings and smart linkage to the
 * multi-control list. The first chooser, opened from the existing group, shows that group's lights
 * checked. The second, opened for a new group, takes five lights and refuses a sixth with a toast.
 * The new group is then read back from the coordinator's `more_controls`. The `lights` field
 * points at the list inside whichever chooser `openChooser` last opened, and `row` and `chosen`
 * read it, so a chooser must be opened before they are used.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.zigbee.ui.main.MoreControllActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Multi-control (settings, smart linkage, "Multi-control"): groups in
 * ManyControllLightAdapter rows, lights chosen in ChoiseManyControllFragmentDialog, at most five.
 * Four lights are added to the seed's two lights with a room.
 */
public class MultiControlTest extends ZigbeeTestBase {
    /**
     * Reassigned inside `openChooser`'s wait condition on each check; null until a new dialog with
     * the list appears.
     */
    private ExpandableListView lights;

    /**
     * Builds a light as the coordinator stores it, with power off. The network address is the MAC
     * from index 12 onward, e.g. "00124B0000C10001" gives "0001".
     */
    private static JsonObject light(String name, String room, String mac) {
        JsonObject d = new JsonObject();
        d.addProperty("dev_uptype", 18);
        d.addProperty("device_name", name);
        d.addProperty("room_name", room);
        d.addProperty("dev_mac_addr", mac);
        d.addProperty("dev_net_addr", mac.substring(12));
        d.addProperty("dev_key", 1);
        d.addProperty("dev_class_type", "light");
        JsonObject state = new JsonObject();
        state.addProperty("power", "off");
        d.add("dev_state", state);
        return d;
    }

    /** The light's row in the open chooser, scrolled into view. */
    private View row(String name) {
        // Flat positions cover group headers as well as lights; only `SuperDevice` items are
        // lights, so headers are skipped.
        for (int pos = 0; pos < lights.getCount(); pos++) {
            Object item = lights.getItemAtPosition(pos);
            if (item instanceof SuperDevice && name.equals(((SuperDevice) item).getDevicesName())) {
                // Scrolling the list to the position gets the row laid out; after the settle, the
                // row is the parent of the text view showing the name. The result is null if that
                // text is not yet found.
                lights.setSelection(pos);
                settle(100);
                View text = find(lights, name);
                return text == null ? null : (View) text.getParent();
            }
        }
        return null;
    }

    /**
     * Reads the row's check box; the row must be found, since the result of `row` is used
     * directly.
     */
    private boolean chosen(String name) {
        return ((CheckBox) row(name).findViewById(R.id.cb_light_choise)).isChecked();
    }

    private Dialog openChooser(View button) {
        // The dialog open before the click is remembered, so an earlier chooser is not taken for
        // the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        waitFor("the lights", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            lights = dialog == null || dialog == before ? null : dialog.findViewById(R.id.epd_listview);
            // Waits for a row of "Stair light", one of the lights added by this test, as a sign
            // the new chooser's list is filled.
            return lights != null && row("Stair light") != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the `device_name` of every light in each coordinator group with that `m_c_name`.
     * The list is empty when no group has the name, and groups sharing a name add their lights
     * together.
     */
    private List<String> groupLights(String group) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : server.hubField(ZB, "more_controls").getAsJsonArray()) {
            if (group.equals(e.getAsJsonObject().get("m_c_name").getAsString())) {
                for (JsonElement d : e.getAsJsonObject().getAsJsonArray("devices")) {
                    names.add(d.getAsJsonObject().get("device_name").getAsString());
                }
            }
        }
        return names;
    }

    @Test
    public void groupsChooseUpToFiveLights() {
        server.addDevice(ZB, light("Desk light", "Bedroom", "00124B0000C10001"));
        server.addDevice(ZB, light("Bed light", "Bedroom", "00124B0000C10002"));
        server.addDevice(ZB, light("Porch light", "Hall", "00124B0000C10003"));
        server.addDevice(ZB, light("Stair light", "Hall", "00124B0000C10004"));
        SettingsTest.openSettings(home());
        ZBSettingActivity settings = startNext(ZBSettingActivity.class);
        click(settings, R.id.bt_smart_liandong);
        click(settings, R.id.bt_bind_mc);
        MoreControllActivity groups = startNext(MoreControllActivity.class);
        ViewGroup list = groups.findViewById(R.id.rc_view);
        waitFor("the groups", () -> find(list, "All lights") != null);

        // A group's edit button shows its lights chosen.
        Dialog dialog = openChooser(((View) find(list, "All lights").getParent()).findViewById(R.id.device_manage_edit));
        assertTrue(chosen("Ceiling light"));
        assertTrue(chosen("Hall light"));
        assertFalse(chosen("Desk light"));
        // Going back closes the chooser without saving, before the next chooser is opened.
        dialog.onBackPressed();
        settle(100);

        // A new group: five lights, the sixth refused.
        dialog = openChooser(groups.findViewById(R.id.bt_right));
        assertFalse(chosen("Ceiling light"));
        // Each click checks its light at once, giving five chosen lights.
        for (String name : new String[]{"Ceiling light", "Desk light", "Bed light", "Hall light", "Porch light"}) {
            row(name).performClick();
            assertTrue(name, chosen(name));
        }
        row("Stair light").performClick();
        // The sixth click is refused with the `five_mc_light` toast and leaves the box unchecked.
        assertEquals(groups.getString(R.string.five_mc_light), toast());
        assertFalse(chosen("Stair light"));
        dialog.findViewById(R.id.tv_done).performClick();
        // The confirmed group appears in the list under the name "Multi-control 1".
        waitFor("the new group", () -> find(list, "Multi-control 1") != null);
        List<String> grouped = groupLights("Multi-control 1");
        // The coordinator stored exactly the five chosen lights, without the refused one.
        assertEquals(5, grouped.size());
        assertFalse(grouped.contains("Stair light"));
    }
}
