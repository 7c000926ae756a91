/*
 * Opens the coordinator's scene list from the settings and waits for its three scenes. A second
 * login then adds a scene over a raw socket, and a pull to refresh must show it. Finally it checks
 * that "+" opens a blank scene editor with the delete button hidden, while tapping a row opens
 * that scene with its devices and the delete button shown.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import at.smarthome.zigbee.ui.main.SceneListActivity;
import at.smarthome.zigbee.ui.main.SceneSetActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class SceneListTest extends ZigbeeSettingsTestBase {

    @Test
    public void showsRefreshesAndOpensScenes() throws Exception {
        SceneListActivity scenes = open(settings(), R.id.bt_scene_edit, SceneListActivity.class);
        ListView list = scenes.findViewById(R.id.scene_listview);
        // The list must match exactly these three names, in this order.
        waitFor("the coordinator's scenes", () -> texts(list, R.id.tv_scene_name)
                .equals(Arrays.asList("Welcome home", "Good night", "Cool down")));

        // Another phone of the coordinator adds a scene; pulling the list down shows it.
        otherPhoneAddsScene("Movie time");
        SwipeRefreshLayout swipe = scenes.findViewById(R.id.activity_main_swipe_refresh_layout);
        pull(swipe);
        // Only membership is checked, so the new scene may sit anywhere in the list.
        waitFor("the new scene in the list", () -> texts(list, R.id.tv_scene_name).contains("Movie time"));
        waitFor("the refresh to stop", () -> !swipe.isRefreshing());

        // "+" opens an empty scene.
        click(scenes, at.smarthome.base.R.id.bt_right);
        SceneSetActivity added = startNext(SceneSetActivity.class);
        // Half a second passes before the checks, because an empty name would also be seen before
        // the editor had filled anything in.
        settle(500);
        assertEquals("", text(added, R.id.et_scene_name));
        assertFalse(added.findViewById(R.id.bt_del_scene).getVisibility() == View.VISIBLE);

        // A row opens that scene with its devices.
        clickRow(list, "Good night");
        SceneSetActivity edited = startNext(SceneSetActivity.class);
        ListView devices = edited.findViewById(R.id.lvdevice);
        waitFor("the scene's devices", () -> texts(devices, R.id.tv_devicename)
                .equals(Arrays.asList("Curtain", "TV socket", "Lamp")));
        assertEquals("Good night", text(edited, R.id.et_scene_name));
        assertTrue(edited.findViewById(R.id.bt_del_scene).getVisibility() == View.VISIBLE);
    }

    /** The second account of the coordinator adds a scene from its own phone. */
    private void otherPhoneAddsScene(String name) throws Exception {
        // A separate socket to the local server's port acts as the second phone, so the scene
        // comes from outside the app under test.
        try (Socket s = new Socket("127.0.0.1", server.port())) {
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out.write(new JSONObject().put("cmd", "login").put("from_username", "13900000002")
                    .put("password", "654321") + "\n");
            out.flush();
            // Each request is one JSON line ending in a newline, and each reply is read as one
            // line that must contain "success" before the next request is sent; the login has to
            // come first.
            assertTrue(in.readLine().contains("success"));
            JSONObject add = new JSONObject().put("msg_type", "combination_control_manager").put("command", "add")
                    .put("control_name", name).put("scene_image", "cinema").put("singles", new org.json.JSONArray());
            // The add message goes inside a to_device envelope addressed to ZB. Its empty singles
            // array makes the scene one with no devices.
            out.write(new JSONObject().put("cmd", "to_device").put("to_username", ZB).put("data", add) + "\n");
            out.flush();
            assertTrue(in.readLine().contains("success"));
        }
    }
}
