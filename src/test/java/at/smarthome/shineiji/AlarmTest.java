/*
 * Drives the alarm screen end to end on Robolectric. The fake server trips a unit's sensor, and
 * the app's queue of started activities yields the alarm intent. One ActivityController hosts the
 * screen for the whole test and takes later alarms through newIntent. A create listener gathers
 * every media player made along the way, so the alarm sound can be checked before and after
 * disarming. Disarming goes through the unit's header row and the gesture dialog, and each test
 * checks whether the screen finished and the sound service stopped.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import at.gateway.phone.Gesture;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.shineiji.ui.AlarmActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Alarms pushed by the indoor unit show per unit with their sound until the unit is disarmed. */
public class AlarmTest extends ShiNeiJiTestBase {
    /**
     * Shadows of every MediaPlayer created during the test, in creation order; a test takes the
     * slice created after a known point to isolate one sound.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Null until the first trip, so the first alarm builds the activity and later alarms reuse it.
     */
    private ActivityController<AlarmActivity> controller;

    @Before
    public void sounds() {
        // Gives any data source a 60-second length and no preparation delay, so the alarm sound
        // can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * True when at least one of the given players is in the STARTED state; an empty list gives
     * false.
     */
    private static boolean playing(List<ShadowMediaPlayer> sound) {
        for (ShadowMediaPlayer p : sound) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** The next alarm screen start the app made (taken from the started activities). */
    private Intent nextAlarm() {
        // One-element array so the polling lambda can hand back the intent it found.
        Intent[] started = new Intent[1];
        waitFor("the alarm screen", () -> {
            started[0] = shadowOf(app).getNextStartedActivity();
            // Activity starts queued ahead of the alarm are taken off the queue and dropped, so
            // later checks no longer see them.
            while (started[0] != null && !AlarmActivity.class.getName().equals(started[0].getComponent().getClassName())) {
                started[0] = shadowOf(app).getNextStartedActivity();
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** A unit's sensor trips; the first alarm opens the screen, later ones reach it on top (singleTop). */
    private AlarmActivity trip(String unit, String sensor) {
        server.tripSensor(unit, sensor);
        Intent alarm = nextAlarm();
        // setup() runs create, start and resume with the alarm intent; later alarms go through
        // newIntent on the same instance, so trip returns the same activity each time.
        if (controller == null) {
            controller = Robolectric.buildActivity(AlarmActivity.class, alarm).setup();
        } else {
            controller.newIntent(alarm);
        }
        return controller.get();
    }

    /** The alarm rows as "sensor / room", headers left out. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only the children the ListView has laid out are read; a child without the alarm name
        // view is a unit header and is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_alarm_name) != null) {
                rows.add(textOf(list.getChildAt(i), R.id.tv_alarm_name) + " / " + textOf(list.getChildAt(i), R.id.tv_alarm_room));
            }
        }
        return rows;
    }

    /** Taps the unit's header row and draws the code on the gesture dialog it opens. */
    private void disarm(AlarmActivity alarm, String unit, String code) {
        clickRow(alarm.findViewById(R.id.listview), unit);
        // The dialog opened by the header tap is the latest one shown.
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        // Lets the dialog lay out so the gesture view has a size to draw on.
        settle(200);
        Gesture.draw((GestureLockView) lock.findViewById(R.id.gv_lock_dialog), code);
        // The dialog closes after any drawn code, right or wrong; the outcome shows in the
        // activity.
        assertFalse(lock.isShowing());
    }

    @Test
    public void unitAlarmsSoundUntilTheUnitIsDisarmed() {
        home();
        waitFor("the unit's devices", () -> BaseApplication.getInstance().baseGetGateWayDevices() != null
                && !BaseApplication.getInstance().baseGetGateWayDevices().isEmpty());
        AlarmActivity alarm = trip(GATEWAY, "SOS button");
        // Players created before the sound service runs belong to other sounds; this count marks
        // where the alarm's own players begin.
        int before = players.size();
        ServiceController<VoicePlayService> sound = runSoundService();
        // Copies the slice so players added to the shared list later don't change what is checked.
        List<ShadowMediaPlayer> alarmSound = new ArrayList<>(players.subList(before, players.size()));
        assertTrue(playing(alarmSound));
        // A second alarm from the same unit reaches the open screen instead of building another
        // one.
        assertEquals(alarm, trip(GATEWAY, "Gas sensor"));

        // One header for the unit, then its two alarms.
        ListView list = alarm.findViewById(R.id.listview);
        waitFor("the alarm rows", () -> list.getChildCount() == 3);
        assertEquals("Living room unit", textOf(list.getChildAt(0), R.id.tv_alarm_head_name));
        assertTrue(rows(list).toString(), rows(list).containsAll(Arrays.asList("SOS button / Bedroom", "Gas sensor / Kitchen")));
        // The row's time is expected to begin with today's date formatted as yyyy-MM-dd in the
        // default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(textOf(list.getChildAt(1), R.id.tv_alarm_time).startsWith(today));

        // The correct gesture code for this unit.
        disarm(alarm, "Living room unit", "1235789");
        waitFor("the alarm screen to close", alarm::isFinishing);
        // Disarming stops the sound service, and its intent is the next stopped service recorded.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(VoicePlayService.class.getName(), stopped.getComponent().getClassName());
        // Destroying the service through its controller ends its players, after which none is in
        // STARTED.
        sound.destroy();
        assertFalse(playing(alarmSound));
    }

    @Test
    public void wrongPasswordKeepsTheAlarm() {
        home();
        AlarmActivity alarm = trip(GATEWAY, "SOS button");
        ListView list = alarm.findViewById(R.id.listview);
        // Two children: the unit header and the single alarm row.
        waitFor("the alarm rows", () -> list.getChildCount() == 2);
        // A code other than the unit's must keep the alarm.
        disarm(alarm, "Living room unit", "14789");
        waitForToast(alarm.getString(R.string.pass_wrong));
        settle(300);
        assertFalse(alarm.isFinishing());
        assertEquals(2, list.getChildCount());
        // No service stop was recorded, so the sound service stays on.
        assertEquals(null, shadowOf(app).getNextStoppedService());
    }

    @Test
    public void twoUnitsAlarmWithTheirSensorNamesAndADisarmedOneStaysGone() throws Exception {
        // Adds a second unit to the account as if bound on another phone, so alarms arrive from
        // two units.
        bindFromAnotherPhone("gw0002", "Hall unit", "gateway");
        home();
        AlarmActivity alarm = trip(GATEWAY, "SOS button");
        trip("gw0002", "Smoke sensor");
        ListView list = alarm.findViewById(R.id.listview);
        // Two headers plus one alarm row per unit.
        waitFor("both units' rows", () -> list.getChildCount() == 4);
        assertTrue(rows(list).toString(), rows(list).containsAll(Arrays.asList("SOS button / Bedroom", "Smoke sensor / Hall")));

        // Each unit has its own code; the hall unit's is 2468.
        disarm(alarm, "Hall unit", "2468");
        waitFor("the hall unit's rows to go", () -> list.getChildCount() == 2);
        trip(GATEWAY, "Gas sensor");
        waitFor("the new alarm", () -> rows(list).contains("Gas sensor / Kitchen"));
        // getCount counts adapter items, not only laid-out children: one header with the SOS and
        // Gas rows, so the disarmed hall unit's Smoke alarm did not return.
        assertEquals("one header and two rows", 3, list.getCount());
    }
}
