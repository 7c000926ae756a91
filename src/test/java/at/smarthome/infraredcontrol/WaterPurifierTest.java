/*
 * Drives the water purifier screen for the "Water purifier" device on ZB: its initial water, TDS,
 * filter and power readings, the tips toggle, rinsing on and off, long-press filter resets, a
 * pushed update with a fault and new readings, and power off. The second test opens on a device
 * that is off and checks that a rinse tap is refused. `reset` runs the long press, reset tap and
 * wait for one tile, `tds` builds the expected TDS line from a band string and a value, and
 * `image` reads an icon's resource id.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlWaterPurifierActivity;

import org.junit.Test;

/** The water purifier shows its water and filters, rinses, resets filters, and shows faults as alarms. */
public class WaterPurifierTest extends ControlTestBase {
    private static final String NAME = "Water purifier";

    @Test
    public void controlsThePurifier() {
        ControlWaterPurifierActivity p = open(ControlWaterPurifierActivity.class, ZB, NAME);
        assertNotNull(find(p.findViewById(R.id.titlebar), NAME));
        assertEquals("0.0L", text(p, R.id.tv_y_l));
        assertEquals(p.getString(R.string.water_purifier_water_create), text(p, R.id.tv_j_l));
        assertEquals(p.getString(R.string.water_purifier_c_x_close), text(p, R.id.tv_2));
        // At a TDS of 35 the line uses the `state_you` band.
        assertEquals(tds(p, R.string.state_you, 35), text(p, R.id.tv_tds));
        assertEquals("1234L", text(p, R.id.tv_total_water));
        assertEquals("1200h", text(p, R.id.tv_pc));
        assertEquals("6000h", text(p, R.id.tv_ro));
        assertEquals("2500h", text(p, R.id.tv_c));
        assertEquals(p.getString(R.string.opend), text(p, R.id.tv_1));
        assertEquals(View.GONE, p.findViewById(R.id.tv_alarm).getVisibility());

        click(p, R.id.iv_tips);
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_tips).getVisibility());
        click(p, R.id.iv_tips);
        // The second tap hides the tips with INVISIBLE, not GONE, so they keep their space in the
        // layout.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.tv_tips).getVisibility());

        click(p, R.id.rl2);
        // `rl2` toggles rinsing, which changes the status text, the rinse label and its icon.
        waitFor("rinsing", () -> p.getString(R.string.water_purifier_c_x).equals(text(p, R.id.tv_j_l)));
        assertEquals(p.getString(R.string.water_purifier_c_x_open), text(p, R.id.tv_2));
        assertEquals(R.drawable.clean_on, image(p, R.id.iv_2));
        click(p, R.id.rl2);
        waitFor("making water", () -> p.getString(R.string.water_purifier_water_create).equals(text(p, R.id.tv_j_l)));
        // After two taps the server's work state is back to "create".
        assertEquals("create", state(ZB, NAME, "work_state"));

        // A long press offers a tile's reset; a tap elsewhere withdraws it.
        p.findViewById(R.id.ll_pc).performLongClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_clean_pc).getVisibility());
        click(p, R.id.ll_main);
        assertEquals(View.GONE, p.findViewById(R.id.iv_clean_pc).getVisibility());
        // Withdrawing the offer also clears the tile's background, which the long press had set.
        assertNull(p.findViewById(R.id.ll_pc).getBackground());
        // Values before and after each reset: 1200h becomes 4320h, 6000h becomes 8760h, 2500h
        // becomes 2880h, and 1234L becomes 0L.
        reset(p, R.id.ll_pc, R.id.iv_clean_pc, R.id.tv_pc, "4320h");
        reset(p, R.id.ll_ro, R.id.iv_clean_ro, R.id.tv_ro, "8760h");
        reset(p, R.id.ll_c, R.id.iv_clean_c, R.id.tv_c, "2880h");
        reset(p, R.id.ll_total_water, R.id.iv_total_water_clean, R.id.tv_total_water, "0L");

        // All four values are set before one upload, so a single push updates every reading and
        // the fault together.
        server.setDeviceState(ZB, NAME, "total_water", "23456");
        server.setDeviceState(ZB, NAME, "tds", "120");
        server.setDeviceState(ZB, NAME, "curr_flow_water", "1.5");
        server.setDeviceState(ZB, NAME, "error", "2");
        server.uploadDevice(ZB, NAME);
        waitFor("the fault", () -> p.findViewById(R.id.tv_alarm).getVisibility() == View.VISIBLE);
        assertEquals(p.getString(R.string.water_purifier_error_2), text(p, R.id.tv_alarm));
        assertEquals(R.drawable.water_purifier_bg1, image(p, R.id.iv_image));
        // A total of 23456 L is shown in units of 万 with one decimal, 2.3; `String.format` uses
        // the default locale, so the decimal separator matches the app's.
        assertEquals(String.format("%.1f", 2.3) + "万L", text(p, R.id.tv_total_water));
        // At 120 the band changes to `state_zhong`.
        assertEquals(tds(p, R.string.state_zhong, 120), text(p, R.id.tv_tds));
        assertEquals("1.5L", text(p, R.id.tv_y_l));
        server.setDeviceState(ZB, NAME, "error", "0");
        server.uploadDevice(ZB, NAME);
        waitFor("the fault gone", () -> p.findViewById(R.id.tv_alarm).getVisibility() == View.GONE);
        // Clearing the fault restores the normal background as well as hiding the alarm.
        assertEquals(R.drawable.water_purifier_bg, image(p, R.id.iv_image));

        click(p, R.id.rl1);
        // `rl1` is the power toggle; the screen is checked first, then the server.
        waitFor("power off", () -> p.getString(R.string.closed).equals(text(p, R.id.tv_1)));
        assertEquals("off", state(ZB, NAME, "power"));
    }

    @Test
    public void refusedCommandShowsTheReason() {
        server.setDeviceState(ZB, NAME, "power", "off");
        ControlWaterPurifierActivity p = open(ControlWaterPurifierActivity.class, ZB, NAME);
        click(p, R.id.rl2);
        waitForToast(p.getString(R.string.control_faild) + "(power is off)");
        // The refused rinse leaves the work state at "create".
        assertEquals("create", state(ZB, NAME, "work_state"));
        closesWithoutDevice(ControlWaterPurifierActivity.class);
    }

    private void reset(ControlWaterPurifierActivity p, int tile, int clean, int shown, String after) {
        p.findViewById(tile).performLongClick();
        assertEquals(View.VISIBLE, p.findViewById(clean).getVisibility());
        click(p, clean);
        // The reset icon hides as soon as it is tapped, but the new value appears only after the
        // device answers, so that is waited for.
        assertEquals(View.GONE, p.findViewById(clean).getVisibility());
        waitFor("the reset " + after, () -> after.equals(text(p, shown)));
    }

    private static String tds(ControlWaterPurifierActivity p, int band, int tds) {
        // Format arguments in order: the band text, then the TDS number.
        return p.getString(R.string.water_purifier_water_tds, p.getString(band), tds);
    }

    private static int image(ControlWaterPurifierActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
