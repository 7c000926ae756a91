/*
 * Checks that two WebView pages receive their content: the about page opened from the device
 * chooser, and the agreement page opened from login through registration. page reads the data
 * passed to the last loadDataWithBaseURL call through Robolectric's WebView shadow. The assertions
 * therefore look at the markup handed to the view, not at anything rendered.
 */
package at.gateway.phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.LoginActivity;
import at.gateway.phone.ui.RegistOneActivity;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.ui.WebViewActivity;

import org.junit.Test;

/** The about page from the drawer and the agreement page from registering. */
public class PagesTest extends AppTestBase {

    private static String page(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutAndAgreementPagesOpen() {
        ChoiseBigDevicesActivity chooser = chooser();
        click(chooser, R.id.bt_about);
        WebViewActivity about = startNext(WebViewActivity.class);
        assertTrue(page(about).contains("Version"));

        // A new login screen is started directly instead of navigating back from the about page.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.login_tv_for_regist);
        RegistOneActivity regist = startNext(RegistOneActivity.class);
        click(regist, R.id.registone_tv_deal);
        WebViewActivity agreement = startNext(WebViewActivity.class);
        assertTrue(page(agreement).contains("agree"));
    }
}
