package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import at.gateway.phone.Gesture;
import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Home, sleep and out from the title-bar popup; disarm with the gesture password. */
public class SecurityModeTest extends ZigbeeTestBase {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private boolean playing(int raw) {
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == raw && p.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private String mode() {
        return server.hubField(ZB, "security_mode").getAsString();
    }

    /** Taps disarm and draws the code on the gesture screen, whose answer goes back to the home. */
    private void disarm(ZBHomePageActivity home, String code) {
        chooseMode(home, R.id.bt_disarm);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        CustomGestureLockActivity lock = start(CustomGestureLockActivity.class, asked.intent);
        settle(200);
        Gesture.draw((GestureLockView) lock.findViewById(R.id.gv), code);
        assertTrue(lock.isFinishing());
        shadowOf(home).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
    }

    @Test
    public void armsHomeSleepAndOutThenDisarms() {
        ZBHomePageActivity home = home();
        waitFor("the disarmed icon", () -> titleIcon(home) == R.drawable.safety_disarm);

        // An open door: arming asks first, "ignore" arms all the same.
        server.setDeviceState(ZB, "Front door", "power", "open");
        chooseMode(home, R.id.bt_home);
        waitFor("the sensors dialog", () -> ShadowDialog.getLatestDialog() instanceof DelConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(find(content, home.getString(R.string.notice_sensors_error)) != null);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_del_confirm_content)).getText().toString()
                .contains("Front door"));
        assertEquals("disarm", mode());
        clickText(content, home.getString(R.string.ignore));
        waitFor("home mode", () -> titleIcon(home) == R.drawable.safety_home && playing(R.raw.zaijia));
        assertFalse(dialog.isShowing());
        assertEquals("home", mode());
        server.setDeviceState(ZB, "Front door", "power", "close");

        chooseMode(home, R.id.bt_sleep);
        waitFor("sleep mode", () -> titleIcon(home) == R.drawable.safety_sleep && playing(R.raw.jiuqing));
        assertEquals("sleep", mode());

        // Out takes effect after the coordinator's delay (10 s in the seed), counted down in the title.
        chooseMode(home, R.id.bt_leave);
        TextView countdown = home.findViewById(R.id.tv_timedelay);
        waitFor("the countdown", () -> countdown.getVisibility() == View.VISIBLE
                && countdown.getText().toString().matches("\\([5-9]s\\)"));
        assertEquals(R.drawable.safety_out, titleIcon(home));
        assertFalse(playing(R.raw.waichu));
        settle(8000);
        waitFor("out mode", () -> playing(R.raw.waichu) && countdown.getVisibility() == View.GONE);
        assertEquals("out", mode());

        disarm(home, "1235789");
        waitFor("disarmed", () -> titleIcon(home) == R.drawable.safety_disarm);
        assertEquals("disarm", mode());
    }

    @Test
    public void wrongGesturePasswordKeepsItArmed() {
        ZBHomePageActivity home = home();
        waitFor("the disarmed icon", () -> titleIcon(home) == R.drawable.safety_disarm);
        chooseMode(home, R.id.bt_home);
        waitFor("home mode", () -> titleIcon(home) == R.drawable.safety_home && "home".equals(mode()));

        disarm(home, "14789");
        waitForToast(home.getString(R.string.pass_wrong));
        settle(300);
        assertEquals(R.drawable.safety_home, titleIcon(home));
        assertEquals("home", mode());
    }
}
