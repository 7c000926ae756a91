package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlThermosterActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The thermostat shows its readings and takes set temperature, humidity, mode and power. */
public class ThermostatTest extends ControlTestBase {

    @Test
    public void controlsTheZigBeeThermostat() {
        String name = "Thermostat";
        ControlThermosterActivity t = open(ControlThermosterActivity.class, ZB, name);
        assertEquals(name, text(t, R.id.tv_title));
        assertEquals("26.5℃", text(t, R.id.tv_temprature));
        assertEquals("25.0℃", text(t, R.id.tv_temprature_set));
        assertEquals("58.0%", text(t, R.id.tv_humidity));
        assertEquals(t.getString(R.string.refrigeration), text(t, R.id.tv_mode));
        assertEquals(R.drawable.thermostat_cool_dark, image(t, R.id.img_tv));
        assertEquals(t.getString(R.string.opend), text(t, R.id.tv_power));

        click(t, R.id.control_temp_imv_add);
        waitForState(ZB, name, "set_temperature", "26");
        waitFor("26 set", () -> "26.0℃".equals(text(t, R.id.tv_temprature_set)));
        click(t, R.id.control_temp_imv_reduce);
        waitForState(ZB, name, "set_temperature", "25");
        waitFor("25 set", () -> "25.0℃".equals(text(t, R.id.tv_temprature_set)));
        // The top of the 17..31 dial is 24.
        touchDial(t.findViewById(R.id.control_temp_tempseek), 0.5f);
        waitForState(ZB, name, "set_temperature", "24");
        waitFor("24 set", () -> "24.0℃".equals(text(t, R.id.tv_temprature_set)));

        // The humidity dial starts at 0 (the screen shows no set humidity).
        click(t, R.id.control_humidity_imv_add);
        waitForState(ZB, name, "set_humidity", "1");
        click(t, R.id.control_humidity_imv_reduce);
        waitForState(ZB, name, "set_humidity", "0");
        touchDial(t.findViewById(R.id.control_humidity_tempseek), 0.5f);
        waitForState(ZB, name, "set_humidity", "50");

        click(t, R.id.rl_dvd);
        waitFor("heating", () -> t.getString(R.string.makehot).equals(text(t, R.id.tv_mode)));
        assertEquals("mode_hot", state(ZB, name, "mode"));
        assertEquals(R.drawable.thermostat_hot_dark, image(t, R.id.img_hot));
        click(t, R.id.rl_tv);
        waitFor("cooling", () -> t.getString(R.string.refrigeration).equals(text(t, R.id.tv_mode)));
        assertEquals("mode_cool", state(ZB, name, "mode"));

        // Pull-to-refresh asks again and shows what the thermostat holds now.
        server.setDeviceState(ZB, name, "curr_temperature", "22.5");
        pull(t.findViewById(R.id.activity_main_swipe_refresh_layout));
        waitFor("the new reading", () -> "22.5℃".equals(text(t, R.id.tv_temprature)));
        assertFalse(((SwipeRefreshLayout) t.findViewById(R.id.activity_main_swipe_refresh_layout)).isRefreshing());

        click(t, R.id.bt_power);
        waitForState(ZB, name, "power", "off");
        waitFor("power off", () -> t.getString(R.string.closed).equals(text(t, R.id.tv_power)));
        click(t, R.id.control_temp_imv_back);
        assertTrue(t.isFinishing());
    }

    @Test
    public void indoorUnitThermostatRefusesWhileOff() {
        String name = "Air thermostat";
        ControlThermosterActivity t = open(ControlThermosterActivity.class, GATEWAY, name);
        assertEquals("27.0℃", text(t, R.id.tv_temprature));
        assertEquals("26.0℃", text(t, R.id.tv_temprature_set));
        assertEquals(t.getString(R.string.closed), text(t, R.id.tv_power));

        click(t, R.id.control_temp_imv_add);
        waitForToast(t.getString(R.string.control_faild) + "(power is off)");
        assertEquals("26", state(GATEWAY, name, "set_temperature"));

        click(t, R.id.bt_power);
        waitFor("power on", () -> t.getString(R.string.opend).equals(text(t, R.id.tv_power)));
        click(t, R.id.control_temp_imv_add);
        waitFor("27 set", () -> "27.0℃".equals(text(t, R.id.tv_temprature_set)));
        assertEquals("27", state(GATEWAY, name, "set_temperature"));

        // With the hub gone, a refresh gives up after 10 s.
        server.setOnline(GATEWAY, false);
        SwipeRefreshLayout refresh = t.findViewById(R.id.activity_main_swipe_refresh_layout);
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(t.getString(R.string.time_out), toast());
        assertFalse(refresh.isRefreshing());

        closesWithoutDevice(ControlThermosterActivity.class);
    }

    /** Puts a finger down on the dial's ring at that fraction of its travel and lifts it there. */
    static void touchDial(View dial, float fraction) {
        double angle = Math.toRadians(135 + 270 * fraction);
        float r = Math.min(dial.getWidth(), dial.getHeight()) / 2f
                - 11 * dial.getResources().getDisplayMetrics().density - 2;
        float x = dial.getWidth() / 2f + (float) (r * Math.cos(angle));
        float y = dial.getHeight() / 2f + (float) (r * Math.sin(angle));
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Drags the list down far enough to start a refresh, then draws frames: the layout calls its
     * listener when the spinner's animation ends, and view animations move only as they are drawn,
     * at the frame time the window would stamp (Robolectric draws no frames of its own).
     */
    /**
     * Drags the layout down, then draws frames until the screen has asked for the state again (a
     * busy machine may drop a drag, so it is tried again).
     */
    private void pull(View layout) {
        long asked = queries();
        Canvas canvas = new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888));
        for (int attempt = 0; attempt < 5 && queries() == asked; attempt++) {
            float x = layout.getWidth() / 2f;
            float d = layout.getResources().getDisplayMetrics().density;
            long t = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
            for (int i = 1; i <= 10; i++) {
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 10 + 30 * d * i, 0));
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10 + 300 * d, 0));
            for (int i = 0; i < 100 && queries() == asked; i++) {
                Object attachInfo = ReflectionHelpers.getField(layout, "mAttachInfo");
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                layout.draw(canvas);
                settle(20);
            }
        }
        assertTrue("the refresh asked again", queries() > asked);
    }

    private long queries() {
        return server.received().stream().filter(s -> s.contains("\"query\"")).count();
    }

    static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
