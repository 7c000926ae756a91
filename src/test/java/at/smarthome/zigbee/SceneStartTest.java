package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

/** Tapping a scene on the home page starts it: ring, then the check mark. */
public class SceneStartTest extends ZigbeeTestBase {

    /** Whether a row of the scene strip with that name shows the view. */
    private static boolean shows(RecyclerView strip, String scene, int id) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View row = strip.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_scenename);
            if (scene.equals(name.getText().toString()) && row.findViewById(id).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private JsonObject lamp() {
        return server.device(ZB, "Lamp").getAsJsonObject("dev_state");
    }

    @Test
    public void tappedSceneRingsThenShowsItsCheckMark() {
        ZBHomePageActivity home = home();
        RecyclerView strip = home.findViewById(R.id.rc_scene);
        waitFor("the scenes", () -> find(strip, "Welcome home") != null && find(strip, "Good night") != null);
        assertEquals("off", lamp().get("power").getAsString());

        // "Welcome home" takes 2 s: lamp on at once, curtain open after 1 s, lamp to 80 after 1 s more.
        View row = (View) find(strip, "Welcome home").getParent();
        long tapped = SystemClock.uptimeMillis();
        row.findViewById(R.id.img_scenelogo).performClick();
        // The ring turns until the check mark shows (times are the app's clock).
        long end = System.currentTimeMillis() + 10000;
        while (!shows(strip, "Welcome home", R.id.img_start_success)) {
            assertTrue(shows(strip, "Welcome home", R.id.circle_bar));
            assertTrue("no check mark", System.currentTimeMillis() < end);
            settle(20);
        }
        assertTrue(SystemClock.uptimeMillis() - tapped >= 2000);
        assertFalse(shows(strip, "Welcome home", R.id.circle_bar));
        assertFalse(shows(strip, "Good night", R.id.img_start_success));
        waitFor("the lamp on at 80", () -> "on".equals(lamp().get("power").getAsString())
                && lamp().get("value").getAsInt() == 80);

        waitFor("the check mark to go", () -> !shows(strip, "Welcome home", R.id.img_start_success));
    }
}
