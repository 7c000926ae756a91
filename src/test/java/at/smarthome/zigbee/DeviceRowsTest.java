/*
 * Drives the device rows of the home page through their buttons, and checks that each tap reaches
 * the coordinator and that the row then shows what comes back. The helpers share the home field.
 * page opens a room tab, and tap waits for a row and clicks one of its buttons. The waitFor
 * helpers poll until the row's text or picture, or the device state the test server holds,
 * matches. Lock rows add a gesture step: answerGesture replies to the screen the row started for a
 * result, so it must follow the tap that asked for it.
 */
package at.smarthome.zigbee;

import static at.smarthome.zigbee.HomePages.picture;
import static at.smarthome.zigbee.HomePages.room;
import static at.smarthome.zigbee.HomePages.row;
import static at.smarthome.zigbee.HomePages.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The buttons of the home's device rows, and the rows showing what the coordinator uploads. */
@Config(qualifiers = "w360dp-h2000dp")
public class DeviceRowsTest extends ZigbeeTestBase {
    /**
     * Set at the start of each test, and read by every helper below, so no helper may run before
     * home() has returned.
     */
    private ZBHomePageActivity home;

    /**
     * Reads one field of the device's dev_state as the test server holds it, so a check sees what
     * the coordinator received, not what the row draws. It throws if the field is absent.
     */
    private String hubState(String device, String field) {
        return server.device(ZB, device).getAsJsonObject("dev_state").get(field).getAsString();
    }

    /**
     * Clicks the room's tab in the top list and waits for that room's page to exist, since rows of
     * a room that has not been opened cannot be found.
     */
    private void page(String room) {
        clickText(home.findViewById(R.id.main_recyclerView), room);
        waitFor(room + " page", () -> room(home, room) != null);
    }

    /**
     * Waits for the row before clicking, because rows appear only after the device list arrives.
     * The row is looked up again after the wait instead of being reused.
     */
    private void tap(String room, String device, int button) {
        waitFor(device + " row", () -> row(room(home, room), device) != null);
        row(room(home, room), device).findViewById(button).performClick();
    }

    /**
     * Calls equals on the expected text, so a missing row or state (null) keeps the wait going
     * instead of throwing.
     */
    private void waitForState(String room, String device, String text) {
        waitFor(device + " showing " + text, () -> text.equals(state(room(home, room), device)));
    }

    /**
     * Same as waitForState, but for the picture name of one view in the row.
     */
    private void waitForPicture(String room, String device, int view, String picture) {
        waitFor(device + " showing " + picture, () -> picture.equals(picture(room(home, room), device, view)));
    }

    /** Answers the gesture screen the row asked for (flag 6) with the coordinator's gesture password. */
    private void answerGesture() {
        answerGesture("1235789");
    }

