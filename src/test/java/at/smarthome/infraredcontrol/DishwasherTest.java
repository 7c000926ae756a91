/*
 * Opens the dishwasher on the ZigBee hub and uses every control: programme, water level and
 * strength through choice dialogs, the ultrasonic toggle, start/pause, power and back. Each step
 * first waits for the server's dev_state field and then for the screen. Remote changes are made
 * with setDeviceState followed by uploadDevice to check the time-left format and the fault banner.
 * choose combines opening the dialog, tapping an option and both waits. level and strength build
 * the row labels from one template each, with the option name as argument, and head reads the
 * header's solid background colour. The second test expects start on a fresh screen, with no
 * programme chosen, to be refused with its reason.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlDishwasherActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The dishwasher shows its programme, time and faults, and takes every setting. */
public class DishwasherTest extends ControlTestBase {
    private static final String NAME = "Dishwasher";

    @Test
    public void everySettingAndFault() {
        // The fresh screen shows no programme chosen, medium water and strength, ultrasonic off,
        // paused, 00:00 and no fault banner.
        ControlDishwasherActivity d = open(ControlDishwasherActivity.class, ZB, NAME);
        assertEquals(NAME, text(d, R.id.tv_title));
        assertEquals(d.getString(R.string.open), text(d, R.id.tv_power));
        assertEquals(d.getString(R.string.dishwasher_water_no_select), text(d, R.id.tv_1));
        assertEquals(level(d, R.string.dishwasher_water_medium), text(d, R.id.tv_2));
        assertEquals(strength(d, R.string.dishwasher_medium), text(d, R.id.tv_3));
        assertEquals(R.drawable.dishwasher_ultrasonic_light, ThermostatTest.image(d, R.id.iv_4));
        assertEquals(d.getString(R.string.pause), text(d, R.id.tv_5));
        assertEquals("00:00", text(d, R.id.tv_time));
        assertEquals(View.GONE, d.findViewById(R.id.tv_alarm).getVisibility());

        // Each choice stores a different value in the same field; the water and strength runs end
        // on medium, their starting value.
        choose(d, R.id.rl1, R.string.dishwasher_w_d, "mode", "mode_bowl", R.id.tv_1, d.getString(R.string.dishwasher_w_d));
        choose(d, R.id.rl1, R.string.dishwasher_g_s, "mode", "mode_fruits", R.id.tv_1, d.getString(R.string.dishwasher_g_s));
        choose(d, R.id.rl1, R.string.dishwasher_z, "mode", "mode_clean", R.id.tv_1, d.getString(R.string.dishwasher_z));
        choose(d, R.id.rl2, R.string.dishwasher_water_low, "water_level", "water_level_low", R.id.tv_2, level(d, R.string.dishwasher_water_low));
        choose(d, R.id.rl2, R.string.dishwasher_water_high, "water_level", "water_level_height", R.id.tv_2, level(d, R.string.dishwasher_water_high));
        choose(d, R.id.rl2, R.string.dishwasher_water_medium, "water_level", "water_level_middle", R.id.tv_2, level(d, R.string.dishwasher_water_medium));
        choose(d, R.id.rl3, R.string.dishwasher_q_l, "strength", "strength_low", R.id.tv_3, strength(d, R.string.dishwasher_q_l));
        choose(d, R.id.rl3, R.string.dishwasher_strong, "strength", "strength_height", R.id.tv_3, strength(d, R.string.dishwasher_strong));
        choose(d, R.id.rl3, R.string.dishwasher_medium, "strength", "strength_middle", R.id.tv_3, strength(d, R.string.dishwasher_medium));

        // Each click on this row flips the ultrasonic field and swaps between the dark and the
        // light icon.
        click(d, R.id.rl4);
        waitForState(ZB, NAME, "ultrasonic", "ultrasonic_open");
        waitFor("ultrasonic on", () -> ThermostatTest.image(d, R.id.iv_4) == R.drawable.dishwasher_ultrasonic_dark);
        click(d, R.id.rl4);
        waitForState(ZB, NAME, "ultrasonic", "ultrasonic_close");
        waitFor("ultrasonic off", () -> ThermostatTest.image(d, R.id.iv_4) == R.drawable.dishwasher_ultrasonic_light);
        // A programme was chosen above, so start is accepted here, unlike in
        // startWithoutProgrammeIsRefused.
        click(d, R.id.rl5);
        waitForState(ZB, NAME, "state", "start");
        waitFor("started", () -> d.getString(R.string.start).equals(text(d, R.id.tv_5)));
        assertEquals(R.drawable.steam_oven_startover, ThermostatTest.image(d, R.id.iv_5));
        click(d, R.id.rl5);
        waitForState(ZB, NAME, "state", "pause");
        waitFor("paused", () -> d.getString(R.string.pause).equals(text(d, R.id.tv_5)));
        assertEquals(R.drawable.btn_zhanting, ThermostatTest.image(d, R.id.iv_5));

        // work_time 125 is shown as 02:05: 125 / 60 gives 2 and 125 % 60 gives 5, each padded to
        // two digits.
        server.setDeviceState(ZB, NAME, "work_time", "125");
        server.uploadDevice(ZB, NAME);
        waitFor("the time left", () -> "02:05".equals(text(d, R.id.tv_time)));

        // Codes 1..12 have their own text, any other is a general fault; 0 clears the alarm.
        for (int code = 1; code <= 13; code++) {
            // Codes up to 12 are looked up by the resource name "dishwasher_error_" plus the code,
            // so each needs a string resource by that name; 13 stands for every code past 12.
            String alarm = code <= 12 ? d.getString(d.getResources().getIdentifier("dishwasher_error_" + code, "string", d.getPackageName()))
                    : d.getString(R.string.dishinfection_cabinet_gz);
            server.setDeviceState(ZB, NAME, "error", String.valueOf(code));
            server.uploadDevice(ZB, NAME);
            waitFor("fault " + code, () -> alarm.equals(text(d, R.id.tv_alarm)));
            assertEquals(View.VISIBLE, d.findViewById(R.id.tv_alarm).getVisibility());
            // Every fault sets the same header colour, and code 0 below restores the normal one.
            assertEquals(Color.parseColor("#FFFFA91C"), head(d));
        }
        server.setDeviceState(ZB, NAME, "error", "0");
        server.uploadDevice(ZB, NAME);
        waitFor("no fault", () -> d.findViewById(R.id.tv_alarm).getVisibility() == View.GONE);
        assertEquals(Color.parseColor("#FF5ACDFA"), head(d));

        // Power is switched last, so the settings above are all made with the machine on.
        click(d, R.id.ib_power);
        waitForState(ZB, NAME, "power", "off");
        waitFor("power off", () -> d.getString(R.string.close).equals(text(d, R.id.tv_power)));
        click(d, R.id.control_ac_imv_back);
        assertTrue(d.isFinishing());
    }

