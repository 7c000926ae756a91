/*
 * Opens the indoor unit's home from the device chooser and checks the scenes, room tabs, per-room
 * device pages and title bar once the server's data has arrived. A voice gateway bound from
 * another phone gets a home with no community tab. The open helper taps a unit in the chooser,
 * runs the services it started and takes the next home activity, so each call yields a new home
 * over the same chooser. The second test builds the home with no intent and expects it to finish
 * during create.
 */
package at.smarthome.shineiji;

import static at.smarthome.shineiji.UnitPages.page;
import static at.smarthome.shineiji.UnitPages.picture;
import static at.smarthome.shineiji.UnitPages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The indoor unit's home tab, opened from the device chooser. */
@Config(qualifiers = "w360dp-h3000dp")
public class HomeTabTest extends ShiNeiJiTestBase {

    @Test
    public void showsScenesRoomsDevicePagesAndTheSecurityMode() throws Exception {
        // Bound before the chooser opens, so the chooser lists the voice box next to the unit.
        bindFromAnotherPhone("gv0001", "Voice box", "gateway_voice");
        ChoiseBigDevicesActivity chooser = chooser();
        SNHomePageActivity home = open(chooser, "Living room unit");
        View scenes = home.findViewById(R.id.rc_scene);
        View tabs = home.findViewById(R.id.main_recyclerView);
        // The lists fill asynchronously, so the test waits on counts before comparing the exact
        // order.
        waitFor("the scenes", () -> texts(scenes, R.id.tv_scenename).size() == 3);
        assertEquals(Arrays.asList("Cool down", "Leave home", "Welcome home"), texts(scenes, R.id.tv_scenename));
        waitFor("the room tabs", () -> texts(tabs, R.id.txt_item).size() == 5);
        assertEquals(Arrays.asList("All devices", "Living room", "Bedroom", "Hall", "Kitchen"), texts(tabs, R.id.txt_item));

        // The all-devices page: every device the unit lets the home control, with its room.
        waitFor("the devices", () -> texts(page(home), R.id.tv_device_name).size() == 15);
        // All fifteen names, in the order the all-devices page shows them.
        assertEquals(Arrays.asList("Floor thermostat", "Air thermostat", "Fresh air", "Noise sensor", "Hall door",
                "SOS button", "Hall lock", "Ceiling light", "Bedroom curtain", "Motion sensor", "Gas sensor",
                "Climate sensor", "TV socket", "Music panel", "Balcony camera"), texts(page(home), R.id.tv_device_name));
        // On the all-devices page each row shows its room: the first row is in the living room,
        // the second in the bedroom.
        assertEquals("Living room", texts(page(home), R.id.tv_room).get(0));
        assertEquals("Bedroom", texts(page(home), R.id.tv_room).get(1));
        assertFalse(texts(page(home), R.id.tv_device_name).contains("Cooker hood light"));

        // A room's page: its devices only, without the room name.
        clickText(tabs, "Bedroom");
        waitFor("the bedroom page", () -> texts(page(home), R.id.tv_device_name).size() == 5);
        assertEquals(Arrays.asList("Air thermostat", "Noise sensor", "SOS button", "Bedroom curtain", "Music panel"),
                texts(page(home), R.id.tv_device_name));
        // Room pages leave out tv_room, so the lookup finds no text at all.
        assertTrue(texts(page(home), R.id.tv_room).isEmpty());
        clickText(tabs, "Kitchen");
        waitFor("the kitchen page", () -> Arrays.asList("Gas sensor").equals(texts(page(home), R.id.tv_device_name)));

        // The unit is disarmed; both tabs are offered.
        View title = home.findViewById(R.id.titlebar);
        // picture gives the drawable's name; safety_disarm is the disarmed icon.
        assertEquals("safety_disarm", picture(title, R.id.ib_img));
        assertTrue(title.findViewById(R.id.ll_choise).isShown());
        assertEquals(Arrays.asList("Smart home"), texts(title, R.id.bt1));
        assertEquals(Arrays.asList("Community"), texts(title, R.id.bt2));

        // A voice gateway's home has no community tab.
        SNHomePageActivity voice = open(chooser, "Voice box");
        View voiceTitle = voice.findViewById(R.id.titlebar);
        // Waits for the voice box's two tabs, so its title is checked only after its data has
        // loaded.
        waitFor("the voice box's room", () -> texts(voice.findViewById(R.id.main_recyclerView), R.id.txt_item).size() == 2);
        assertFalse(voiceTitle.findViewById(R.id.ll_choise).isShown());
        assertEquals(Arrays.asList("Smart home"), texts(voiceTitle, R.id.tv_title));
        assertEquals(Arrays.asList("Desk lamp"), texts(page(voice), R.id.tv_device_name));
    }

    private SNHomePageActivity open(ChoiseBigDevicesActivity chooser, String unit) {
        clickText(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), unit);
        runStartedServices();
        return startNext(SNHomePageActivity.class);
    }

    /** Brought back with no unit chosen, the home just closes. */
    @Test
    public void withoutAUnitItCloses() {
        // Only create runs, with no unit in the intent, and the activity finishes there; destroy
        // releases it.
        ActivityController<SNHomePageActivity> home = Robolectric.buildActivity(SNHomePageActivity.class).create();
        assertTrue(home.get().isFinishing());
        home.destroy();
    }
}
