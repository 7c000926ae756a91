/*
 * Tests the device chooser reached after login, the screens its pages open, and how changes made
 * elsewhere reach it: a device removed, a second login, and logging out. The page helper here is
 * shared with the other test classes. It finds a pager page by the name in its tv_device_name
 * view. The seeded account shows three devices; a second seeded account is used for the air box,
 * repeater and second camera type.
 */
package at.gateway.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.LoginActivity;
import at.gateway.phone.ui.QuitActivity;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.airbox.ui.main.AirBoxMainActivity;
import at.smarthome.base.bean.RoomCount;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DatabaseHelper;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.camera.ui.main.CameraMainActivity;
import at.smarthome.infrared.ui.main.InfraredMainActivity;
import at.smarthome.xiongzhoucamera.ui.main.XZCameraMainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The device chooser, logging out, and what other places change. */
public class ChooserTest extends AppTestBase {

    /**
     * Only pages laid out as pager children are searched. Pages without a name view are skipped,
     * and null means none matched.
     */
    static View page(ChoiseBigDevicesActivity chooser, String name) {
        ViewGroup pager = chooser.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView tv = pager.getChildAt(i).findViewById(R.id.tv_device_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showsBoundDevicesAndPendingRequests() {
        ChoiseBigDevicesActivity chooser = chooser();
        assertEquals("Living room unit", text(chooser, R.id.tv_name));
        ViewGroup dots = chooser.findViewById(R.id.ll_indicator);
        // One dot per device; the first, selected dot is wider than the rest.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).getLayoutParams().width > dots.getChildAt(1).getLayoutParams().width);
        click(chooser, R.id.ll_indicator);
        // After the tap, the indicator's first child is a RecyclerView of thumbnails, one per
        // device.
        RecyclerView thumbs = (RecyclerView) dots.getChildAt(0);
        assertEquals(3, thumbs.getAdapter().getItemCount());

        waitFor("the unhandled dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView tv = dialog.findViewById(at.smarthome.airbox.R.id.tv_shineiji);
        // The count is matched with a space on each side, so " 1 " would not match 10 or 11.
        assertTrue(tv.getText().toString().contains(" 1 "));
    }

    @Test
    public void openingCameraLinksToItAndShowsItsScreen() {
        ChoiseBigDevicesActivity chooser = chooser();
        page(chooser, "Front door camera").performClick();
        runStartedServices();
        // Running the requested service start links the SocketServer to the camera's account and
        // type.
        assertEquals("cam0001", SocketServer.getTargetAccount());
        assertEquals("ipcam", SocketServer.getTargetType());
        CameraMainActivity camera = startNext(CameraMainActivity.class);
        assertEquals("Front door camera", ATApplication.getDevices().getName());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void airBoxRepeaterAndXiongzhouCameraShowTheirScreensWithTheirNames() {
        // A second seeded account that holds an air box, a repeater and a camera of the other
        // type.
        ChoiseBigDevicesActivity chooser = chooser("13900000003", PASSWORD);
        page(chooser, "Bedroom air box").performClick();
        // Each page opens its own kind of main screen, titled with the device's name.
        assertEquals("Bedroom air box", text(startNext(AirBoxMainActivity.class), at.smarthome.base.R.id.tv_title));
        page(chooser, "Hall repeater").performClick();
        assertEquals("Hall repeater", text(startNext(InfraredMainActivity.class), at.smarthome.base.R.id.tv_title));
        page(chooser, "Gate camera").performClick();
        assertEquals("Gate camera", text(startNext(XZCameraMainActivity.class), at.smarthome.base.R.id.tv_title));
    }

    @Test
    public void deviceDeletedElsewhereLeavesChooser() {
        ChoiseBigDevicesActivity chooser = chooser();
        // The server drops the binding as if from another client, and the chooser must learn of it
        // without a refresh.
        server.removeFriendElsewhere(ACCOUNT, "zb0001");
        ViewGroup pager = chooser.findViewById(R.id.viewpager);
        waitFor("the device to go", () -> pager.getChildCount() == 2);
        assertEquals(null, page(chooser, "ZigBee hub"));
        // A toast starting with the removed device's name must follow.
        waitFor("the toast", () -> toast() != null && toast().startsWith("ZigBee hub"));
    }

    @Test
    public void secondLoginElsewhereSendsBackToLogin() throws Exception {
        chooser();
        // A second client logs in with the same account over a raw socket: one line of JSON sent,
        // one reply line read.
        try (Socket other = new Socket("127.0.0.1", server.port())) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            out.write("{\"cmd\":\"login\",\"from_username\":\"" + ACCOUNT + "\",\"password\":\"" + PASSWORD + "\"}\n");
            out.flush();
            new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8)).readLine();
            waitFor("the logout", () -> {
                // Each round idles another 100 ms on top of waitFor's own 20 ms.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // peek leaves the intent in place so startNext below can still take it; the extra
                // some_login set to yes marks the logout caused by the other login.
                Intent i = shadowOf(app).peekNextStartedActivity();
                return i != null && "yes".equals(i.getStringExtra("some_login"));
            });
        }
        LoginActivity login = startNext(LoginActivity.class);
        // The login screen shows a dialog and keeps the account in its phone field, while the
        // app's stored account is cleared.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ATApplication.getAccount());
        assertEquals(ACCOUNT, text(login, R.id.login_edt_number_phone));
    }

    @Test
    public void logoutClearsLocalData() throws Exception {
        ChoiseBigDevicesActivity chooser = chooser();
        // A room count row is stored first, so the check below proves logout empties the local
        // database.
        new RoomCountDao(app).addOrUpdateCount("Kitchen", "zb0001");
        click(chooser, R.id.ll_user);
        QuitActivity quit = startNext(QuitActivity.class);
        assertEquals(ACCOUNT, text(quit, R.id.tv_account));
        click(quit, R.id.bt_quit);
        startNext(LoginActivity.class);
        assertEquals("", ATApplication.getAccount());
        assertTrue(ATApplication.getFriends().isEmpty());
        // Besides the account and friend list, the room count table must be empty after logout.
        assertTrue(DatabaseHelper.getHelper(app).getDao(RoomCount.class).queryForAll().isEmpty());
    }
}
