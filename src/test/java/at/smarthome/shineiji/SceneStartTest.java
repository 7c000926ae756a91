package at.smarthome.shineiji;

import static at.smarthome.shineiji.UnitPages.picture;
import static at.smarthome.shineiji.UnitPages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A tapped scene starts; a scene that disarms the unit asks the gesture password first. */
public class SceneStartTest extends ShiNeiJiTestBase {

    /** The row of the scene strip showing that scene, or null. */
    private static View scene(RecyclerView strip, String name) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View row = strip.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_scenename)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static boolean shows(RecyclerView strip, String name, int id) {
        View row = scene(strip, name);
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private JsonObject light() {
        return server.device(GATEWAY, "Ceiling light").getAsJsonObject("dev_state");
    }

    private String unitMode() {
        return server.hubField(GATEWAY, "security_mode").getAsString();
    }

    private boolean sent(String text) {
        for (String line : server.received()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTappedSceneRunsAndADisarmingSceneAsksThePasswordFirst() {
        // The disarm voice is a player given nothing to play: it fails as on a device (an error
        // event, no exception).
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        SNHomePageActivity home = home();
        RecyclerView strip = home.findViewById(R.id.rc_scene);
        View title = home.findViewById(R.id.titlebar);
        waitFor("the scenes", () -> texts(strip, R.id.tv_scenename).size() == 3);

        // "Leave home": the light off at once, the unit armed (out) without a password.
        scene(strip, "Leave home").findViewById(R.id.img_scenelogo).performClick();
        assertTrue(shows(strip, "Leave home", R.id.circle_bar));
        // The check mark shows for 500 ms only: it is looked for first.
        waitFor("the check mark", () -> shows(strip, "Leave home", R.id.img_start_success));
        assertFalse(shows(strip, "Leave home", R.id.circle_bar));
        waitFor("the light off", () -> "off".equals(light().get("power").getAsString()));
        waitFor("the out icon", () -> "safety_out".equals(picture(title, R.id.ib_img)));
        assertEquals("out", unitMode());

        // "Welcome home" (light on, curtain open after 1 s) disarms the unit: nothing is sent
        // before the gesture password.
        scene(strip, "Welcome home").findViewById(R.id.img_scenelogo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomGestureLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(5, asked.intent.getIntExtra("flag", 0));
        settle(500);
        assertFalse(sent("\"command\":\"start\",\"control_name\":\"Welcome home\""));
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("pass", "1235789"));
        waitFor("the check mark", () -> shows(strip, "Welcome home", R.id.img_start_success));
        waitFor("the light on", () -> "on".equals(light().get("power").getAsString()));
        waitFor("the disarm icon", () -> "safety_disarm".equals(picture(title, R.id.ib_img)));
        assertEquals("disarm", unitMode());
        waitFor("the curtain open", () -> "open".equals(server.device(GATEWAY, "Bedroom curtain")
                .getAsJsonObject("dev_state").get("power").getAsString()));
    }
}
