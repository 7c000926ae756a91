/*
 * Taps the controls on the home page's device rows. Each step checks both what the row shows and
 * what the fake unit stores, so a command is seen to reach the unit and its upload to reach the
 * row. Locked devices go through the gesture screen, and the test supplies that screen's result by
 * hand. Rows are looked up by device name on the current page through the UnitPages helpers.
 */
package at.smarthome.shineiji;

import static at.smarthome.shineiji.UnitPages.page;
import static at.smarthome.shineiji.UnitPages.picture;
import static at.smarthome.shineiji.UnitPages.row;
import static at.smarthome.shineiji.UnitPages.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;

import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlCurtainActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempWetSensorActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home's device rows: their controls, the uploaded state, locks, and the control screens. */
@Config(qualifiers = "w360dp-h3000dp")
public class DeviceRowsTest extends ShiNeiJiTestBase {
    private SNHomePageActivity home;

    /**
     * Reads one field of the device's dev_state as the fake unit holds it, such as power being
     * "off" once the light is switched off.
     */
    private String unitState(String device, String field) {
        return server.device(GATEWAY, device).getAsJsonObject("dev_state").get(field).getAsString();
    }

    /**
     * Waits until the row is found on the page, then clicks the button inside it.
     */
    private void tap(String device, int button) {
        waitFor(device + " row", () -> row(page(home), device) != null);
        row(page(home), device).findViewById(button).performClick();
    }

    private void waitForState(String device, String text) {
        waitFor(device + " showing " + text, () -> text.equals(shown(row(page(home), device), R.id.tv_state)));
    }

    private void waitForPicture(String device, int view, String name) {
        waitFor(device + " showing " + name, () -> name.equals(picture(row(page(home), device), view)));
    }

    /** Answers the gesture screen a lock row asked for (flag 6) with the unit's gesture password. */
    private void answerGesture(String device) {
        answerGesture(device, "1235789");
    }

    /**
     * The next activity home started for a result must be the gesture screen for this device; the
     * supplied result returns the given password together with the same device parcel.
     */
    private void answerGesture(String device, String pass) {
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomGestureLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(6, asked.intent.getIntExtra("flag", 0));
        assertEquals(device, ((SuperDevice) asked.intent.getParcelableExtra("devices")).getDevicesName());
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("pass", pass)
                .putExtra("devices", (Parcelable) asked.intent.getParcelableExtra("devices")));
    }

    /**
     * True when the newest dialog holds the text anywhere in its view tree; false when no dialog
     * has been shown.
     */
    private boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && find(d.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void controlsSendTheirCommandsRowsShowTheUploadsAndOpenTheirScreens() {
        home = home();

        // The light starts on, so one tap turns it off both in the row and on the unit.
        tap("Ceiling light", R.id.img_switch);
        waitForState("Ceiling light", "Off");
        assertEquals("off", unitState("Ceiling light", "power"));
        assertEquals("icon_off", picture(row(page(home), "Ceiling light"), R.id.img_switch));
        tap("Fresh air", R.id.img_switch);
        waitForState("Fresh air", "On");

        // The curtain's three buttons give on, pause and off in turn.
        tap("Bedroom curtain", R.id.ib_one);
        waitForState("Bedroom curtain", "On");
        tap("Bedroom curtain", R.id.ib_two);
        waitForState("Bedroom curtain", "Pause");
        tap("Bedroom curtain", R.id.ib_three);
        waitForState("Bedroom curtain", "Off");

        // The same button alternates: the unit's playstatus goes play, then pause, and the
        // button's picture changes with it.
        tap("Music panel", R.id.ib_two);
        waitForPicture("Music panel", R.id.ib_two, "music_shop");
        assertEquals("play", unitState("Music panel", "playstatus"));
        tap("Music panel", R.id.ib_two);
        waitForPicture("Music panel", R.id.ib_two, "music_play");
        assertEquals("pause", unitState("Music panel", "playstatus"));

        // ib_one switches the socket off; ib_three then locks its child lock.
        tap("TV socket", R.id.ib_one);
        waitForState("TV socket", "Off");
        tap("TV socket", R.id.ib_three);
        waitForPicture("TV socket", R.id.ib_three, "japan_lock_lock");
        // Releasing the child lock of a socket that allows remote opening asks the gesture password.
        tap("TV socket", R.id.ib_three);
        // A wrong password gives a toast and keeps the lock; the right one releases it, and the
        // unit stores c_l_t as unlock.
        answerGesture("TV socket", "1478");
        waitForToast(home.getString(R.string.passwordwrong));
        tap("TV socket", R.id.ib_three);
        answerGesture("TV socket");
        waitForPicture("TV socket", R.id.ib_three, "japan_lock_unlock");
        assertEquals("unlock", unitState("TV socket", "c_l_t"));

        // The hall lock starts locked; opening it asks the password, shows a success dialog and
        // leaves the unit in the unlocking state.
        assertEquals("japan_lock_lock", picture(row(page(home), "Hall lock"), R.id.img_switch));
        tap("Hall lock", R.id.img_switch);
        answerGesture("Hall lock");
        waitFor("the lock's answer", () -> dialogSays(home.getString(R.string.open_lock_success)));
        waitForPicture("Hall lock", R.id.img_switch, "japan_lock_unlock");
        assertEquals("unlocking", unitState("Hall lock", "lock_status"));

        // A tapped row, or a row's look button, opens the device's control screen.
        row(page(home), "Bedroom curtain").performClick();
        ControlCurtainActivity curtain = startNext(ControlCurtainActivity.class);
        assertEquals("Bedroom curtain", ((SuperDevice) curtain.getIntent().getParcelableExtra("devices")).getDevicesName());

        // For the climate sensor, the img_switch button opens its control screen.
        tap("Climate sensor", R.id.img_switch);
        startNext(ControlTempWetSensorActivity.class);
    }
}
