/*
 * Tests the ZigBee alarm screen that a tripped smoke sensor opens: its title and alarm row, the
 * sound played while it is open, and the gesture password that closes it. Every MediaPlayer
 * created during a test is recorded through a Robolectric listener, so playing() can tell whether
 * any sound is running. A right gesture must close the screen and ask to stop the sound service. A
 * wrong one must leave both alone.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.phone.Gesture;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.zigbee.ui.main.ZigbeeAlarmActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** An alarm pushed by the coordinator opens the alarm screen with its sound until disarmed. */
public class AlarmTest extends ZigbeeTestBase {
    /**
     * Shadows of every MediaPlayer created in the test, in creation order, filled by the create
     * listener set in sounds().
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void sounds() {
        // Every data source the app sets is given a 60000 ms duration and a zero preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private boolean playing() {
        for (ShadowMediaPlayer p : players) {
            // A player counts only if it has a data source and is in STARTED; a created but unused
            // or stopped player does not.
            if (p.getDataSource() != null && p.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private ZigbeeAlarmActivity smokeAlarm() {
        // The server trips the sensor on hub ZB, and the alarm screen must be the next screen
        // started.
        server.tripSensor(ZB, "Smoke sensor");
        return startNext(ZigbeeAlarmActivity.class);
    }

    private void drawPassword(ZigbeeAlarmActivity alarm, String code) {
        click(alarm, R.id.bt_right);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        settle(200);
        Gesture.draw((GestureLockView) lock.findViewById(R.id.gv_lock_dialog), code);
        // The dialog closes after any drawn gesture, right or wrong; wrongPasswordKeepsTheAlarm
        // relies on this too.
        assertFalse(lock.isShowing());
    }

    @Test
    public void pushedAlarmSoundsUntilDisarmed() {
        home();
        // The alarm is tripped only after the home has loaded the devices; the row checked below
        // expects the sensor's name and room.
        waitFor("the devices", () -> !BaseApplication.getDeviceList().isEmpty());
        ZigbeeAlarmActivity alarm = smokeAlarm();
        // The test runs the sound service itself, and after that some recorded player must be in
        // STARTED.
        ServiceController<VoicePlayService> sound = runSoundService();
        assertTrue(playing());

        // The title joins the hub's name and the alarm string with nothing between them.
        assertEquals("ZigBee hub" + alarm.getString(R.string.alarm), text(alarm, R.id.tv_title));
        ListView list = alarm.findViewById(R.id.listview);
        waitFor("the alarm row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Smoke sensor", ((TextView) row.findViewById(R.id.tv_alarm_name)).getText().toString());
        assertEquals("Bedroom", ((TextView) row.findViewById(R.id.tv_alarm_room)).getText().toString());
        // Only the date part is compared: the row's time must start with today's date in
        // yyyy-MM-dd form in the default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(((TextView) row.findViewById(R.id.tv_alarm_time)).getText().toString().startsWith(today));

        drawPassword(alarm, "1235789");
        waitFor("the alarm screen to close", alarm::isFinishing);
        // The stop request for VoicePlayService is checked first; destroy() then runs the
        // service's own teardown, after which no player may still be started.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(VoicePlayService.class.getName(), stopped.getComponent().getClassName());
        sound.destroy();
        assertFalse(playing());
    }

    @Test
    public void wrongPasswordKeepsTheAlarm() {
        chooser();
        ZigbeeAlarmActivity alarm = smokeAlarm();
        drawPassword(alarm, "1478");
        waitForToast(alarm.getString(R.string.pass_wrong));
        settle(300);
        assertFalse(alarm.isFinishing());
        // No service stop was requested at all after the wrong gesture.
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
