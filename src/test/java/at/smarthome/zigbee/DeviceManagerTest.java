/*
 * Tests the ZigBee device manager's row for the one seeded device not yet set up, a light. The row
 * reads Off, its switch turns the light on at the coordinator and the row then reads On. Its
 * set-up button opens the device editor in add mode for that device. power() reads the device's
 * state straight from the coordinator's stored devices, keyed by MAC.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.zigbee.ui.main.DeviceEditActivity;
import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;
import at.smarthome.zigbee.views.NotEditViewItem;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * The device manager (settings, "My devices") lists the devices not set up yet in
 * NotEditViewItem rows; the seed has one, a light with no room and no name.
 */
public class DeviceManagerTest extends ZigbeeTestBase {
    /**
     * MAC of the seeded light; power() and the editor's devices extra are matched against it.
     */
    private static final String MAC = "00124B0000A1001E";

    private String power() {
        for (JsonElement e : server.hubField(ZB, "devices").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            if (MAC.equals(d.get("dev_mac_addr").getAsString())) {
                // Power value from the device's dev_state, or null below when no stored device has
                // this MAC.
                return d.getAsJsonObject("dev_state").get("power").getAsString();
            }
        }
        return null;
    }

    @Test
    public void rowsSwitchAndEditDevicesNotSetUp() {
        // The settings screen must start next from the home, and its device entry then opens the
        // manager.
        SettingsTest.openSettings(home());
        click(startNext(ZBSettingActivity.class), R.id.bt_device_edit);
        DeviceManagerActivity manager = startNext(DeviceManagerActivity.class);
        ViewGroup list = manager.findViewById(R.id.listview);
        waitFor("the light not set up", () -> list.getChildCount() == 1 && find(list, "One-key switch") != null);
        View row = list.getChildAt(0);
        assertEquals(NotEditViewItem.class, row.getClass());
        assertEquals("Off", ((TextView) row.findViewById(R.id.tv_child_one_state)).getText().toString());

        row.findViewById(R.id.img_choild_one_switch).performClick();
        waitFor("the light to go on", () -> "on".equals(power()));
        // The row is read again from the list rather than through the earlier reference, so a row
        // rebuilt after the switch is still the one checked.
        waitFor("the row to show it", () -> list.getChildCount() == 1
                && "On".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_child_one_state)).getText().toString()));

        list.getChildAt(0).findViewById(R.id.bt_child_one_click).performClick();
        DeviceEditActivity edit = startNext(DeviceEditActivity.class);
        assertEquals(MAC, ((Devices) edit.getIntent().getParcelableExtra("devices")).getDev_mac_addr());
        // The editor gets the device as a Parcelable under devices and the mode add under type.
        assertEquals("add", edit.getIntent().getStringExtra("type"));
    }
}
