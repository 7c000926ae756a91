package at.gateway.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.LoginActivity;
import at.gateway.phone.ui.QuitActivity;
import at.gateway.phone.ui.RegistOneActivity;
import at.gateway.phone.ui.RegistTowActivity;
import at.gateway.phone.xiaoyi.R;

import org.junit.Test;

/** Registering, and setting a new password. */
public class AccountTest extends AppTestBase {

    /**
     * The entry id chooses the path: the register link and the forgot-password link both lead to
     * the same two steps. The first step must be finishing once the second has started.
     */
    private RegistTowActivity askCode(LoginActivity login, int entry, String account) {
        click(login, entry);
        RegistOneActivity one = startNext(RegistOneActivity.class);
        type(one, R.id.registone_edt_number_phone, account);
        click(one, R.id.registone_btn_next);
        RegistTowActivity two = startNext(RegistTowActivity.class);
        assertTrue(one.isFinishing());
        return two;
    }

    /**
     * Only submits. The result comes back asynchronously, so each caller waits on a toast, on
     * finishing, or on the next screen.
     */
    private void enterCode(RegistTowActivity two, String code, String password) {
        type(two, R.id.registtow_edt_code, code);
        type(two, R.id.registtow_edt_password, password);
        click(two, R.id.registtow_btn_next);
    }

    /**
     * Passes only if these credentials lead on to the device chooser; otherwise startNext fails
     * after its timeout.
     */
    private void logsIn(String account, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.login_edt_number_phone, account);
        type(login, R.id.login_edt_password, password);
        click(login, R.id.login_btn_login);
        startNext(ChoiseBigDevicesActivity.class);
    }

    @Test
    public void registerWithPhoneThenLogIn() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        RegistTowActivity two = askCode(login, R.id.login_tv_for_regist, "13900000001");
        enterCode(two, server.codeFor("13900000001"), "secret1");
        waitFor("registration", two::isFinishing);
        assertTrue(server.hasAccount("13900000001"));
        logsIn("13900000001", "secret1");
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        RegistTowActivity two = askCode(login, R.id.login_tv_for_regist, "new@example.com");
        String code = server.codeFor("new@example.com");
        // Picks a code that surely differs from the real one: all zeros is sent unless the real
        // code is all zeros, in which case all ones is sent.
        enterCode(two, code.equals("000000") ? "111111" : "000000", "secret1");
        waitForToast(two.getString(R.string.text_hint_code_error));
        assertFalse(server.hasAccount("new@example.com"));
        // The account here is a mail address, so the first request the server received must ask
        // for a mail-type code.
        assertTrue(server.received().get(0).contains("\"codetype\":\"atte_mail\""));
    }

    @Test
    public void forgotPasswordFromLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The forgot-password link reuses the same two steps, this time for the seeded account
        // that already exists.
        RegistTowActivity two = askCode(login, R.id.login_tv_forget_password, ACCOUNT);
        enterCode(two, server.codeFor(ACCOUNT), "newpass1");
        waitForToast(two.getString(R.string.text_hint_reset_password_success));
        assertTrue(two.isFinishing());
        logsIn(ACCOUNT, "newpass1");
    }

    @Test
    public void modifyPasswordFromAccountScreen() {
        logsIn(ACCOUNT, PASSWORD);
        QuitActivity quit = start(QuitActivity.class, new Intent(app, QuitActivity.class));
        click(quit, R.id.bt_modify_pass);
        RegistOneActivity one = startNext(RegistOneActivity.class);
        // Opened from the account screen, the first step comes already filled with the logged-in
        // account.
        assertEquals(ACCOUNT, text(one, R.id.registone_edt_number_phone));
        click(one, R.id.registone_btn_next);
        RegistTowActivity two = startNext(RegistTowActivity.class);
        enterCode(two, server.codeFor(ACCOUNT), "newpass2");
        // A finished password change sends the app back to the login screen and clears the stored
        // account, so the test logs in again with the new password.
        startNext(LoginActivity.class);
        assertEquals("", ATApplication.getAccount());
        logsIn(ACCOUNT, "newpass2");
    }
}