    @Test
    public void startWithoutProgrammeIsRefused() {
        ControlDishwasherActivity d = open(ControlDishwasherActivity.class, ZB, NAME);
        // Nothing has been chosen on this fresh screen, so the server refuses start and returns
        // the reason "no mode chosen".
        click(d, R.id.rl5);
        waitForToast(d.getString(R.string.control_faild) + "(no mode chosen)");
        assertEquals("pause", state(ZB, NAME, "state"));
        // The label stays on pause, so the screen changes it only after the server accepts.
        assertEquals(d.getString(R.string.pause), text(d, R.id.tv_5));
        closesWithoutDevice(ControlDishwasherActivity.class);
    }

    /** Opens the row's dialog, taps the option, and waits for the device and the row to follow. */
    private void choose(ControlDishwasherActivity d, int row, int option, String field, String value, int label, String shown) {
        click(d, row);
        // The most recently shown dialog is taken, so the row click must open it synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickText(dialog.getWindow().getDecorView(), d.getString(option));
        // Tapping an option must close the dialog before the test waits for the server.
        assertFalse(dialog.isShowing());
        waitForState(ZB, NAME, field, value);
        waitFor(value + " shown", () -> shown.equals(text(d, label)));
    }

    private static String level(ControlDishwasherActivity d, int label) {
        // The row label is the water-level template filled with the option's own text.
        return d.getString(R.string.dishwasher_water_level_1, d.getString(label));
    }

    private static String strength(ControlDishwasherActivity d, int label) {
        return d.getString(R.string.dishwasher_water_strong_1, d.getString(label));
    }

    private static int head(ControlDishwasherActivity d) {
        // The cast expects the header background to be a plain ColorDrawable.
        return ((ColorDrawable) d.findViewById(R.id.rl_head).getBackground()).getColor();
    }
}
