/*
 * Drives the electric water heater screen for the "Water heater" device on ZB: its initial
 * readings, stepping and dialling the set temperature, toggling microwave and extra capacity, a
 * pushed fault with a new current temperature, and power off. The second test opens the screen on
 * a device already powered off and checks that a temperature step is refused with the device's
 * reason. `touchTop` produces a tap at the top of the dial ring, `head` reads the header's
 * background colour, and `image` reads the resource id an icon's drawable was made from.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlEWaterHeaterActivity;

import org.junit.Test;

/** The electric water heater shows its state and takes temperature, microwave, capacity and power. */
public class WaterHeaterTest extends ControlTestBase {
    private static final String NAME = "Water heater";

    @Test
    public void controlsTheHeater() {
        ControlEWaterHeaterActivity heater = open(ControlEWaterHeaterActivity.class, ZB, NAME);
        assertEquals(NAME, text(heater, R.id.tv_title));
        assertEquals("60", text(heater, R.id.control_ac_tv_temp));
        // The current temperature is formatted through a string resource that takes the degree
        // text as its argument.
        assertEquals(heater.getString(R.string.gas_current_temperature, "52℃"), text(heater, R.id.tv_current_temp));
        assertEquals(heater.getString(R.string.open), text(heater, R.id.tv_power));
        // Both option icons start in their `_n` form; the taps below expect them to change away
        // from it and, for capacity, back.
        assertEquals(R.drawable.ele_weibokaiguan_n, image(heater, R.id.imb_open));
        assertEquals(R.drawable.icon_dianreshuiqi_zengrong_n, image(heater, R.id.img_zr));
        assertEquals(View.GONE, heater.findViewById(R.id.tv_alarm).getVisibility());

        click(heater, R.id.control_ac_imv_add);
        // Only the screen is checked after the increase; the decrease that follows proves the
        // server received the step by landing on 60.
        waitFor("61", () -> "61".equals(text(heater, R.id.control_ac_tv_temp)));
        click(heater, R.id.control_ac_imv_reduce);
        waitForState(ZB, NAME, "set_temperature", "60");
        waitFor("60", () -> "60".equals(text(heater, R.id.control_ac_tv_temp)));

        // Dragging the dial to its top sets the middle of 30..75.
        View dial = heater.findViewById(R.id.control_ac_tempseek);
        touchTop(dial);
        // The middle of 30..75 is 52.5, and the test expects 53 both on the server and on screen.
        waitForState(ZB, NAME, "set_temperature", "53");
        waitFor("53", () -> "53".equals(text(heater, R.id.control_ac_tv_temp)));

        click(heater, R.id.rl_weibo);
        waitFor("microwave on", () -> image(heater, R.id.imb_open) == R.drawable.ele_weibokaiguan);
        // The microwave tap is recorded on the server as "microwave_open".
        assertEquals("microwave_open", state(ZB, NAME, "microwave"));
        click(heater, R.id.rl_zr);
        waitFor("extra capacity", () -> image(heater, R.id.img_zr) == R.drawable.icon_dianreshuiqi_zengrong_h);
        click(heater, R.id.rl_zr);
        waitFor("no extra capacity", () -> image(heater, R.id.img_zr) == R.drawable.icon_dianreshuiqi_zengrong_n);
        // Two capacity taps return the server's mode to "mode_none".
        assertEquals("mode_none", state(ZB, NAME, "mode"));

        // Both values are set before a single upload, so one push carries the fault and the new
        // reading together.
        server.setDeviceState(ZB, NAME, "error", "226");
        server.setDeviceState(ZB, NAME, "curr_temperature", "48.7");
        server.uploadDevice(ZB, NAME);
        waitFor("the fault", () -> heater.findViewById(R.id.tv_alarm).getVisibility() == View.VISIBLE);
        assertEquals(heater.getString(R.string.e_water_error_1), text(heater, R.id.tv_alarm));
        // A fault changes the header's background colour, and clearing it restores the other
        // colour checked below.
        assertEquals(Color.parseColor("#FFFFA91C"), head(heater));
        // A reading of 48.7 is shown as "48℃", so the fraction is dropped rather than rounded up.
        assertEquals(heater.getString(R.string.gas_current_temperature, "48℃"), text(heater, R.id.tv_current_temp));
        server.setDeviceState(ZB, NAME, "error", "0");
        server.uploadDevice(ZB, NAME);
        waitFor("the fault gone", () -> heater.findViewById(R.id.tv_alarm).getVisibility() == View.GONE);
        assertEquals(Color.parseColor("#FF5488DD"), head(heater));

        click(heater, R.id.ib_power);
        waitFor("power off", () -> heater.getString(R.string.close).equals(text(heater, R.id.tv_power)));
        assertEquals("off", state(ZB, NAME, "power"));
        click(heater, R.id.control_ac_imv_back);
        assertTrue(heater.isFinishing());
    }

    @Test
    public void refusedCommandShowsTheReason() {
        // Power is turned off on the server before the screen opens, so the screen starts on an
        // off device.
        server.setDeviceState(ZB, NAME, "power", "off");
        ControlEWaterHeaterActivity heater = open(ControlEWaterHeaterActivity.class, ZB, NAME);
        click(heater, R.id.control_ac_imv_add);
        waitForToast(heater.getString(R.string.control_faild) + "(power is off)");
        // The refused step leaves the set temperature at 60.
        assertEquals("60", state(ZB, NAME, "set_temperature"));
        closesWithoutDevice(ControlEWaterHeaterActivity.class);
    }

    /** A finger put down on the top of the ring and lifted there. */
    static void touchTop(View dial) {
        float x = dial.getWidth() / 2f;
        // The radius is half the smaller side minus 11 dp minus 2 px, the same ring
        // `ThermostatTest.touchDial` uses at fraction 0.5: a 400×300 view at density 2 gives 150 −
        // 22 − 2 = 126, so the tap lands at (200, 24).
        float y = dial.getHeight() / 2f - (Math.min(dial.getWidth(), dial.getHeight()) / 2f
                - 11 * dial.getResources().getDisplayMetrics().density - 2);
        long now = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart with no moves form a tap, not a drag.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int head(ControlEWaterHeaterActivity a) {
        // Assumes the header's background is a plain `ColorDrawable`; any other drawable type
        // makes the cast throw.
        return ((ColorDrawable) a.findViewById(R.id.rl_head).getBackground()).getColor();
    }

    private static int image(ControlEWaterHeaterActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
