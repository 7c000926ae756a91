/*
 * Changes device state on the test server and pushes it, then checks that the app picks the change
 * up with no tap. The lamp's row changes both on the room page and in the all-devices list, and
 * the curtain's row follows. Finally a socket joins, and it is looked for in the device manager
 * reached through settings.
 */
package at.smarthome.zigbee;

import static at.smarthome.zigbee.HomePages.room;
import static at.smarthome.zigbee.HomePages.expand;
import static at.smarthome.zigbee.HomePages.state;

import android.view.ViewGroup;
import android.widget.ExpandableListView;

import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** What the coordinator uploads shows in the home's rows; a device that joins shows up. */
@Config(qualifiers = "w360dp-h2000dp")
public class DeviceUploadsTest extends ZigbeeTestBase {

    @Test
    public void uploadsUpdateTheRowsAndAJoiningDeviceShowsUp() {
        ZBHomePageActivity home = home();
        ExpandableListView all = home.findViewById(R.id.expand_list_view);
        // The Lights group has to be expanded before its device rows exist to read.
        waitFor("the kinds", () -> find(all, "Lights") != null);
        expand(all, "Lights");
        clickText(home.findViewById(R.id.main_recyclerView), "Living room");
        // Both rows must first show Off, so the On seen below can only come from the upload.
        waitFor("the lamp off", () -> "Off".equals(state(all, "Lamp"))
                && room(home, "Living room") != null && "Off".equals(state(room(home, "Living room"), "Lamp")));

        // The state is set before the upload, so the upload carries power on.
        server.setDeviceState(ZB, "Lamp", "power", "on");
        server.uploadDevice(ZB, "Lamp");
        waitFor("the room's row on", () -> "On".equals(state(room(home, "Living room"), "Lamp")));
        waitFor("the all-devices row on", () -> "On".equals(state(all, "Lamp")));
        // A curtain state of close shows as Off in its row.
        server.setDeviceState(ZB, "Curtain", "power", "close");
        server.uploadDevice(ZB, "Curtain");
        waitFor("the curtain closed", () -> "Off".equals(state(room(home, "Living room"), "Curtain")));

        // The joining device as the server sends it. The check below only looks for it in the
        // manager's list, under the name Smart socket.
        JsonObject socket = JsonParser.parseString("{\"dev_uptype\":23,\"dev_mac_addr\":\"00124B0000A1001F\","
                + "\"dev_net_addr\":\"1A1F\",\"dev_key\":1,\"dev_class_type\":\"socket\",\"dev_lock\":0,"
                + "\"dev_state\":{\"power\":\"off\",\"c_l_t\":\"unlock\"}}").getAsJsonObject();
        server.joinDevice(ZB, socket);
        // Gives the join time to arrive before settings are opened. The list is still polled
        // afterwards.
        settle(1000);
        SettingsTest.openSettings(home);
        click(startNext(ZBSettingActivity.class), R.id.bt_device_edit);
        DeviceManagerActivity manager = startNext(DeviceManagerActivity.class);
        ViewGroup list = manager.findViewById(R.id.listview);
        waitFor("the socket that joined", () -> find(list, "Smart socket") != null);
    }
}
