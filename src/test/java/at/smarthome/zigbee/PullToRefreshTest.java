package at.smarthome.zigbee;

import static at.smarthome.zigbee.HomePages.room;
import static at.smarthome.zigbee.HomePages.state;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 5: pulling the home down asks the coordinator for rooms, devices, scenes, groups and mode again. */
@Config(qualifiers = "w360dp-h2000dp")
public class PullToRefreshTest extends ZigbeeTestBase {

    /** A finger dragging down from the top of the view. */
    private static void pull(SwipeRefreshLayout view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, x, 620, 0));
    }

    private List<String> asked(int from) {
        List<String> asked = new ArrayList<>();
        List<String> received = server.received();
        for (String line : received.subList(from, received.size())) {
            com.google.gson.JsonObject o = JsonParser.parseString(line).getAsJsonObject();
            if (o.has("data")) {
                com.google.gson.JsonObject data = o.getAsJsonObject("data");
                asked.add(data.get("msg_type").getAsString() + "/" + data.get("command").getAsString());
            }
        }
        return asked;
    }

    @Test
    public void pullingAsksEverythingAgain() {
        ZBHomePageActivity home = home();
        SwipeRefreshLayout swipe = home.findViewById(R.id.activity_main_swipe_refresh_layout);
        clickText(home.findViewById(R.id.main_recyclerView), "Bedroom");
        waitFor("the bedroom", () -> room(home, "Bedroom") != null && state(room(home, "Bedroom"), "Ceiling light") != null);
        settle(500);

        // Changed on the coordinator without an upload: only asking again shows them.
        server.addDevice(ZB, JsonParser.parseString("{\"dev_uptype\":21,\"device_name\":\"Reading lamp\","
                + "\"room_name\":\"Bedroom\",\"dev_mac_addr\":\"00124B0000A1001F\",\"dev_net_addr\":\"1A1F\","
                + "\"dev_key\":1,\"dev_class_type\":\"dimmer\",\"dev_state\":{\"power\":\"on\",\"value\":50}}")
                .getAsJsonObject());
        server.setDeviceState(ZB, "Ceiling light", "power", "on");
        int before = server.received().size();

        pull(swipe);
        waitFor("the five queries", () -> asked(before).containsAll(Arrays.asList("room_manager/query",
                "device_manager/query", "combination_control_manager/query", "more_control_device/query",
                "security_mode_change/query")));
        waitFor("the new lamp", () -> "On".equals(state(room(home, "Bedroom"), "Reading lamp")));
        waitFor("the light as it is now", () -> "On".equals(state(room(home, "Bedroom"), "Ceiling light")));
        waitFor("the spinner to stop", () -> !swipe.isRefreshing());
        assertTrue(asked(before).size() == 5);
    }
}
