package at.smarthome.zigbee;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.phone.ATApplication;
import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.LoginActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.views.ZBInputPassDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 14: "Garage hub" (zb0002, password 8888, bound to the second seeded account) refuses the
 * link-up without its password: the home asks for it until the right one is given.
 */
public class CoordinatorPasswordTest extends ZigbeeTestBase {

    private ZBHomePageActivity garageHome() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, at.gateway.phone.xiaoyi.R.id.login_edt_number_phone, "13900000002");
        type(login, at.gateway.phone.xiaoyi.R.id.login_edt_password, "654321");
        click(login, at.gateway.phone.xiaoyi.R.id.login_btn_login);
        ChoiseBigDevicesActivity chooser = startNext(ChoiseBigDevicesActivity.class);
        ViewGroup pager = chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager);
        waitFor("the devices", () -> pager.getChildCount() == ATApplication.getMyEquipment().size()
                && find(pager, "Garage hub") != null);
        clickText(pager, "Garage hub");
        runStartedServices();
        return startNext(ZBHomePageActivity.class);
    }

    private static ZBInputPassDialog passDialog() {
        return ShadowDialog.getLatestDialog() instanceof ZBInputPassDialog
                ? (ZBInputPassDialog) ShadowDialog.getLatestDialog() : null;
    }

    private void enter(ZBInputPassDialog dialog, String pass) {
        type(dialog, R.id.et_zb_pass, pass);
        dialog.findViewById(R.id.tv_zb_pass_sure).performClick();
        assertFalse(dialog.isShowing());
        runStartedServices();
    }

    private static void type(ZBInputPassDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /**
     * Pull to refresh: what the layout does once a pull is let go (Robolectric cannot run the
     * support library's spinner animation that ends the gesture).
     */
    private static void pullToRefresh(View layout) throws Exception {
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void wrongPasswordIsAskedAgainUntilTheRightOneLinks() throws Exception {
        ZBHomePageActivity home = garageHome();
        waitFor("the password dialog", () -> passDialog() != null && passDialog().isShowing());
        ZBInputPassDialog dialog = passDialog();
        View page = home.findViewById(R.id.activity_main_swipe_refresh_layout);
        assertTrue(find(page, "Garage") == null);

        enter(dialog, "1234");
        waitFor("the password dialog again", dialog::isShowing);

        enter(dialog, "8888");
        settle(500);
        assertFalse(dialog.isShowing());
        pullToRefresh(page);
        waitFor("the garage's room and light", () -> find(page, "Garage") != null
                && find(page, "Garage light") != null);
        assertFalse(dialog.isShowing());
    }
}
