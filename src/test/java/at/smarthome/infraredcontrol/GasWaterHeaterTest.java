/*
 * Drives the gas water heater screen through each of its controls and checks the state the server
 * records and the labels and icons that follow. One test walks a single activity through
 * temperature steps and the dial, the mode, power and zero-cold-water dialogs, the bathtub keypad,
 * a fault and power off; the other checks the screen closes without a device. Dialog helpers act
 * on the latest shown dialog and expect it to close. Each change is first awaited on the server,
 * then on the screen.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The gas water heater's temperature, mode, power level, bathtub fill, zero cold water and power. */
public class GasWaterHeaterTest extends ControlTestBase {
    /**
     * Used to open the screen and to read and set its state on the server.
     */
    private static final String HEATER = "Gas water heater";

    @Test
    public void everyControlChangesTheHeater() {
        GasWaterHeaterActivity s = open(GasWaterHeaterActivity.class, ZB, HEATER);
        assertEquals(HEATER, text(s, R.id.tv_title));
        // Initial display: the set temperature is 42, the current temperature 38℃, the bathtub has
        // 0 L, mode is shower, power medium, fill 150, zero cold water off and power on.
        assertEquals("42", text(s, R.id.control_ac_tv_temp));
        assertEquals(s.getString(R.string.gas_current_temperature, "38℃"), text(s, R.id.tv_current_temp));
        assertEquals(s.getString(R.string.gas_water_current_bathub, "0L"), text(s, R.id.tv_mode));
        assertEquals(s.getString(R.string.gas_wate_mode, "Shower"), text(s, R.id.tv_1));
        assertEquals(s.getString(R.string.gas_wate_power, "Medium"), text(s, R.id.tv_2));
        assertEquals(s.getString(R.string.gas_wate_bathtub, "150"), text(s, R.id.tv_3));
        assertEquals(s.getString(R.string.gas_water_cold_water_0), text(s, R.id.tv_4));
        assertEquals(s.getString(R.string.open), text(s, R.id.tv_power));

        // "+" and then "-" each step by one degree, and each step is awaited on the server before
        // the next.
        click(s, R.id.control_ac_imv_add);
        temperature(s, "43");
        click(s, R.id.control_ac_imv_reduce);
        temperature(s, "42");
        // The top of the dial is the middle of 30..65.
        touchTop(s.findViewById(R.id.control_ac_tempseek));
        // The midpoint of 30..65 is 47.5, which shows as 48.
        temperature(s, "48");

        click(s, R.id.rlmode);
        // btn_two in the mode dialog is bathtub; the server's mode is checked first, then the
        // label and icon.
        choose(R.id.btn_two);
        waitForState(ZB, HEATER, "mode", "mode_bathtub");
        waitFor("bathtub mode", () -> s.getString(R.string.gas_wate_mode, "Bathtub").equals(text(s, R.id.tv_1))
                && image(s, R.id.iv_1) == R.drawable.gas_water_heater_bathtub_light);

        click(s, R.id.rlfengsu);
        // tv_three in the power dialog records gear_height, which shows as High.
        choose(R.id.tv_three);
        waitForState(ZB, HEATER, "gear", "gear_height");
        waitFor("high power", () -> s.getString(R.string.gas_wate_power, "High").equals(text(s, R.id.tv_2)));

        // The keypad: a fill out of the heater's range is refused with its reason, then 200 L is set.
        click(s, R.id.rlfengbai);
        // 999 is out of range, so the device refuses it and the keypad still closes on done.
        keys(R.id.key_9, R.id.key_9, R.id.key_9, R.id.key_done);
        waitForToast(s.getString(R.string.control_faild) + "(value out of range)");
        click(s, R.id.rlfengbai);
        // Typing 2, 0, 5 then delete leaves 20, and the last 0 makes 200.
        keys(R.id.key_2, R.id.key_0, R.id.key_5, R.id.key_delete, R.id.key_0, R.id.key_done);
        waitForState(ZB, HEATER, "set_bathtub_water", "200");
        waitFor("200 L", () -> s.getString(R.string.gas_wate_bathtub, "200").equals(text(s, R.id.tv_3)));

        // Zero cold water setting 2 allows at most 45 degrees, on the dial and on "+".
        click(s, R.id.rlother);
        // tv_cold_three in the zero-cold-water dialog records setting 2.
        choose(R.id.tv_cold_three);
        waitForState(ZB, HEATER, "cool_water_0", "2");
        waitFor("setting 2", () -> s.getString(R.string.gas_water_cold_water_2).equals(text(s, R.id.tv_4))
                && image(s, R.id.iv_4) == R.drawable.gas_water_heater_zero_cold_water_dark);
        // The set temperature of 48 is lowered to the cap of 45. "+" then cannot go above 45, so
        // the following "-" ends at 44.
        temperature(s, "45");
        click(s, R.id.control_ac_imv_add);
        click(s, R.id.control_ac_imv_reduce);
        temperature(s, "44");

        // Error 12 shows its own text in the alarm line.
        server.setDeviceState(ZB, HEATER, "error", "12");
        server.uploadDevice(ZB, HEATER);
        waitFor("the fault", () -> s.findViewById(R.id.tv_alarm).getVisibility() == View.VISIBLE
                && s.getString(R.string.gas_water_error_12).equals(text(s, R.id.tv_alarm)));

        click(s, R.id.ib_power);
        waitForState(ZB, HEATER, "power", "off");
        waitFor("power off", () -> s.getString(R.string.close).equals(text(s, R.id.tv_power)));
        // With the power off, the mode row and "+" are disabled.
        assertFalse(s.findViewById(R.id.rlmode).isEnabled());
        assertFalse(s.findViewById(R.id.control_ac_imv_add).isEnabled());
        click(s, R.id.control_ac_imv_back);
        assertTrue(s.isFinishing());
    }

    @Test
    public void closesWithoutDevice() {
        closesWithoutDevice(GasWaterHeaterActivity.class);
    }

    /**
     * Waits for the server's set_temperature, then for the label to show the same value.
     */
    private void temperature(GasWaterHeaterActivity s, String value) {
        waitForState(ZB, HEATER, "set_temperature", value);
        waitFor(value + " degrees", () -> value.equals(text(s, R.id.control_ac_tv_temp)));
    }

    /** Taps an option of the dialog on top. */
    private void choose(int option) {
        // The dialog must be showing before the tap and closed after it, so a wrong option id
        // fails here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(option).performClick();
        assertFalse(dialog.isShowing());
    }

    private void keys(int... keys) {
        // Presses the keys in order. The last key must close the keypad, so sequences end with
        // key_done.
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(keypad.isShowing());
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
        assertFalse(keypad.isShowing());
    }

    /** A finger put down on the top of the ring and lifted there. */
    private static void touchTop(View dial) {
        // Aims at the top centre of the dial: the centre height less half the shorter side, plus
        // an inset of 11 dp and 2 px. For a 400 x 400 dial at density 1 that is 200 - (200 - 11 -
        // 2) = 13 px from the top.
        float x = dial.getWidth() / 2f;
        float y = dial.getHeight() / 2f - (Math.min(dial.getWidth(), dial.getHeight()) / 2f
                - 11 * dial.getResources().getDisplayMetrics().density - 2);
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int image(GasWaterHeaterActivity s, int id) {
        // Returns the resource id the icon's drawable was created from.
        return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
