/*
 * Drives the login screen through AppTestBase helpers: it types into fields, clicks, and then
 * waits for a toast, for the next started screen, or for server traffic. After a failed login, a
 * newly started screen is expected to show the number again while the password stays empty. A
 * correct password starts the device chooser, finishes the login screen and records the account in
 * ATApplication. A five-character password is rejected on the screen and nothing reaches the
 * server.
 */
package at.gateway.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.LoginActivity;
import at.gateway.phone.xiaoyi.R;

import org.junit.Test;

/** The start screen and logging in. */
public class LoginTest extends AppTestBase {

    /**
     * Each call starts a fresh LoginActivity from an explicit intent, so the two screens in one
     * test are separate instances.
     */
    private LoginActivity loginScreen() {
        return start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    @Test
    public void startShowsLoginFilledWithLastAccount() {
        LoginActivity first = loginScreen();
        type(first, R.id.login_edt_number_phone, ACCOUNT);
        type(first, R.id.login_edt_password, "wrong-one");
        click(first, R.id.login_btn_login);
        // Waiting for the error toast ensures the login round trip has finished before the second
        // screen is opened.
        waitForToast(first.getString(R.string.text_hint_login_error));

        LoginActivity again = loginScreen();
        assertEquals(ACCOUNT, text(again, R.id.login_edt_number_phone));
        // Only the number comes back; the password field starts empty.
        assertEquals("", text(again, R.id.login_edt_password));
    }

    @Test
    public void rightPasswordOpensDeviceChooser() {
        LoginActivity login = loginScreen();
        type(login, R.id.login_edt_number_phone, ACCOUNT);
        type(login, R.id.login_edt_password, PASSWORD);
        click(login, R.id.login_btn_login);
        startNext(ChoiseBigDevicesActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(ACCOUNT, ATApplication.getAccount());
    }

    @Test
    public void wrongPasswordShowsErrorAndClearsIt() {
        LoginActivity login = loginScreen();
        type(login, R.id.login_edt_number_phone, ACCOUNT);
        type(login, R.id.login_edt_password, "654321");
        click(login, R.id.login_btn_login);
        waitForToast(login.getString(R.string.text_hint_login_error));
        assertEquals("", text(login, R.id.login_edt_password));
        assertFalse(login.isFinishing());
    }

    @Test
    public void shortPasswordShowsHintAndSendsNothing() {
        LoginActivity login = loginScreen();
        type(login, R.id.login_edt_number_phone, ACCOUNT);
        type(login, R.id.login_edt_password, "12345");
        click(login, R.id.login_btn_login);
        // The hint is checked at once without waiting, so the click must show it synchronously.
        assertEquals(login.getString(R.string.text_hint_import_password), toast());
        // settle gives any asynchronous request 300 ms to arrive before the test checks that the
        // server received nothing.
        settle(300);
        assertTrue(server.received().isEmpty());
    }
}
