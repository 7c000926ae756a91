/*
 * Tests the fresh-air screen. Each of the three wind buttons stores a wind_speed value on the
 * server and moves the underline, the button colour and the name label. The switch toggles power,
 * back finishes, and a start with no extras finishes at once. The second test opens the gateway's
 * unit and shows that a report from the ceiling light leaves this screen alone, and that power
 * still toggles afterwards. wind pairs a click with waits on server and screen, then calls
 * assertWind to check the single highlight.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import at.smarthome.infraredcontrol.ui.main.controlui.ControllNewTrendActivity;

import org.junit.Test;

/** The fresh-air system shows and sets its wind speed and power. */
public class FreshAirTest extends ControlTestBase {
    private static final String NAME = "Fresh air";

    @Test
    public void setsWindAndPower() {
        ControllNewTrendActivity f = open(ControllNewTrendActivity.class, ZB, NAME);
        assertEquals(NAME, text(f, R.id.tv_title));
        assertEquals(f.getString(R.string.opend), text(f, R.id.tvstate));
        // The hub's unit starts on the low speed with the first underline.
        assertWind(f, R.id.line1, R.id.bt_weak_wind, R.string.breeze);

        wind(f, R.id.bt_middle_wind, "wind_speed_middle", R.id.line2, R.string.stroke);
        wind(f, R.id.bt_strong_wind, "wind_speed_height", R.id.line3, R.string.strong_strong);
        // The run ends back on the starting speed.
        wind(f, R.id.bt_weak_wind, "wind_speed_low", R.id.line1, R.string.breeze);

        click(f, R.id.imgswitch);
        waitForState(ZB, NAME, "power", "off");
        waitFor("power off", () -> f.getString(R.string.closed).equals(text(f, R.id.tvstate)));
        click(f, R.id.imgswitch);
        waitForState(ZB, NAME, "power", "on");
        waitFor("power on", () -> f.getString(R.string.opend).equals(text(f, R.id.tvstate)));
        click(f, R.id.control_curtain_imv_back);
        assertTrue(f.isFinishing());

        // The intent carries no extras at all, unlike the empty Bundle in closesWithoutDevice, and
        // the screen still finishes.
        ControllNewTrendActivity none = start(ControllNewTrendActivity.class, new Intent(app, ControllNewTrendActivity.class));
        assertTrue(none.isFinishing());
    }

    @Test
    public void otherDevicesReportsLeaveTheScreenAlone() {
        // The gateway's unit starts off and on the middle speed, unlike the hub's.
        ControllNewTrendActivity f = open(ControllNewTrendActivity.class, GATEWAY, NAME);
        waitFor("the state", () -> f.getString(R.string.closed).equals(text(f, R.id.tvstate)));
        assertWind(f, R.id.line2, R.id.bt_middle_wind, R.string.stroke);

        // The ceiling light (on) reports while this screen is open.
        server.uploadDevice(GATEWAY, "Ceiling light");
        // A fixed wait is used because the check is that nothing changes.
        settle(500);
        assertEquals(f.getString(R.string.closed), text(f, R.id.tvstate));

        click(f, R.id.imgswitch);
        waitForState(GATEWAY, NAME, "power", "on");
        waitFor("power on", () -> f.getString(R.string.opend).equals(text(f, R.id.tvstate)));
        // The click reached only the fresh-air unit; the light's stored power is untouched.
        assertEquals("on", state(GATEWAY, "Ceiling light", "power"));
    }

    private void wind(ControllNewTrendActivity f, int button, String value, int line, int label) {
        click(f, button);
        waitForState(ZB, NAME, "wind_speed", value);
        // Waiting for the underline ensures the screen has updated before the full check.
        waitFor(value + " shown", () -> f.findViewById(line).getVisibility() == View.VISIBLE);
        assertWind(f, line, button, label);
    }

    /** Only that speed's underline shows, its button is marked and its name is shown. */
    private static void assertWind(ControllNewTrendActivity f, int line, int button, int label) {
        // Exactly the given underline is visible and the other two are gone.
        for (int l : new int[]{R.id.line1, R.id.line2, R.id.line3}) {
            assertEquals(l == line ? View.VISIBLE : View.GONE, f.findViewById(l).getVisibility());
        }
        for (int b : new int[]{R.id.bt_weak_wind, R.id.bt_middle_wind, R.id.bt_strong_wind}) {
            assertEquals(Color.parseColor(b == button ? "#009688" : "#757575"), ((Button) f.findViewById(b)).getCurrentTextColor());
        }
        assertEquals(f.getString(label), text(f, R.id.tv_name));
    }
}
