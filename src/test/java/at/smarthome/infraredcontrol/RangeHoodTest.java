/*
 * Drives the range hood screen through power, the three toggles, the four-part fan-speed pad, a
 * fault and power off, checking both the server's state and the icons and labels. Toggles are
 * refused while the hood is off, so power comes on first. The pad is tapped at four points around
 * its centre, and the marked region is read from the pad by reflection. A tap in the centre must
 * send nothing.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlRangeHoodActivity;

import java.lang.reflect.Field;

import org.junit.Test;

/** The range hood shows and switches its power, fan speed, delayed off, lamp and clean. */
public class RangeHoodTest extends ControlTestBase {
    /**
     * Used to open the screen and to read and set the hood's state on the server.
     */
    private static final String HOOD = "Range hood";

    @Test
    public void everyControlChangesTheHood() {
        ControlRangeHoodActivity s = open(ControlRangeHoodActivity.class, ZB, HOOD);
        assertEquals(HOOD, text(s, R.id.tv_title));
        // Initial display: power off, pad region 3 marked and the delay icon light.
        assertEquals(s.getString(R.string.close), text(s, R.id.tv_power));
        assertEquals(3, selected(s));
        assertEquals(R.drawable.range_hood_delayed_light, image(s, R.id.iv_1));

        // The hood is off: a toggle is refused with the hood's reason.
        click(s, R.id.rl1);
        waitForToast(s.getString(R.string.control_faild) + "(power is off)");

        click(s, R.id.ib_power);
        waitForState(ZB, HOOD, "power", "on");
        waitFor("power on", () -> s.getString(R.string.open).equals(text(s, R.id.tv_power)));

        // Each toggle waits for the server value and then for the icon. Delay is turned on here
        // and off again in the fourth call.
        toggle(s, R.id.rl1, R.id.iv_1, "delay", "delay_open", R.drawable.range_hood_delayed_dark);
        toggle(s, R.id.rl2, R.id.iv_2, "light", "light_open", R.drawable.range_hood_lamp_dark);
        toggle(s, R.id.rl3, R.id.iv_3, "clean", "clean_open", R.drawable.range_hood_clean_dark);
        toggle(s, R.id.rl1, R.id.iv_1, "delay", "delay_close", R.drawable.range_hood_delayed_light);

        // The points lie at 70% of the smaller half-size from the centre, so they stay inside the
        // pad. For a 400 x 300 pad, r = 105 and the top point is (200, 45).
        View pad = s.findViewById(R.id.iv_control);
        float c = pad.getWidth() / 2f;
        float m = pad.getHeight() / 2f;
        float r = Math.min(c, m) * 0.7f;
        // Top, right, bottom and left give middle, height, height_h and low, and mark regions 0 to
        // 3 in that order.
        speed(s, c, m - r, "wind_speed_middle", 0);
        speed(s, c + r, m, "wind_speed_height", 1);
        speed(s, c, m + r, "wind_speed_height_h", 2);
        speed(s, c - r, m, "wind_speed_low", 3);
        // The centre sends nothing.
        server.clearReceived();
        tap(pad, c, m);
        // Gives any command from the centre tap time to arrive before the count is checked.
        settle(300);
        assertEquals(0, server.received().size());

        // Error 4 shows its own text in the alarm line.
        server.setDeviceState(ZB, HOOD, "error", "4");
        server.uploadDevice(ZB, HOOD);
        waitFor("the fault", () -> s.findViewById(R.id.tv_alarm).getVisibility() == View.VISIBLE
                && s.getString(R.string.rang_hood_error_4).equals(text(s, R.id.tv_alarm)));

        click(s, R.id.ib_power);
        waitForState(ZB, HOOD, "power", "off");
        waitFor("power off", () -> s.getString(R.string.close).equals(text(s, R.id.tv_power)));
        click(s, R.id.control_ac_imv_back);
        assertTrue(s.isFinishing());
    }

    @Test
    public void closesWithoutDevice() {
        closesWithoutDevice(ControlRangeHoodActivity.class);
    }

    private void toggle(ControlRangeHoodActivity s, int row, int icon, String field, String value, int drawable) {
        // Taps a row, waits for the server field to take the value, then waits for the row's icon.
        click(s, row);
        waitForState(ZB, HOOD, field, value);
        waitFor(field + " icon", () -> image(s, icon) == drawable);
    }

    private void speed(ControlRangeHoodActivity s, float x, float y, String value, int region) {
        // Taps the pad at a point, waits for the wind_speed value, then waits until the pad marks
        // the given region.
        tap(s.findViewById(R.id.iv_control), x, y);
        waitForState(ZB, HOOD, "wind_speed", value);
        waitFor(value + " marked", () -> selected(s) == region);
    }

    private static void tap(View v, float x, float y) {
        // A down event and an up event 50 ms later at the same point make a single tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int image(ControlRangeHoodActivity s, int id) {
        // Resource id the icon's drawable was created from.
        return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The fan-speed region the pad marks (it draws it in the highlight colour). */
    private static int selected(ControlRangeHoodActivity s) {
        try {
            // getDeclaredField looks only at the pad's own class, so the field must be declared
            // there and not in a superclass. Any reflection failure becomes an AssertionError and
            // fails the test.
            Field f = s.findViewById(R.id.iv_control).getClass().getDeclaredField("currentSelect");
            f.setAccessible(true);
            return f.getInt(s.findViewById(R.id.iv_control));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
