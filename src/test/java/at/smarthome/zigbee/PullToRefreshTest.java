/*
 * Pulls the home's swipe layout down with synthetic touch events. Robolectric does not end the
 * spinner animation, so the test ends it by reflection, which starts the refresh. It then waits
 * for the five queries and for changes the coordinator holds but never pushed: a new dimmer and a
 * light switched on. `asked` turns every message the server received from a given index onward
 * into "msg_type/command" strings. The index is taken after startup, so only the refresh's queries
 * are counted. The class's screen qualifier gives a 360dp-wide, 2000dp-tall screen.
 */
package at.smarthome.zigbee;

import static at.smarthome.zigbee.HomePages.expand;
import static at.smarthome.zigbee.HomePages.state;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Pulling the home down asks the coordinator for rooms, devices, scenes, groups and mode again. */
@Config(qualifiers = "w360dp-h2000dp")
public class PullToRefreshTest extends ZigbeeTestBase {

    /** A finger dragging down from the top of the view. */
    private static void pull(SwipeRefreshLayout view) {
        // All events share this down time; each move is 20 ms after the one before.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of 30 px take the finger from y = 20 to y = 620 (20 + 20 × 30), a drag
            // of 600 px.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        }
        // The lift happens at the last move's height, 20 ms after the last move (400 ms).
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, x, 620, 0));
    }

    /**
     * Robolectric plays the spinner's animation but never tells the spinner that it ended, which
     * is what starts the refresh on a device; this tells it, as drawing the last frame would.
     */
    private static void endSpinnerAnimation(ViewGroup swipe) throws Exception {
        // The spinner is found by its class's simple name, and `onAnimationEnd` is called through
        // reflection after `setAccessible`.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View child = swipe.getChildAt(i);
            if ("CircleImageView".equals(child.getClass().getSimpleName())) {
                // `getDeclaredMethod` only finds a method declared on that exact class and throws
                // `NoSuchMethodException` otherwise, which fails the test.
                Method end = child.getClass().getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
    }

    /**
     * Reads the server's received lines from `from` to the end. Each line is parsed as JSON, and
     * lines without a `data` object are left out.
     */
    private List<String> asked(int from) {
        List<String> asked = new ArrayList<>();
        List<String> received = server.received();
        for (String line : received.subList(from, received.size())) {
            JsonObject o = JsonParser.parseString(line).getAsJsonObject();
            if (o.has("data")) {
                JsonObject data = o.getAsJsonObject("data");
                asked.add(data.get("msg_type").getAsString() + "/" + data.get("command").getAsString());
            }
        }
        return asked;
    }

    @Test
    public void pullingAsksEverythingAgain() throws Exception {
        ZBHomePageActivity home = home();
        SwipeRefreshLayout swipe = home.findViewById(R.id.activity_main_swipe_refresh_layout);
        ExpandableListView all = home.findViewById(R.id.expand_list_view);
        waitFor("the kinds", () -> find(all, "Lights") != null);
        expand(all, "Lights");
        // Waits for the seeded "Off" state first, so the later "On" can only come from the
        // refresh.
        waitFor("the lights", () -> "Off".equals(state(all, "Ceiling light")));
        // Lets startup traffic arrive before the index below is taken, so `asked(before)` sees
        // only what the pull sends.
        settle(500);

        // Changed on the coordinator without an upload: only asking again shows them.
        server.addDevice(ZB, JsonParser.parseString("{\"dev_uptype\":21,\"device_name\":\"Reading lamp\","
                + "\"room_name\":\"Bedroom\",\"dev_mac_addr\":\"00124B0000A1001F\",\"dev_net_addr\":\"1A1F\","
                + "\"dev_key\":1,\"dev_class_type\":\"dimmer\",\"dev_state\":{\"power\":\"on\",\"value\":50}}")
                .getAsJsonObject());
        // Changed on the server only; the app learns of it only by querying again.
        server.setDeviceState(ZB, "Ceiling light", "power", "on");
        int before = server.received().size();

        pull(swipe);
        settle(500);
        // The settle has played the gesture's animation; ending it is what starts the refresh.
        endSpinnerAnimation(swipe);
        waitFor("the five queries", () -> asked(before).containsAll(Arrays.asList("room_manager/query",
                "device_manager/query", "combination_control_manager/query", "more_control_device/query",
                "security_mode_change/query")));
        waitFor("the new lamp", () -> "On".equals(state(all, "Reading lamp")));
        waitFor("the light as it is now", () -> "On".equals(state(all, "Ceiling light")));
        waitFor("the spinner to stop", () -> !swipe.isRefreshing());
        // Exactly five, so no query was sent twice and nothing else with a `data` object went out.
        assertEquals(5, asked(before).size());
    }
}
