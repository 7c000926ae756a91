/*
 * Exercises the settings and network screens of the seeded account's Front door camera, cam0001.
 * cameraSettings opens the camera's chooser page, runs the SocketServer start that tap requested,
 * and moves from the camera main screen to settings. The chooser is kept in a field so a test can
 * come back to it. The tests cover renaming, where an empty name is refused and a real one reaches
 * the server and the chooser. They also cover unbinding, the network switch including an offline
 * camera, and the wired and wireless state rows.
 */
package at.gateway.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.camera.ui.main.CameraMainActivity;
import at.smarthome.camera.ui.main.CameraNetworkActivity;
import at.smarthome.camera.ui.main.CameraSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The camera's settings and network screens. */
public class CameraTest extends AppTestBase {
    /**
     * Set by cameraSettings so renameCamera can recreate the same chooser afterwards.
     */
    private ChoiseBigDevicesActivity chooser;

    private CameraSettingActivity cameraSettings() {
        chooser = chooser();
        ChooserTest.page(chooser, "Front door camera").performClick();
        // The page tap only asks for a SocketServer start; running it links the service to the
        // camera, as ChooserTest checks, before the camera main screen comes up.
        runStartedServices();
        CameraMainActivity main = startNext(CameraMainActivity.class);
        click(main, R.id.rl_camera_main_settings);
        return startNext(CameraSettingActivity.class);
    }

    /**
     * Reads the name shown inside the settings screen's name row.
     */
    private static String nameRow(CameraSettingActivity settings) {
        View row = settings.findViewById(R.id.rl_airbox_settings_name);
        return ((TextView) row.findViewById(R.id.tv_settings_item_name)).getText().toString();
    }

    @Test
    public void renameCamera() {
        CameraSettingActivity settings = cameraSettings();
        assertEquals("Front door camera", nameRow(settings));
        settings.findViewById(R.id.rl_airbox_settings_name).findViewById(R.id.iv_settings_item_bracket).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_inputname)).setText("");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_title).getVisibility());

        ((TextView) dialog.findViewById(R.id.et_inputname)).setText("Porch");
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        waitFor("the new name", () -> "Porch".equals(nameRow(settings)));
        // The new name must be stored by the server for this account's friend entry, not only
        // shown.
        assertEquals("Porch", server.friendName(ACCOUNT, "cam0001"));
        settings.finish();
        // Recreating rebuilds the chooser, whose page must then carry the new name.
        chooser.recreate();
        waitFor("the chooser's page", () -> ChooserTest.page(chooser, "Porch") != null);
    }

    @Test
    public void unbindCameraReturnsToChooserWithoutIt() {
        CameraSettingActivity settings = cameraSettings();
        click(settings, R.id.rl_airbox_settings_unbind);
        // Confirming in the release dialog unbinds the camera and returns to the chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_release_sure).performClick();
        ChoiseBigDevicesActivity back = startNext(ChoiseBigDevicesActivity.class);
        assertTrue(settings.isFinishing());
        assertFalse(server.friendsOf(ACCOUNT).contains("cam0001"));
        ViewGroup pager = back.findViewById(R.id.viewpager);
        // The seeded three pages must drop to two once the camera is gone.
        waitFor("two devices", () -> pager.getChildCount() == 2);
        assertNull(ChooserTest.page(back, "Front door camera"));
    }

    private static void touchUp(Switch sw) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (1, 1), with no touch-down before it.
        sw.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void networkSwitchOnOffAndTimeout() {
        CameraSettingActivity settings = cameraSettings();
        Switch sw = settings.findViewById(R.id.cam_setting_network_switch).findViewById(R.id.switch1);
        // Gives the screen's first state reply time to arrive; the camera starts with networking
        // off.
        settle(300);
        assertFalse(sw.isChecked());
        touchUp(sw);
        waitFor("switched on", sw::isChecked);
        touchUp(sw);
        waitFor("switched off", () -> !sw.isChecked());

        // With the camera offline, the switch is set on, the touch sent, then set off. The failure
        // toast must appear, and the screen must have turned the switch back on.
        server.setOnline("cam0001", false);
        sw.setChecked(true);
        touchUp(sw);
        sw.setChecked(false);
        waitForToast(settings.getString(R.string.faild));
        assertTrue(sw.isChecked());
    }

    @Test
    public void networkScreenShowsWiredAndWireless() {
        CameraSettingActivity settings = cameraSettings();
        click(settings, R.id.rl_airbox_settings_network);
        CameraNetworkActivity network = startNext(CameraNetworkActivity.class);
        View wired = network.findViewById(R.id.rl_camera_network_wired);
        View wireless = network.findViewById(R.id.rl_camera_network_wireless);
        String connected = network.getString(R.string.connected);
        // The wireless row must come to read connected, while the wired row reads disconnected.
        waitFor("the wireless state", () -> connected.equals(
                ((TextView) wireless.findViewById(R.id.tv_settings_item_content)).getText().toString()));
        assertEquals(network.getString(R.string.disconnected),
                ((TextView) wired.findViewById(R.id.tv_settings_item_content)).getText().toString());
    }
}
