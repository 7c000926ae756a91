package at.smarthome.shineiji;

import static at.smarthome.shineiji.UnitPages.page;
import static at.smarthome.shineiji.UnitPages.row;
import static at.smarthome.shineiji.UnitPages.shown;
import static at.smarthome.shineiji.UnitPages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The first load asks again until rooms, devices and scenes have answered; pull to refresh. */
@Config(qualifiers = "w360dp-h3000dp")
public class RefreshTest extends ShiNeiJiTestBase {

    private int roomQueries() {
        int n = 0;
        for (String line : server.received()) {
            if (line.contains("\"room_manager\"") && line.contains("\"query\"")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Drags a finger down the page from its top, as a pull to refresh. The spinner's own
     * animation, which then calls the listener, only runs when views are drawn, so the listener is
     * called here.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 21 * 16, MotionEvent.ACTION_UP, x, 10 + 20 * 40, 0));
        assertTrue("the pull starts a refresh", layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theFirstLoadAsksAgainUntilAllAnswerAndAPullReloads() throws Exception {
        ChoiseBigDevicesActivity chooser = chooser();
        server.setOnline(GATEWAY, false);
        clickText(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "Living room unit");
        runStartedServices();
        SNHomePageActivity home = startNext(SNHomePageActivity.class);
        SwipeRefreshLayout swipe = home.findViewById(R.id.activity_main_swipe_refresh_layout);
        settle(1000);
        assertEquals(1, roomQueries());
        assertTrue(texts(page(home), R.id.tv_device_name).isEmpty());
        assertTrue(swipe.isRefreshing());

        // The unit comes back: the next try, 2.5 s after the screen opened, fills the home.
        server.setOnline(GATEWAY, true);
        waitFor("the devices", () -> texts(page(home), R.id.tv_device_name).size() == 15);
        waitFor("the scenes", () -> texts(home.findViewById(R.id.rc_scene), R.id.tv_scenename).size() == 3);
        waitFor("the room tabs", () -> texts(home.findViewById(R.id.main_recyclerView), R.id.txt_item).size() == 5);
        assertEquals(2, roomQueries());
        assertFalse(swipe.isRefreshing());
        // Everything answered: no more tries.
        settle(3000);
        assertEquals(2, roomQueries());

        // A change the unit did not upload shows after a pull.
        server.setDeviceState(GATEWAY, "Ceiling light", "power", "off");
        settle(500);
        assertEquals("On", shown(row(page(home), "Ceiling light"), R.id.tv_state));
        pull(swipe);
        waitFor("the reloaded light", () -> "Off".equals(shown(row(page(home), "Ceiling light"), R.id.tv_state)));
        assertEquals(3, roomQueries());
        waitFor("the spinner to stop", () -> !swipe.isRefreshing());
    }
}
