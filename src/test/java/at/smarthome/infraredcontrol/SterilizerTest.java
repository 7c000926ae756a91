/*
 * Drives the disinfection-cabinet control screen for the test server's "Sterilizer" device on ZB
 * and checks that its chamber icons, power text, alarm line and background follow both taps and
 * state pushed from the server. The first test turns power on, walks each chamber mode, sends
 * fault codes 1 to 4 and then 0, turns power off and leaves the screen. The second test checks
 * that a mode tap while the device is off is refused with a toast and leaves the mode unchanged.
 * `mode` taps a row, waits for the server's state and then for the icons, and `shows` checks all
 * three chamber icons at once against `LIGHT` and `DARK`.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlDisinfectionCabinetActivity;

import org.junit.Test;

/** The sterilizer shows its chamber mode and faults, and takes power and mode. */
public class SterilizerTest extends ControlTestBase {
    private static final String NAME = "Sterilizer";
    /**
     * Indexed by chamber: 0 is the upper chamber (`iv_1`), 1 the lower (`iv_2`), 2 auto (`iv_3`),
     * matching the `dark` index used by `shows` and `mode`.
     */
    private static final int[] LIGHT = {R.drawable.sterilizer_upper_chamber_light, R.drawable.sterilizer_below_light,
            R.drawable.sterilizer_auto_light};
    private static final int[] DARK = {R.drawable.sterilizer_upper_chamber_dark, R.drawable.sterilizer_below_dark,
            R.drawable.sterilizer_auto_dark};

    @Test
    public void switchesModesAndShowsFaults() {
        ControlDisinfectionCabinetActivity s = open(ControlDisinfectionCabinetActivity.class, ZB, NAME);
        assertEquals(NAME, text(s, R.id.tv_title));
        assertEquals(s.getString(R.string.close), text(s, R.id.tv_power));
        // At open no chamber is active, so all three icons must be in their light form.
        assertTrue(shows(s, -1));
        // Images are compared by the resource id their drawable was created from, read through
        // Robolectric's shadow.
        assertEquals(R.drawable.sterilizer_bg, ThermostatTest.image(s, R.id.iv_dish));
        assertEquals(View.GONE, s.findViewById(R.id.tv_alarm).getVisibility());

        click(s, R.id.ib_power);
        waitForState(ZB, NAME, "power", "on");
        waitFor("power on", () -> s.getString(R.string.open).equals(text(s, R.id.tv_power)));

        // A chamber's row picks its mode; tapping the chosen one again stops it.
        mode(s, R.id.rl1, "mode_upper", 0);
        mode(s, R.id.rl1, "mode_none", -1);
        mode(s, R.id.rl2, "mode_lower", 1);
        mode(s, R.id.rl3, "mode_auto", 2);
        mode(s, R.id.rl3, "mode_none", -1);

        // Codes 1, 2 and 3 share one message, and only code 4 gets its own: code 2 expects
        // `dishinfection_error_1`, code 4 expects `dishinfection_cabinet_gz`.
        for (int code = 1; code <= 4; code++) {
            String alarm = s.getString(code <= 3 ? R.string.dishinfection_error_1 : R.string.dishinfection_cabinet_gz);
            // Setting the state only changes the server's copy, and the screen changes only once
            // it is uploaded, so the test polls for the text.
            server.setDeviceState(ZB, NAME, "error", String.valueOf(code));
            server.uploadDevice(ZB, NAME);
            waitFor("fault " + code, () -> alarm.equals(text(s, R.id.tv_alarm)));
            assertEquals(View.VISIBLE, s.findViewById(R.id.tv_alarm).getVisibility());
            // Every fault code, not just one, swaps the background to `sterilizer_bg1`.
            assertEquals(R.drawable.sterilizer_bg1, ThermostatTest.image(s, R.id.iv_dish));
        }
        // Error "0" clears the fault, which hides the alarm line and restores the normal
        // background.
        server.setDeviceState(ZB, NAME, "error", "0");
        server.uploadDevice(ZB, NAME);
        waitFor("no fault", () -> s.findViewById(R.id.tv_alarm).getVisibility() == View.GONE);
        assertEquals(R.drawable.sterilizer_bg, ThermostatTest.image(s, R.id.iv_dish));

        click(s, R.id.ib_power);
        waitForState(ZB, NAME, "power", "off");
        waitFor("power off", () -> s.getString(R.string.close).equals(text(s, R.id.tv_power)));
        click(s, R.id.control_ac_imv_back);
        assertTrue(s.isFinishing());
    }

    @Test
    public void modeWhileOffIsRefused() {
        ControlDisinfectionCabinetActivity s = open(ControlDisinfectionCabinetActivity.class, ZB, NAME);
        click(s, R.id.rl2);
        // The toast joins the generic failure text with the device's reason in parentheses.
        waitForToast(s.getString(R.string.control_faild) + "(power is off)");
        // The refused tap leaves the server's mode as it was.
        assertEquals("mode_none", state(ZB, NAME, "mode"));
        assertTrue(shows(s, -1));
        closesWithoutDevice(ControlDisinfectionCabinetActivity.class);
    }

    /**
     * Waits for the server's state before the icons, so an icon change that never reached the
     * device fails the test.
     */
    private void mode(ControlDisinfectionCabinetActivity s, int row, String value, int dark) {
        click(s, row);
        waitForState(ZB, NAME, "mode", value);
        waitFor(value + " shown", () -> shows(s, dark));
    }

    /** Only the chamber at that index (or none, -1) shows dark. */
    private static boolean shows(ControlDisinfectionCabinetActivity s, int dark) {
        int[] icons = {R.id.iv_1, R.id.iv_2, R.id.iv_3};
        for (int i = 0; i < 3; i++) {
            // For `dark` = 1 this requires `upper_light`, `below_dark` and `auto_light`; the first
            // mismatching icon returns false.
            if (ThermostatTest.image(s, icons[i]) != (i == dark ? DARK : LIGHT)[i]) {
                return false;
            }
        }
        // Reached only when all three icons match.
        return true;
    }
}
