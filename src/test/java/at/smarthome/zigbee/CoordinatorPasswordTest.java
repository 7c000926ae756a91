/*
 * Tests that a ZigBee home whose coordinator needs a password keeps asking after a wrong entry and
 * links once the right one is given. The second account logs in through the login screen, picks
 * the hub in the chooser and opens its home. The test then types into the same ZBInputPassDialog
 * twice. After linking, the home's room list fills and a mode change from the title bar reaches
 * the server.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.phone.ATApplication;
import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.LoginActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.views.ZBInputPassDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Garage hub" (zb0002, password 8888, bound to the second seeded account) refuses the
 * link-up without its password: the home asks for it until the right one is given, then shows its data.
 */
public class CoordinatorPasswordTest extends ZigbeeTestBase {

    private ZBHomePageActivity garageHome() {
        // Logs in through the login screen with the second seeded account's phone and password,
        // not the default account.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, at.gateway.phone.xiaoyi.R.id.login_edt_number_phone, "13900000002");
        type(login, at.gateway.phone.xiaoyi.R.id.login_edt_password, "654321");
        click(login, at.gateway.phone.xiaoyi.R.id.login_btn_login);
        ChoiseBigDevicesActivity chooser = startNext(ChoiseBigDevicesActivity.class);
        ViewGroup pager = chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager);
        // The hub is clicked only once the pager holds one child per entry of
        // ATApplication.getMyEquipment() and the hub's name is among them.
        waitFor("the devices", () -> pager.getChildCount() == ATApplication.getMyEquipment().size()
                && find(pager, "Garage hub") != null);
        clickText(pager, "Garage hub");
        runStartedServices();
        return startNext(ZBHomePageActivity.class);
    }

    private static ZBInputPassDialog passDialog() {
        // Null when the latest dialog is of another kind or there is none yet, since instanceof is
        // false for null.
        return ShadowDialog.getLatestDialog() instanceof ZBInputPassDialog
                ? (ZBInputPassDialog) ShadowDialog.getLatestDialog() : null;
    }

    private void enter(ZBInputPassDialog dialog, String pass) {
        type(dialog, R.id.et_zb_pass, pass);
        dialog.findViewById(R.id.tv_zb_pass_sure).performClick();
        // The dialog closes on every confirm; a refused password shows it again later, which is
        // why the test waits and then checks isShowing.
        assertFalse(dialog.isShowing());
        // Services started by the confirm are run before returning, so the link-up with the typed
        // password takes place.
        runStartedServices();
    }

    /**
     * Dialog counterpart of the base's type for activities: sets the text of the view with that id
     * directly.
     */
    private static void type(ZBInputPassDialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void wrongPasswordIsAskedAgainUntilTheRightOneLinks() {
        ZBHomePageActivity home = garageHome();
        waitFor("the password dialog", () -> passDialog() != null && passDialog().isShowing());
        ZBInputPassDialog dialog = passDialog();

        enter(dialog, "1234");
        settle(1000); // every refusal of the earlier link-ups has come in
        // The same dialog object comes back after the refusal, so its reference is reused for the
        // right password.
        assertTrue(dialog.isShowing());

        enter(dialog, "8888");
        settle(1000);
        // With the right password the dialog stays closed after the same pause.
        assertFalse(dialog.isShowing());
        // Linked: the home asks for its data again, without a pull.
        waitFor("the garage room", () -> find(home.findViewById(R.id.main_recyclerView), "Garage") != null);
        // Linked: the coordinator answers now, e.g. arming from the title bar.
        click(home, R.id.bt_right);
        // bt_right opens a popup, and its sleep button is clicked through Robolectric's latest
        // popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_sleep).performClick();
        ImageView icon = home.findViewById(R.id.ib_img);
        // The arming is checked in the title icon, by the resource it was loaded from, and then in
        // the coordinator's stored security_mode.
        waitFor("sleep mode", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.safety_sleep);
        assertEquals("sleep", server.hubField("zb0002", "security_mode").getAsString());
        // The dialog has not come back after the command.
        assertFalse(dialog.isShowing());
    }
}
