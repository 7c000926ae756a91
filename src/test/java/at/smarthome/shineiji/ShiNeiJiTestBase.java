/*
 * Helpers for the indoor unit tests. One opens a unit's home page by clicking its name in the
 * device chooser. The other binds a device to the test account over a raw socket, as a second
 * phone would. home(String) calls chooser(), clickText, runStartedServices() and startNext() in
 * that order.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertTrue;

import at.gateway.phone.AppTestBase;
import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Opens the indoor unit's home from the device chooser, as a user does.
 */
public abstract class ShiNeiJiTestBase extends AppTestBase {
    /**
     * Device id of the indoor unit, passed to server lookups such as friendName and friendsOf.
     */
    protected static final String GATEWAY = "gw0001";

    protected SNHomePageActivity home() {
        return home("Living room unit");
    }

    protected SNHomePageActivity home(String unit) {
        ChoiseBigDevicesActivity chooser = chooser();
        clickText(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), unit);
        // The services the click started are run before the home page is taken.
        runStartedServices();
        return startNext(SNHomePageActivity.class);
    }

    /** The account binds the device on another phone, before this one logs in. */
    protected void bindFromAnotherPhone(String device, String name, String type) throws Exception {
        // Talks to the server's line protocol directly: one JSON object per line, written and read
        // as UTF-8, each reply read as one line.
        try (Socket s = new Socket("127.0.0.1", server.port())) {
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out.write(new JSONObject().put("cmd", "login").put("from_username", ACCOUNT).put("password", PASSWORD) + "\n");
            out.flush();
            // The login reply must contain success before add_friend is sent.
            assertTrue(in.readLine().contains("success"));
            out.write(new JSONObject().put("cmd", "add_friend").put("to_username", device)
                    .put("friend_name", name).put("type", type) + "\n");
            out.flush();
            String reply;
            // Replies can be mixed with pushes, so lines are read and dropped until one names the
            // add_friend command; only that line is checked for success.
            while (!(reply = in.readLine()).contains("\"add_friend\"")) {
                // pushes that come at login (the account's community)
            }
            assertTrue(reply.contains("success"));
        }
    }
}
