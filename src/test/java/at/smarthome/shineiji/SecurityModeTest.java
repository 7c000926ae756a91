/*
 * Drives the security modes from the home page title bar against the fake server, checking the
 * title icon, the security_mode the server stores and which voice prompt plays. Before each test,
 * every media player created is given a data source and collected in players, and playing() looks
 * among them for a started player on a given raw resource. disarm() picks disarm and answers the
 * gesture lock screen with a code: the first test's code is accepted, the second test's is refused
 * and the mode stays armed. The last test binds a second unit and looks for the out-delay
 * countdown in the title bar after a visit to the community tab.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Home, sleep and out from the title bar's popup, sensors in trouble, disarm with the gesture password. */
public class SecurityModeTest extends ShiNeiJiTestBase {
    /**
     * Each test starts with an empty list, since JUnit makes a new instance for each test; the
     * create listener fills it.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void sounds() {
        // Each source is reported as 60 seconds long and ready at once, so prompts stay started
        // while the waits look at them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Disarm starts a player with nothing to play: a device reports error -38 and goes on,
        // where the shadow would fail for want of media info.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.doSetDataSource(DataSource.toDataSource("nothing"));
            // Players are kept in creation order, so earlier prompts stay in the list.
            players.add(shadow);
        });
    }

    private boolean playing(int raw) {
        for (ShadowMediaPlayer p : players) {
            // Only a started player counts, so a prompt that was stopped or finished no longer
            // matches.
            if (p.getSourceResId() == raw && p.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private String mode() {
        return server.hubField(GATEWAY, "security_mode").getAsString();
    }

    /** Taps disarm; the gesture screen it opens answers with the drawn code. */
    private void disarm(SNHomePageActivity home, String code) {
        chooseMode(home, R.id.bt_disarm);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomGestureLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The gesture screen is started for a result with the flag extra 5; the code travels back
        // in the pass extra.
        assertEquals(5, asked.intent.getIntExtra("flag", 0));
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("pass", code));
    }

    @Test
    public void armsFromTheTitleBarAndDisarmsWithTheGesture() {
        SNHomePageActivity home = home();
        waitFor("the disarmed icon", () -> titleIcon(home) == R.drawable.safety_disarm);

        // An open door: arming lists it first, "ignore" arms all the same.
        server.setDeviceState(GATEWAY, "Hall door", "power", "open");
        chooseMode(home, R.id.bt_home);
        waitFor("the sensors dialog", () -> ShadowDialog.getLatestDialog() instanceof DelConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(find(content, home.getString(R.string.notice_sensors_error)) != null);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_del_confirm_content)).getText().toString()
                .contains("Hall door"));
        // With the sensors dialog open the mode has not changed yet; arming waits on the ignore
        // choice.
        assertEquals("disarm", mode());
        clickText(content, home.getString(R.string.ignore));
        waitFor("home mode", () -> titleIcon(home) == R.drawable.safety_home && playing(R.raw.zaijia));
        assertFalse(dialog.isShowing());
        assertEquals("home", mode());
        // The door is closed again so sleep and out arm without the sensors dialog.
        server.setDeviceState(GATEWAY, "Hall door", "power", "close");

        chooseMode(home, R.id.bt_sleep);
        waitFor("sleep mode", () -> titleIcon(home) == R.drawable.safety_sleep && playing(R.raw.jiuqing));
        assertEquals("sleep", mode());

        chooseMode(home, R.id.bt_leave);
        waitFor("out mode", () -> titleIcon(home) == R.drawable.safety_out && playing(R.raw.waichu));
        assertEquals("out", mode());

        disarm(home, "1235789");
        waitFor("disarmed", () -> titleIcon(home) == R.drawable.safety_disarm);
        assertEquals("disarm", mode());
        // The activity's own mode agrees with the server's.
        assertEquals("disarm", home.getMode());
    }

    @Test
    public void wrongGesturePasswordKeepsItArmed() {
        SNHomePageActivity home = home();
        chooseMode(home, R.id.bt_home);
        waitFor("home mode", () -> titleIcon(home) == R.drawable.safety_home);

        disarm(home, "14789");
        waitForToast(home.getString(R.string.disarm_pass_wrong));
        settle(300);
        // After the refusal both the icon and the stored mode still show home.
        assertEquals(R.drawable.safety_home, titleIcon(home));
        assertEquals("home", mode());
    }

    @Test
    public void outDelayCountsDownOnTheHomeTabsBarAfterTheCommunityTab() throws Exception {
        // The second unit is bound as if from another phone and its home page is opened by name.
        bindFromAnotherPhone("gw0002", "Hall unit", "gateway");
        SNHomePageActivity home = home("Hall unit");
        settle(500);
        click(home, R.id.bt2);
        waitFor("the community tab", () -> home.findViewById(R.id.tv_request_fix) != null
                && home.findViewById(R.id.tv_request_fix).isShown());
        click(home, R.id.bt1);
        // The door is closed so no sensors dialog comes before the out delay.
        server.setDeviceState("gw0002", "Entrance door", "power", "close");
        chooseMode(home, R.id.bt_leave);
        // The countdown view belongs to the title bar of the home tab that was shown again after
        // the community tab.
        TextView countdown = home.findViewById(R.id.titlebar).findViewById(R.id.tv_timedelay);
        waitFor("the countdown on the home tab", countdown::isShown);
    }
}
