/*
 * Tests that the lock screen shows locked or unlocked and the door status, sends a lock command on
 * a tap when unlocked, and unlocks only through the gesture screen. gesture() taps the lock,
 * checks the gesture screen was started for a result, draws the password on it, and hands its OK
 * result back to the lock screen. The first test checks that a search goes out before the first
 * unlock only. The second takes the gateway offline and checks that the door stays locked with a
 * hint toast.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import at.gateway.phone.Gesture;
import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.JapanLockActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The lock shows whether it is locked, locks with a tap and unlocks with the gesture password. */
public class JapanLockTest extends ControlTestBase {
    /** The hubs' lock password in the stand-in's seed, drawn on the 3x3 dots. */
    private static final String PASSWORD = "1235789";

    @Test
    public void unlocksWithTheGestureAndLocks() {
        String lock = "Front lock";
        // Initial display: the locked icon, with the status row hidden.
        JapanLockActivity s = open(JapanLockActivity.class, ZB, lock);
        assertEquals(lock, text(s, R.id.tv_title));
        assertEquals(R.drawable.suo_off, image(s));
        assertEquals(View.GONE, s.findViewById(R.id.llStatus).getVisibility());

        // The hub has not been found yet: the gesture is followed by a search, then the unlock.
        server.clearReceived();
        // Clearing received messages first means the search check below only sees traffic from
        // this unlock.
        gesture(s, PASSWORD);
        waitForState(ZB, lock, "lock_status", "unlocking");
        assertTrue(server.received().stream().anyMatch(l -> l.contains("\"search\"")));
        // Once unlocked, the icon, the visible status row, the door text "open" and the alarm hint
        // all follow.
        waitFor("unlocked", () -> image(s) == R.drawable.suo_on
                && s.findViewById(R.id.llStatus).getVisibility() == View.VISIBLE
                && "open".equals(text(s, R.id.tv_door_status)));
        assertEquals(s.getString(R.string.open_door_alarm), text(s, R.id.tv_doorStatusHint));

        // When unlocked, a tap on the lock sends the lock command directly, with no gesture
        // screen.
        click(s, R.id.iv_finger);
        waitForState(ZB, lock, "lock_status", "locking");
        waitFor("locked", () -> image(s) == R.drawable.suo_off
                && s.findViewById(R.id.llStatus).getVisibility() == View.GONE);

        // Found once, the hub is not searched for again.
        server.clearReceived();
        gesture(s, PASSWORD);
        waitForState(ZB, lock, "lock_status", "unlocking");
        assertTrue(server.received().stream().noneMatch(l -> l.contains("\"search\"")));
        waitFor("unlocked", () -> image(s) == R.drawable.suo_on);

        click(s, R.id.control_temp_imv_back);
        assertTrue(s.isFinishing());
    }

    @Test
    public void hubNotFoundKeepsTheDoorLocked() {
        String lock = "Hall lock";
        JapanLockActivity s = open(JapanLockActivity.class, GATEWAY, lock);
        assertEquals(R.drawable.suo_off, image(s));
        // Taken offline after opening, so the hub cannot be found when the gesture comes back.
        server.setOnline(GATEWAY, false);
        gesture(s, PASSWORD);
        settle(300);
        // Advances the main looper by five seconds so work the screen posted with a delay comes
        // due before the toast is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForToast(s.getString(R.string.door_open_hint));
        // The server still holds the locking state and the icon stays locked.
        assertEquals("locking", state(GATEWAY, lock, "lock_status"));
        assertEquals(R.drawable.suo_off, image(s));
        closesWithoutDevice(JapanLockActivity.class);
    }

    /** Taps the lock, draws the password on the gesture screen it opens and hands back its answer. */
    private void gesture(JapanLockActivity s, String password) {
        click(s, R.id.iv_finger);
        // The tap must have started the gesture screen for a result with request code 101, which
        // is the request the lock screen answers.
        ShadowActivity.IntentForResult asked = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(CustomGestureLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(101, asked.requestCode);
        // Starts the gesture screen with the same intent and draws the password on its grid; a
        // correct password must finish it with RESULT_OK.
        CustomGestureLockActivity pad = start(CustomGestureLockActivity.class, asked.intent);
        Gesture.draw(pad.findViewById(at.gateway.phone.xiaoyi.R.id.gv), password);
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // Delivers the gesture screen's result intent to the lock screen as the answer to the
        // original request.
        shadowOf(s).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
    }

    private static int image(JapanLockActivity s) {
        // Resource id of the lock icon's drawable, used to tell suo_on from suo_off.
        return shadowOf(((ImageView) s.findViewById(R.id.iv_finger)).getDrawable()).getCreatedFromResId();
    }
}
