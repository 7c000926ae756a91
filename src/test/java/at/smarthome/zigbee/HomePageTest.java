/*
 * Checks what the coordinator's home shows: the room tabs and their order, the scene row, the
 * security icon, the all-devices groups and each room's devices. Texts are read by view id from
 * the laid-out tree, so only views that are shown count. One test also checks that use changes the
 * order: a device switched from the home heads a Frequently used group, and rooms opened more
 * often move forward when the home is opened again. The other test checks that the home closes
 * once the coordinator is removed from the account.
 */
package at.smarthome.zigbee;

import static at.smarthome.zigbee.HomePages.expand;
import static at.smarthome.zigbee.HomePages.picture;
import static at.smarthome.zigbee.HomePages.room;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.views.EditDevicesItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The coordinator's home, opened from the device chooser: room tabs, the all-devices page,
 * one page per room, the scene row and the security-mode icon.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class HomePageTest extends ZigbeeTestBase {

    /** The texts of the views with that id under root, in the order they are laid out. */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    /**
     * Walks the tree depth first, so texts come in child order. A matching view that is hidden is
     * skipped, and one that is not a TextView throws a ClassCastException.
     */
    private static void collect(View v, int id, List<String> texts) {
        if (v.getId() == id && v.isShown()) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, texts);
            }
        }
    }

    private void waitForRooms(ZBHomePageActivity home) {
        // Six tabs: All devices plus five rooms.
        waitFor("the rooms", () -> texts(home.findViewById(R.id.main_recyclerView), R.id.txt_item).size() == 6);
    }

    private void tapRoom(ZBHomePageActivity home, String room) {
        clickText(home.findViewById(R.id.main_recyclerView), room);
        waitFor(room + " page", () -> room(home, room) != null);
    }

    @Test
    public void showsRoomsDevicesScenesAndMode() {
        ZBHomePageActivity home = home();
        waitForRooms(home);
        assertEquals(Arrays.asList("All devices", "Living room", "Kitchen", "Bathroom", "Bedroom", "Hall"),
                texts(home.findViewById(R.id.main_recyclerView), R.id.txt_item));
        waitFor("the scenes", () -> texts(home.findViewById(R.id.rc_scene), R.id.tv_scenename).size() == 3);
        assertEquals(Arrays.asList("Welcome home", "Good night", "Cool down"),
                texts(home.findViewById(R.id.rc_scene), R.id.tv_scenename));
        waitFor("the disarmed icon", () -> "safety_disarm".equals(picture((ImageView) home.findViewById(R.id.ib_img))));

        // All devices, a group per kind; the light with no room is not among them.
        ExpandableListView all = home.findViewById(R.id.expand_list_view);
        // Twelve kind groups. A thirteenth, Frequently used, appears only after a device has been
        // used.
        waitFor("the kinds", () -> texts(all, R.id.tv_group_name).size() == 12);
        assertEquals(new HashSet<>(Arrays.asList("Lights", "Curtains", "Sockets", "Valves", "Heating", "Air quality",
                "Audio and video", "Locks", "Sensors", "Kitchen and bathroom", "Cameras", "Drying racks")),
                new HashSet<>(texts(all, R.id.tv_group_name)));
        expand(all, "Lights");
        waitFor("the lights", () -> texts(all, R.id.tv_device_name).size() == 4);
        assertEquals(Arrays.asList("Colour light", "Lamp", "Ceiling light", "Hall light"), texts(all, R.id.tv_device_name));
        // Each light's room is shown beside it, in the same order as the names.
        assertEquals(Arrays.asList("Living room", "Living room", "Bedroom", "Hall"), texts(all, R.id.tv_room));

        // A room's page: its devices, by kind.
        tapRoom(home, "Hall");
        waitFor("the Hall devices", () -> texts(room(home, "Hall"), R.id.tv_device_name).size() == 5);
        assertEquals(Arrays.asList("Garden camera", "Hall light", "Motion sensor", "Front door", "Front lock"),
                texts(room(home, "Hall"), R.id.tv_device_name));
        // The Hall light's row is built as an EditDevicesItem.
        assertEquals(EditDevicesItem.class, HomePages.row(room(home, "Hall"), "Hall light").getClass());
        // Counting all tapRoom calls, Hall is tapped three times, Bathroom three and Living room
        // once, which matches the room order expected when the home opens again.
        tapRoom(home, "Bathroom");
        tapRoom(home, "Bathroom");
        tapRoom(home, "Hall");

        // A device used from the home is listed first among the frequently used ones.
        tapRoom(home, "Living room");
        waitFor("the lamp", () -> HomePages.row(room(home, "Living room"), "Lamp") != null);
        // Switching the lamp from its row counts as the use that puts it under Frequently used.
        HomePages.row(room(home, "Living room"), "Lamp").findViewById(R.id.img_switch).performClick();
        tapRoom(home, "Hall");
        tapRoom(home, "Bathroom");
        clickText(home.findViewById(R.id.main_recyclerView), "All devices");
        // Thirteen groups now, with Frequently used added to the twelve kinds.
        waitFor("the kinds again", () -> texts(home.findViewById(R.id.expand_list_view), R.id.tv_group_name).size() == 13);
        ExpandableListView allAgain = home.findViewById(R.id.expand_list_view);
        assertEquals("Frequently used", texts(allAgain, R.id.tv_group_name).get(0));
        expand(allAgain, "Frequently used");
        waitFor("the lamp first", () -> texts(allAgain, R.id.tv_device_name).indexOf("Lamp") == 0);

        // Opened again (as the chooser does), the rooms most used come first.
        home.finish();
        // A new home is started as the chooser would start it, and the room order is read from
        // this new home.
        ZBHomePageActivity again = start(ZBHomePageActivity.class, new Intent(app, ZBHomePageActivity.class));
        waitForRooms(again);
        assertEquals(Arrays.asList("All devices", "Hall", "Bathroom", "Living room", "Kitchen", "Bedroom"),
                texts(again.findViewById(R.id.main_recyclerView), R.id.txt_item));
    }

    /** The coordinator deleted on another phone closes its home. */
    @Test
    public void closesWhenDeletedElsewhere() {
        ZBHomePageActivity home = home();
        waitForRooms(home);
        // No tap follows: once the server drops the coordinator from the account, the home must
        // finish on its own.
        server.removeFriendElsewhere(ACCOUNT, ZB);
        waitFor("the home to close", home::isFinishing);
    }
}
