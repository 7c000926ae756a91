/*
 * Walks through the community tab's remote door features: a temporary password for a door machine
 * with WeChat and QQ sharing, then remote opening with its ring, timeout, retry and fallback to a
 * password. The choreographer is paused, so frames and timers advance only as pass moves the main
 * looper's clock in 100 ms steps. WXAPIFactory.sent and Tencent.shared collect the share requests
 * and are static, so they are cleared first. openTab sets the inherited home field that machines
 * then uses to open each list. The server's hub fields hold the door machines' passwords and open
 * counts that the test checks.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.shineiji.ui.shineiji.RemoteAccessActivity;
import at.smarthome.shineiji.ui.shineiji.RemoteAccessPasswordActivity;
import at.smarthome.shineiji.ui.shineiji.RemoteUserOpenActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

public class RemoteDoorTest extends ShiNeiJiSettingsTestBase {
    @Test
    public void temporaryPasswordAndRemoteOpening() {
        // Frames run as the clock goes, so the ring takes its 10 s.
        ShadowChoreographer.setPaused(true);
        WXAPIFactory.sent.clear();
        Tencent.shared.clear();
        openTab();

        // The machines; a temporary password for the first door machine, shared.
        RemoteAccessActivity machines = machines(R.id.tv_pass_open);
        RecyclerView rows = machines.findViewById(R.id.rc_view);
        // In password mode the rows hide their monitor part; at 597, in remote-opening mode, it is
        // visible.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ll_monitor).getVisibility());
        // With the unit offline the page opens with no password, so both share buttons only toast
        // get_pass_first.
        server.setOnline(GATEWAY, false);
        rows.getChildAt(0).performClick();
        RemoteAccessPasswordActivity password = startNext(RemoteAccessPasswordActivity.class);
        settle(500);
        assertEquals("", text(password, R.id.tv_pass));
        click(password, R.id.img_weixin_share);
        assertEquals(app.getString(R.string.get_pass_first), toast());
        click(password, R.id.img_qq_share);
        assertEquals(app.getString(R.string.get_pass_first), toast());
        server.setOnline(GATEWAY, true);
        // Back online, bt_right asks for a password; the wait ends once six digits show.
        click(password, R.id.bt_right);
        waitFor("the password", () -> text(password, R.id.tv_pass).matches("\\d{6}"));
        String pass = text(password, R.id.tv_pass);
        // The server keeps the new password as the last entry of the first door machine's
        // temp_pwds.
        JsonArray given = server.hubField(GATEWAY, "door_machines").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("temp_pwds");
        assertEquals(pass, given.get(given.size() - 1).getAsJsonObject().get("temp_pwd").getAsString());
        // The warning is remote_pass_warn_1 followed by remote_pass_warn_2 formatted with 24.
        String warn = app.getString(R.string.remote_pass_warn_1) + String.format(app.getString(R.string.remote_pass_warn_2), 24);
        assertEquals(warn, text(password, R.id.tv_warn));
        click(password, R.id.img_weixin_share);
        assertEquals(1, WXAPIFactory.sent.size());
        // WeChat gets a text message holding the password, with the warning as its description,
        // sent to a chat session.
        SendMessageToWX.Req req = WXAPIFactory.sent.get(0);
        assertEquals(pass, ((WXTextObject) req.message.mediaObject).text);
        assertEquals(warn, req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        click(password, R.id.img_qq_share);
        assertEquals(1, Tencent.shared.size());
        Bundle qq = Tencent.shared.get(0);
        // The QQ title is the "pass" string, a colon, then the password.
        assertEquals(app.getString(R.string.pass) + ":" + pass, qq.getString("title"));
        assertEquals(warn, qq.getString("summary"));

        // Remote opening: the ring, then success.
        machines = machines(R.id.tv_user_open);
        rows = machines.findViewById(R.id.rc_view);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ll_monitor).getVisibility());
        rows.getChildAt(0).findViewById(R.id.iv_opendoor).performClick();
        // The row starts the open screen for a result; the test builds that screen from the same
        // intent.
        RemoteUserOpenActivity open = start(RemoteUserOpenActivity.class,
                shadowOf(machines).getNextStartedActivityForResult().intent);
        waitFor("the door to open", () -> app.getString(R.string.remote_user_open_success).equals(text(open, R.id.tv_warn)));
        assertEquals(View.GONE, open.findViewById(R.id.tv_try_again).getVisibility());
        // The server counts the opens per machine.
        assertEquals(1, machine(0).get("opened").getAsInt());

        // A machine that does not answer: the ring runs out, then "try again" opens it.
        server.setOnline("dm0002", false);
        rows.getChildAt(1).findViewById(R.id.iv_opendoor).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(machines).getNextStartedActivityForResult();
        RemoteUserOpenActivity failing = start(RemoteUserOpenActivity.class, asked.intent);
        // After 9 s the ring text still shows; by 11 s the failure text and both fallback buttons
        // show.
        pass(9);
        assertEquals(app.getString(R.string.start_remote_user_open), text(failing, R.id.tv_warn));
        pass(2);
        assertEquals(app.getString(R.string.start_remote_user_faild), text(failing, R.id.tv_warn));
        assertEquals(View.VISIBLE, failing.findViewById(R.id.tv_try_again).getVisibility());
        assertEquals(View.VISIBLE, failing.findViewById(R.id.tv_try_other_way).getVisibility());
        server.setOnline("dm0002", true);
        click(failing, R.id.tv_try_again);
        // Try again shows the ring text again at once, before the now-online machine answers.
        assertEquals(app.getString(R.string.start_remote_user_open), text(failing, R.id.tv_warn));
        waitFor("the door to open", () -> app.getString(R.string.remote_user_open_success).equals(text(failing, R.id.tv_warn)));
        assertEquals(1, machine(1).get("opened").getAsInt());

        // Another way: the password of that machine.
        server.setOnline("dm0002", false);
        click(failing, R.id.tv_try_again);
        pass(11);
        click(failing, R.id.tv_try_other_way);
        assertTrue(failing.isFinishing());
        // Try other way finishes with a result; handing it to the machines list makes the list
        // start the password page for that machine.
        shadowOf(machines).receiveResult(asked.intent, shadowOf(failing).getResultCode(), shadowOf(failing).getResultIntent());
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(RemoteAccessPasswordActivity.class.getName(), other.getComponent().getClassName());
        RemoteAccessPasswordActivity otherWay = start(RemoteAccessPasswordActivity.class, other);
        waitFor("the password", () -> text(otherWay, R.id.tv_pass).matches("\\d{6}"));
        // The second machine has one temporary password, the one this fallback page obtained; the
        // first password went to machine 0.
        assertEquals(1, machine(1).getAsJsonArray("temp_pwds").size());
    }

    /** Lets the seconds go by on the main thread's clock, frame by frame. */
    private static void pass(int seconds) {
        // Runs seconds × 10 steps of 100 ms (9 s → 90 steps), so the paused frames and timers fire
        // along the way rather than in one jump.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the unit's home page and its community tab. */
    private void openTab() {
        home = home();
        settle(500);
        click(home, R.id.bt2);
        waitFor("the community tab", () -> home.findViewById(R.id.tv_remote_door) != null
                && home.findViewById(R.id.tv_remote_door).isShown());
        click(home, R.id.tv_remote_door);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_remote_access).getVisibility());
    }

    /** Opens the machines for one way of opening and waits for the unit's three machines. */
    private RemoteAccessActivity machines(int way) {
        // way is the entry's button id, tv_pass_open or tv_user_open.
        click(home, way);
        RemoteAccessActivity machines = startNext(RemoteAccessActivity.class);
        RecyclerView rows = machines.findViewById(R.id.rc_view);
        // Compared as an exact list, so a missing, extra or reordered machine keeps the wait
        // going.
        waitFor("the machines", () -> texts(rows, R.id.tv_name).equals(Arrays.asList(
                app.getString(R.string.door_machine) + " No. 1", app.getString(R.string.door_machine) + " No. 2",
                app.getString(R.string.wall_machine) + " No. 1")));
        return machines;
    }

    private JsonObject machine(int index) {
        // Index into the unit's door_machines on the server; index 1 is the machine the second row
        // opens, as the open count at 620 shows.
        return server.hubField(GATEWAY, "door_machines").getAsJsonArray().get(index).getAsJsonObject();
    }
}
