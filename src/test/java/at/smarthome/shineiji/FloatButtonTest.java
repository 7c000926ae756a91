/*
 * Drives the indoor unit's home screen through its float menu and its lock row, then checks what
 * the SIP stack (atsipstack) records and what the test server receives. The one test opens the
 * home and starts SipService by hand. It then uses settings, voice, monitor and call in that
 * order, and ends with the door lock, each step starting from the home the previous one left.
 * floatButton, answerGesture, callScreen, monitorWindow and lastAnswer all read the shared home
 * field, which the test sets before using any of them. Started intents are consumed one at a time,
 * so each helper must run in the order the home starts screens.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.sip.atsipstack;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.shineiji.services.SipService;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.SNSettingActivity;
import at.smarthome.shineiji.ui.shineiji.CallActivityTransferActivity;
import at.smarthome.zigbee.bean.VoiceControl;

import com.iflytek.cloud.SpeechRecognizer;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The home's float buttons (settings, voice, monitor, call) and opening the door lock with
 * the gesture password. The float menu has no lock button: the lock is opened from its device row.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class FloatButtonTest extends ShiNeiJiTestBase {
    /**
     * Set by the test before any helper runs; every helper reads it and would fail on null before
     * that.
     */
    private SNHomePageActivity home;

    /**
     * Runs before each test so that callTo, callMode and callPassword, asserted below, reflect
     * only calls this test places.
     */
    @Before
    public void noCall() {
        atsipstack.HangUpAll();
    }

    /**
     * The menu's buttons are tapped only after tv_float_open_sn opens it, so each use opens the
     * menu again.
     */
    private void floatButton(int button) {
        click(home, R.id.tv_float_open_sn);
        click(home, button);
    }

    /** The gesture screen the home asked for answers with the unit's gesture password. */
    private void answerGesture(int flag, int requestCode) {
        // Consumes the home's next start-for-result, so each call matches the next request in the
        // order the home made them.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomGestureLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The flag tells the two uses apart: 5 for the monitor, 6 for the lock; a missing extra
        // reads as 0 and fails.
        assertEquals(flag, asked.intent.getIntExtra("flag", 0));
        assertEquals(requestCode, asked.requestCode);
        // Answers RESULT_OK with the password and hands back the "devices" parcelable the home
        // sent, so the home receives the same device it asked about.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("pass", "1235789")
                .putExtra("devices", (Parcelable) asked.intent.getParcelableExtra("devices")));
    }

    /** The call screen the home opened: it places the call, shows it, and hangs up when left. */
    private void callScreen(String mode, int stateText) {
        // A one-element array lets the lambda keep the intent it found; each poll consumes one
        // started intent, so intents started before the call screen are skipped.
        Intent[] started = new Intent[1];
        waitFor("the call screen", () -> {
            started[0] = shadowOf(app).getNextStartedActivity();
            return started[0] != null
                    && CallActivityTransferActivity.class.getName().equals(started[0].getComponent().getClassName());
        });
        // setup() runs create, start and resume, and the call is already placed by then, as the
        // callTo check right after shows.
        ActivityController<CallActivityTransferActivity> controller =
                Robolectric.buildActivity(CallActivityTransferActivity.class, started[0]).setup();
        CallActivityTransferActivity call = controller.get();
        assertEquals(GATEWAY, atsipstack.callTo);
        assertEquals(mode, atsipstack.callMode);
        // The state string is a format filled with the unit's name, e.g. sn_call_watching with
        // "Living room unit".
        assertEquals(call.getString(stateText, "Living room unit"), text(call, R.id.tv_call_state));
        click(call, R.id.bt_hang_up);
        assertTrue(call.isFinishing());
        // Running the lifecycle to destroy ends the call, which shows as callTo back to "".
        controller.pause().stop().destroy();
        assertEquals("", atsipstack.callTo);
    }

    /**
     * Returns the first view added to the window manager that contains tv_monitor, or null, so one
     * helper both waits for the overlay and checks that it closed.
     */
    private View monitorWindow() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.tv_monitor) != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns null while the list has fewer than two entries, so the wait at the voice step keeps
     * polling until a last entry follows an earlier one.
     */
    private static String lastAnswer(Dialog voice) {
        ListAdapter adapter = ((ListView) voice.findViewById(R.id.lv_voice_ctrl)).getAdapter();
        return adapter.getCount() < 2 ? null : ((VoiceControl) adapter.getItem(adapter.getCount() - 1)).getText();
    }

    @Test
    public void floatButtonsAndTheLockReachTheUnit() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        home = home();
        // The chooser started the SIP service; run it as the system would.
        Robolectric.buildService(SipService.class).create().startCommand(0, 1);

        floatButton(R.id.tv_float_set_sn);
        startNext(SNSettingActivity.class);

        floatButton(R.id.tv_float_voice_sn);
        settle(200);
        Dialog voice = ShadowDialog.getLatestDialog();
        assertTrue(voice.isShowing());
        voice.findViewById(R.id.iv_voice_ctrl_start).performClick();
        // Feeds recognised text to the recognizer; the test then waits both for the
        // control_success reply and for the server's light power to read "off".
        SpeechRecognizer.hear("Turn the Ceiling light off");
        waitFor("the answer", () -> home.getString(R.string.control_success).equals(lastAnswer(voice)));
        waitFor("the light off", () -> "off".equals(
                server.device(GATEWAY, "Ceiling light").getAsJsonObject("dev_state").get("power").getAsString()));
        voice.dismiss();

        // Monitor: the gesture password first, then a small window watching the unit; a tap on
        // it opens the full monitor screen.
        floatButton(R.id.tv_float_monitor_sn);
        // 5 and 10 are the flag and request code the home uses for the monitor's gesture check.
        answerGesture(5, 10);
        waitFor("the monitor window", () -> monitorWindow() != null);
        // The monitor call carries the lowercase hex MD5 of the password answerGesture returned.
        String md5 = MD5Util.MD5("1235789").toLowerCase(Locale.ROOT);
        assertEquals(GATEWAY, atsipstack.callTo);
        assertEquals("monitor", atsipstack.callMode);
        assertEquals(md5, atsipstack.callPassword);
        // Tapping the small window closes it and ends its call; callScreen then expects the full
        // monitor screen to place a new one.
        monitorWindow().performClick();
        assertEquals(null, monitorWindow());
        assertEquals("", atsipstack.callTo);
        callScreen("monitor", R.string.sn_call_watching);

        // The call button goes straight to the call screen in "normal" mode, with no gesture step.
        floatButton(R.id.tv_float_call_sn);
        callScreen("normal", R.string.sn_call_calling);

        // The door lock: the gesture password, a search for the unit, then the lock opens.
        waitFor("the lock row", () -> UnitPages.row(home.getWindow().getDecorView(), "Hall lock") != null);
        UnitPages.row(home.getWindow().getDecorView(), "Hall lock").findViewById(R.id.img_switch).performClick();
        // The lock asks with flag 6 and request code 101.
        answerGesture(6, 101);
        waitFor("the door open", () -> "unlocking".equals(
                server.device(GATEWAY, "Hall lock").getAsJsonObject("dev_state").get("lock_status").getAsString()));
        // Finds the first search command and the first open_lock among the messages the server
        // received. Once an index is set (≥ 0) the ternary keeps it, and a missing one stays −1,
        // so the assertion also fails if no open_lock was sent.
        List<String> sent = server.received();
        int search = -1;
        int open = -1;
        for (int i = 0; i < sent.size(); i++) {
            search = search < 0 && sent.get(i).contains("\"cmd\":\"search\"") ? i : search;
            open = open < 0 && sent.get(i).contains("\"open_lock\"") ? i : open;
        }
        assertTrue("searched for the unit before opening", search >= 0 && search < open);
        // The success text is looked for in the latest dialog's views.
        waitFor("the opened message", () -> ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        home.getString(R.string.open_lock_success)) != null);
        assertFalse(home.isFinishing());
    }
}
