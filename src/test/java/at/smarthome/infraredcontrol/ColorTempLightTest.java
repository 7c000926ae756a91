/*
 * Opens the colour-temperature light on the ZigBee hub and works through +/-, the circular dial,
 * the brightness slider, the power switch and back. After each step it waits for the server's
 * dev_state field and then for the matching label. assertShows compares both labels with formatted
 * string resources, and touch sends one down/up pair at a single x. The second test switches power
 * off on the server without telling the screen. It expects the refusal reason in the failure toast
 * and the stored value unchanged.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlColorTempLightActivity;
import at.smarthome.infraredcontrol.views.CircularSeekBar;

import org.junit.Test;

/** The colour-temperature light shows and sets its colour temperature, brightness and power. */
public class ColorTempLightTest extends ControlTestBase {
    /**
     * The name by which the server holds the device, used both to open the screen and to read its
     * state.
     */
    private static final String NAME = "Colour light";

    @Test
    public void setsColourTemperatureBrightnessAndPower() {
        ControlColorTempLightActivity l = open(ControlColorTempLightActivity.class, ZB, NAME);
        assertEquals(NAME, text(l, R.id.tvtitle));
        assertEquals(l.getString(R.string.opend), text(l, R.id.tvstate));
        assertShows(l, 50, 60);
        // Shown values 50 and 60 appear as progress 49 and 59, so both widgets run one below the
        // shown value.
        assertEquals(49, ((CircularSeekBar) l.findViewById(R.id.control_light_tempseek)).getProgress());
        assertEquals(59, ((SeekBar) l.findViewById(R.id.seekbar)).getProgress());

        // + and - step the colour temperature by 10.
        click(l, R.id.control_light_imv_add);
        // The colour temperature is stored under "color_brightness"; 50 plus one step of 10 gives
        // "60".
        waitForState(ZB, NAME, "color_brightness", "60");
        waitFor("60 shown", () -> l.getString(R.string.color_temp_light, 60).equals(text(l, R.id.tv_color_value)));
        click(l, R.id.control_light_imv_reduce);
        waitForState(ZB, NAME, "color_brightness", "50");
        waitFor("50 shown", () -> l.getString(R.string.color_temp_light, 50).equals(text(l, R.id.tv_color_value)));
        // Progress 20 of the 0..99 dial is colour temperature 21.
        ThermostatTest.touchDial(l.findViewById(R.id.control_light_tempseek), 20 / 99f);
        waitForState(ZB, NAME, "color_brightness", "21");
        waitFor("21 shown", () -> l.getString(R.string.color_temp_light, 21).equals(text(l, R.id.tv_color_value)));

        // Letting go at the slider's right end asks for full brightness and shows it at once.
        SeekBar bar = l.findViewById(R.id.seekbar);
        // An x of the width plus 10 lies past the track's end, so the slider clamps to its
        // maximum.
        touch(bar, bar.getWidth() + 10);
        // This is asserted before waiting on the server, so the label must be set locally on
        // release.
        assertEquals(l.getString(R.string.color_bri, 100), text(l, R.id.tv_bri));
        waitForState(ZB, NAME, "brightness", "100");
        assertShows(l, 21, 100);

        click(l, R.id.imgswitch);
        waitForState(ZB, NAME, "power", "off");
        waitFor("power off", () -> l.getString(R.string.closed).equals(text(l, R.id.tvstate)));
        // While off, both labels read 0 and the +, - and slider controls are disabled.
        assertShows(l, 0, 0);
        assertFalse(l.findViewById(R.id.control_light_imv_add).isEnabled());
        assertFalse(l.findViewById(R.id.control_light_imv_reduce).isEnabled());
        assertFalse(bar.isEnabled());
        click(l, R.id.imgswitch);
        waitFor("power on", () -> l.getString(R.string.opend).equals(text(l, R.id.tvstate)));
        // Power on brings back 21 and 100, the values from before power-off, not zeros.
        assertShows(l, 21, 100);
        assertTrue(bar.isEnabled());
        click(l, R.id.control_light_imv_back);
        assertTrue(l.isFinishing());
    }

    @Test
    public void refusedCommandShowsTheReason() {
        ControlColorTempLightActivity l = open(ControlColorTempLightActivity.class, ZB, NAME);
        // Switched off elsewhere, unknown to this screen.
        server.setDeviceState(ZB, NAME, "power", "off");
        // The screen still believes the light is on, so it sends the step and the server refuses
        // with "power is off", which is appended to the failure text.
        click(l, R.id.control_light_imv_add);
        waitForToast(l.getString(R.string.control_faild) + "(power is off)");
        assertEquals("50", state(ZB, NAME, "color_brightness"));
        // Also checks that a start without a device extra closes the screen.
        closesWithoutDevice(ControlColorTempLightActivity.class);
    }

    private static void assertShows(ControlColorTempLightActivity l, int colour, int brightness) {
        assertEquals(l.getString(R.string.color_temp_light, colour), text(l, R.id.tv_color_value));
        assertEquals(l.getString(R.string.color_bri, brightness), text(l, R.id.tv_bri));
    }

    /** A finger put down on the slider at x and lifted there. */
    private static void touch(View bar, float x) {
        // The vertical middle keeps the touch inside the bar's height.
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, so they form a single gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
