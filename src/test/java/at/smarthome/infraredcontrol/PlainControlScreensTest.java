/*
 * Checks, for each of a fixed list of simpler control screens, that started with a device it shows
 * the device's name in its title bar and finishes from its back button, and that it closes when
 * started without a device. Devices are taken in turn from a short list, and each screen gets the
 * device's server JSON converted to Devices in its intent.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import at.smarthome.base.bean.Devices;
import at.smarthome.infraredcontrol.ui.main.controlui.*;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The plain control screens open on their device, showing its name, and go back. */
public class PlainControlScreensTest extends ControlTestBase {
    /**
     * Each screen listed here must have titlebar and img_back views, since both tests look them up
     * by id.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            AirActivity.class, ControlAcActivity.class, ControlAirPurifyActivity.class,
            ControlAmplifierActivity.class, ControlBackgroundMusicActivity.class, ControlCurtainActivity.class,
            ControlDvdActivity.class, ControlFanActivity.class, ControlHotfilmActivity.class,
            ControlLightActivity.class, ControlLoudsSpeakerActivity.class, ControlProjectorActivity.class,
            ControlSocketActivity.class, ControlSubThermosterSystemActivity.class, ControlTempActivity.class,
            ControlThermosterSystemActivity.class, ControlTvActivity.class, ControllCenterActivity.class,
            ControllLedActivity.class, DryingRacksActivity.class, LockActivity.class,
            LockOpenLogActivity.class, SjAirActivity.class);
    /**
     * Screen i gets DEVICES[i % 5]; for example ControlDvdActivity, at index 6, gets "Curtain".
     */
    private static final String[] DEVICES = {"Lamp", "Curtain", "TV socket", "Fresh air", "Thermostat"};

    @Test
    public void screensShowTheirDevice() {
        open(SCREENS.get(0), ZB, DEVICES[0]);
        for (int i = 0; i < SCREENS.size(); i++) {
            String name = DEVICES[i % DEVICES.length];
            Intent intent = new Intent(app, SCREENS.get(i));
            // The device is carried as the "devices" extra, built by parsing the server's JSON for
            // that device into Devices.
            intent.putExtra("devices", new Gson().fromJson(server.device(ZB, name).toString(), Devices.class));
            Activity screen = start(SCREENS.get(i), intent);
            // Searches the title bar for a view with the name; the failure message names the
            // screen and the device.
            assertNotNull(SCREENS.get(i).getSimpleName() + " shows " + name,
                    find(screen.findViewById(R.id.titlebar), name));
            click(screen, R.id.img_back);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void screensCloseWithoutDevice() {
        for (Class<? extends Activity> screen : SCREENS) {
            // Clears toasts from the previous screen before each check.
            ShadowToast.reset();
            closesWithoutDevice(screen);
        }
    }
}
