/*
 * Checks that the temperature/humidity sensor and the noise sensor screens show their readings and
 * update when the server uploads new state. It also checks that both screens close without a
 * device. Each reading is awaited, because it only changes after an upload.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlNoiseSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempWetSensorActivity;

import org.junit.Test;

/** The noise and the temperature/humidity sensors show their readings. */
public class SensorReadingsTest extends ControlTestBase {

    @Test
    public void temperatureAndHumidityFollowUploads() {
        ControlTempWetSensorActivity screen = open(ControlTempWetSensorActivity.class, ZB, "Climate sensor");
        // Initial readings of 23° and 48%.
        waitFor("the readings", () -> "23°".equals(text(screen, R.id.tv_temp)) && "48%".equals(text(screen, R.id.tv_humidity)));
        server.setDeviceState(ZB, "Climate sensor", "temperature", "30.2");
        server.uploadDevice(ZB, "Climate sensor");
        // A temperature of 30.2 shows as "30°", with no decimals.
        waitFor("the new temperature", () -> "30°".equals(text(screen, R.id.tv_temp)));
    }

    @Test
    public void noiseLevelFollowsUploads() {
        ControlNoiseSensorActivity screen = open(ControlNoiseSensorActivity.class, GATEWAY, "Noise sensor");
        assertEquals("Noise sensor", text(screen, R.id.tv_title));
        // Initial noise of 38 with the normal background.
        assertEquals("38", text(screen, R.id.tv_fenbei));
        assertEquals(R.drawable.noise_bg_normal, image(screen, R.id.iv_status));
        server.setDeviceState(GATEWAY, "Noise sensor", "noise", "72");
        // exceed set to true switches the status image to the error background once 72 is shown.
        server.setDeviceState(GATEWAY, "Noise sensor", "exceed", "true");
        server.uploadDevice(GATEWAY, "Noise sensor");
        waitFor("the loud reading", () -> "72".equals(text(screen, R.id.tv_fenbei)));
        assertEquals(R.drawable.noise_bg_error, image(screen, R.id.iv_status));
        click(screen, R.id.control_ac_imv_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screensCloseWithoutDevice() {
        closesWithoutDevice(ControlTempWetSensorActivity.class);
        closesWithoutDevice(ControlNoiseSensorActivity.class);
    }

    private static int image(Activity a, int id) {
        // Resource id the status image's drawable was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