    /**
     * Takes the next activity started for a result and checks that it is the gesture lock screen
     * with flag 6 and request code 101. It then answers with RESULT_OK, the given pass and the
     * same devices extra the request carried, so the row goes on as if that pattern had been
     * drawn. It fails if the tap started nothing.
     */
    private void answerGesture(String pass) {
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomGestureLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(6, asked.intent.getIntExtra("flag", 0));
        assertEquals(101, asked.requestCode);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("pass", pass)
                .putExtra("devices", (Parcelable) asked.intent.getParcelableExtra("devices")));
    }

    @Test
    public void buttonsSendTheirCommandsAndRowsShowTheUploads() {
        home = home();

        page("Living room");
        // Switch row: one tap turns the lamp on, the text reads On and the switch icon becomes
        // icon_on.
        tap("Living room", "Lamp", R.id.img_switch);
        waitForState("Living room", "Lamp", "On");
        assertEquals("icon_on", picture(room(home, "Living room"), "Lamp", R.id.img_switch));

        // Curtain buttons three, two and one give Off, Pause and On, each read from the row after
        // the upload.
        tap("Living room", "Curtain", R.id.ib_three);
        waitForState("Living room", "Curtain", "Off");
        tap("Living room", "Curtain", R.id.ib_two);
        waitForState("Living room", "Curtain", "Pause");
        tap("Living room", "Curtain", R.id.ib_one);
        waitForState("Living room", "Curtain", "On");

        tap("Living room", "TV", R.id.ib_three);
        // The channel is checked in the server's state: ib_three sets it to 6, then two taps on
        // ib_one bring it to 4.
        waitFor("channel 6", () -> "6".equals(hubState("TV", "channel")));
        tap("Living room", "TV", R.id.ib_one);
        tap("Living room", "TV", R.id.ib_one);
        waitFor("channel 4", () -> "4".equals(hubState("TV", "channel")));

        // The first tap locks the socket with no gesture, while unlocking asks for one. A wrong
        // pattern gives a toast and leaves it locked; the right one unlocks it, and the server's
        // c_l_t then reads unlock.
        tap("Living room", "TV socket", R.id.ib_three);
        waitForPicture("Living room", "TV socket", R.id.ib_three, "japan_lock_lock");
        tap("Living room", "TV socket", R.id.ib_three);
        answerGesture("1478");
        waitForToast("Wrong lock password");
        tap("Living room", "TV socket", R.id.ib_three);
        answerGesture();
        waitForPicture("Living room", "TV socket", R.id.ib_three, "japan_lock_unlock");
        assertEquals("unlock", hubState("TV socket", "c_l_t"));

        page("Bathroom");
        // Drying rack buttons one, two and three give Raising, Stopped and Lowering.
        tap("Bathroom", "Drying rack", R.id.ib_one);
        waitForState("Bathroom", "Drying rack", "Raising");
        tap("Bathroom", "Drying rack", R.id.ib_two);
        waitForState("Bathroom", "Drying rack", "Stopped");
        tap("Bathroom", "Drying rack", R.id.ib_three);
        waitForState("Bathroom", "Drying rack", "Lowering");

        page("Bedroom");
        // ib_two toggles between music_shop and music_play, and a tap on ib_three or ib_one also
        // leaves ib_two at music_shop.
        tap("Bedroom", "Music panel", R.id.ib_two);
        waitForPicture("Bedroom", "Music panel", R.id.ib_two, "music_shop");
        tap("Bedroom", "Music panel", R.id.ib_two);
        waitForPicture("Bedroom", "Music panel", R.id.ib_two, "music_play");
        tap("Bedroom", "Music panel", R.id.ib_three);
        waitForPicture("Bedroom", "Music panel", R.id.ib_two, "music_shop");
        tap("Bedroom", "Music panel", R.id.ib_two);
        waitForPicture("Bedroom", "Music panel", R.id.ib_two, "music_play");
        tap("Bedroom", "Music panel", R.id.ib_one);
        waitForPicture("Bedroom", "Music panel", R.id.ib_two, "music_shop");

        // The thermostat is at 25: each press starts from the state the last upload left in the row.
        tap("Bedroom", "Thermostat", R.id.ib_three);
        waitFor("26 degrees", () -> "26".equals(hubState("Thermostat", "set_temperature")));
        // settle lets the upload land in the row. A second press sent too soon would build on 25
        // and send 26 again instead of 27.
        settle(500);
        tap("Bedroom", "Thermostat", R.id.ib_three);
        waitFor("27 degrees", () -> "27".equals(hubState("Thermostat", "set_temperature")));
        settle(500);
        tap("Bedroom", "Thermostat", R.id.ib_one);
        waitFor("26 degrees again", () -> "26".equals(hubState("Thermostat", "set_temperature")));

        page("Kitchen");
        // The stove starts on. Turning it off also sets stove_right on the server to
        // stove_off_right.
        waitForState("Kitchen", "Gas stove", "On");
        tap("Kitchen", "Gas stove", R.id.img_switch);
        waitForState("Kitchen", "Gas stove", "Off");
        assertEquals("stove_off_right", hubState("Gas stove", "stove_right"));
        tap("Kitchen", "Water valve", R.id.img_switch);
        waitForState("Kitchen", "Water valve", "Off");
        tap("Kitchen", "Water valve", R.id.img_switch);
        waitForState("Kitchen", "Water valve", "On");

        page("Hall");
        // Front lock: it shows locked, the right gesture gives a Door unlocked toast and the
        // unlock picture, and the server's lock_status becomes unlocking.
        waitForPicture("Hall", "Front lock", R.id.img_switch, "japan_lock_lock");
        tap("Hall", "Front lock", R.id.img_switch);
        answerGesture();
        waitForToast("Door unlocked");
        waitForPicture("Hall", "Front lock", R.id.img_switch, "japan_lock_unlock");
        assertEquals("unlocking", hubState("Front lock", "lock_status"));
    }

    /**
     * Returns the first shown DelConfirmDialog that is still showing, or null. Other dialogs, and
     * ones already dismissed, are ignored.
     */
    private Dialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DelConfirmDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void lockRowsShowWhyALockDidNotOpen() {
        home = home();
        page("Hall");
        // Three wrong patterns each give the wrong-password toast. The toast count is taken before
        // each tap, so a wait passes only on a new toast and not on the one left from the round
        // before.
        for (int i = 1; i <= 3; i++) {
            int toasts = ShadowToast.shownToastCount();
            tap("Hall", "Front lock", R.id.img_switch);
            answerGesture("1478");
            waitFor("toast " + i, () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Wrong lock password", toast());
        }
        // After three failures even the right pattern does not open the lock: a notice with a
        // countdown shows, and the server reports locking.
        tap("Hall", "Front lock", R.id.img_switch);
        answerGesture();
        waitFor("the locked-out notice", () -> notice() != null);
        TextView notice = notice().findViewById(R.id.tv_del_confirm_content);
        // The countdown may already have ticked once by the time of the check, so either 60 or 59
        // is accepted.
        assertTrue(notice.getText().toString(), notice.getText().toString()
                .matches("Front lock is locked after too many wrong tries, please wait \\((60|59)s\\) and try again"));
        assertEquals("locking", hubState("Front lock", "lock_status"));

        page("Kitchen");
        // Records how many messages the server has received and drains the started activities, so
        // the checks below see only what this one tap does.
        int sent = server.received().size();
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        // A lock with remote control off answers with a toast alone. No gesture screen starts, and
        // half a second later the server has received nothing more.
        tap("Kitchen", "Back door lock", R.id.img_switch);
        assertEquals("Remote control is turned off for this lock.", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        settle(500);
        assertEquals(sent, server.received().size());
    }
}
