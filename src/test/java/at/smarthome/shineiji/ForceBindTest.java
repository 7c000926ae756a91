package at.smarthome.shineiji;

import static at.smarthome.shineiji.UnitPages.page;
import static at.smarthome.shineiji.UnitPages.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.view.ViewPager;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.airbox.ui.main.AirBoxMainActivity;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.camera.ui.main.CameraMainActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * A camera or air box the unit found is bound on tap and shows in the chooser; a bound
 * camera opens its monitor, a bound air box its screen.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class ForceBindTest extends ShiNeiJiTestBase {

    /** The screen opened over the home closes: the home shows again. */
    private static void back(SNHomePageActivity home, Activity top) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        top.finish();
        instrumentation.callActivityOnResume(home);
    }

    @Test
    public void unboundCameraAndAirBoxAreBoundOnTapAndABoundCameraOpensItsMonitor() {
        ChoiseBigDevicesActivity chooser = chooser();
        clickText(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "Living room unit");
        runStartedServices();
        SNHomePageActivity home = startNext(SNHomePageActivity.class);
        waitFor("the camera row", () -> row(page(home), "Balcony camera") != null);
        assertFalse(server.friendsOf(ACCOUNT).contains("cam0003"));

        row(page(home), "Balcony camera").findViewById(R.id.img_switch).performClick();
        // The wait dialog closes with "Done" when the server has bound it.
        waitFor("the wait dialog to end", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && find(d.getWindow().getDecorView(), home.getString(R.string.success)) != null;
        });
        assertTrue(server.friendsOf(ACCOUNT).contains("cam0003"));
        waitFor("the chooser to show it",
                () -> find(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), "Camera03") != null);
        CameraMainActivity monitor = startNext(CameraMainActivity.class);
        assertEquals("cam0003", SocketServer.getTargetAccount());
        back(home, monitor);
        assertEquals(GATEWAY, SocketServer.getTargetAccount());

        // Now bound, the camera's row opens its monitor.
        row(page(home), "Balcony camera").performClick();
        CameraMainActivity again = startNext(CameraMainActivity.class);
        assertEquals("Camera03", text(again, at.smarthome.base.R.id.tv_title));
        assertEquals(1, server.received().stream().filter(l -> l.contains("add_friend_force")).count());
        back(home, again);

        // An air box the unit finds is bound the same way.
        JsonObject airBox = new JsonObject();
        airBox.addProperty("device_name", "Air box");
        airBox.addProperty("room_name", "Bedroom");
        airBox.addProperty("dev_class_type", "aqms");
        airBox.addProperty("dev_mac_addr", "ab0001");
        server.joinDevice(GATEWAY, airBox);
        waitFor("the air box row", () -> row(page(home), "Air box") != null);
        row(page(home), "Air box").findViewById(R.id.img_switch).performClick();
        waitFor("the air box bound", () -> server.friendsOf(ACCOUNT).contains("ab0001"));
        // The chooser's last page.
        ViewPager pager = chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager);
        waitFor("the chooser to show it", () -> {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            return find(pager, "Air box 01") != null;
        });
        AirBoxMainActivity box = startNext(AirBoxMainActivity.class);
        assertEquals("Air box 01", text(box, at.smarthome.base.R.id.tv_title));
        back(home, box);

        // Back on the home, a row's command goes to the unit, not to the air box.
        row(page(home), "Ceiling light").findViewById(R.id.img_switch).performClick();
        waitFor("the unit's light off", () -> "off".equals(
                server.device(GATEWAY, "Ceiling light").getAsJsonObject("dev_state").get("power").getAsString()));
    }
}
