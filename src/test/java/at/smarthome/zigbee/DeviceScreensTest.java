/*
 * Checks, for one device of each kind, that tapping its row in a room page opens the matching
 * control screen for that device. opens does the whole round: it selects the room tab, waits for
 * the row, clicks it and takes the next started activity as the expected class. It then checks the
 * device in the devices extra, that the screen is still open, and that the device's name appears
 * on it. It finishes the screen at the end so the next call starts again from the home.
 */
package at.smarthome.zigbee;

import static at.smarthome.zigbee.HomePages.row;
import static at.smarthome.zigbee.HomePages.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlBackgroundMusicActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlColorTempLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlCurtainActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDishwasherActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDisinfectionCabinetActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDoorSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlEWaterHeaterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlRangeHoodActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSocketActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSteamOvenActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempWetSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlThermosterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlWaterPurifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllNewTrendActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.DryingRacksActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasStolvesActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.JapanLockActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tap on a device row of the home opens that device's control screen. */
@Config(qualifiers = "w360dp-h2000dp")
public class DeviceScreensTest extends ZigbeeTestBase {
    /**
     * Set once by the test before any opens call.
     */
    private ZBHomePageActivity home;

    private void opens(String room, String device, Class<? extends Activity> screen) {
        // Clicks the room tab on every call, so each call selects its own room whatever room the
        // previous call used.
        clickText(home.findViewById(R.id.main_recyclerView), room);
        // Both must exist: room() may still be null right after the tab click, and the row comes
        // only once the page has its devices.
        waitFor(device + " row", () -> room(home, room) != null && row(room(home, room), device) != null);
        row(room(home, room), device).performClick();
        Activity opened = startNext(screen);
        // The devices extra is the device the row handed to the screen. Its name must match the
        // row that was tapped.
        SuperDevice shown = opened.getIntent().getParcelableExtra("devices");
        assertEquals(device, shown.getDevicesName());
        // A screen that closed itself at once fails here, named by its class.
        assertFalse(screen.getSimpleName(), opened.isFinishing());
        // The name has to appear somewhere in the screen's view tree, not only in the extra.
        assertNotNull(screen.getSimpleName() + " shows " + device, find(opened.getWindow().getDecorView(), device));
        // Finishing the screen leaves the home in front for the next call.
        opened.finish();
    }

    @Test
    public void rowsOpenTheirControlScreens() {
        home = home();
        // Each room and device name must match a row on that room's page, or the wait in opens
        // never ends.
        opens("Living room", "Lamp", ControlLightActivity.class);
        opens("Living room", "Colour light", ControlColorTempLightActivity.class);
        opens("Living room", "Curtain", ControlCurtainActivity.class);
        opens("Living room", "TV socket", ControlSocketActivity.class);
        opens("Living room", "Fresh air", ControllNewTrendActivity.class);
        opens("Living room", "Climate sensor", ControlTempWetSensorActivity.class);
        opens("Living room", "TV", ControlTvActivity.class);
        opens("Bedroom", "Thermostat", ControlThermosterActivity.class);
        opens("Bedroom", "Music panel", ControlBackgroundMusicActivity.class);
        opens("Bedroom", "Smoke sensor", ControlDoorSensorActivity.class);
        opens("Kitchen", "Range hood", ControlRangeHoodActivity.class);
        opens("Kitchen", "Gas stove", GasStolvesActivity.class);
        opens("Kitchen", "Dishwasher", ControlDishwasherActivity.class);
        opens("Kitchen", "Sterilizer", ControlDisinfectionCabinetActivity.class);
        opens("Kitchen", "Steam oven", ControlSteamOvenActivity.class);
        opens("Kitchen", "Water purifier", ControlWaterPurifierActivity.class);
        opens("Bathroom", "Gas water heater", GasWaterHeaterActivity.class);
        opens("Bathroom", "Water heater", ControlEWaterHeaterActivity.class);
        opens("Bathroom", "Drying rack", DryingRacksActivity.class);
        opens("Hall", "Front lock", JapanLockActivity.class);
    }
}
