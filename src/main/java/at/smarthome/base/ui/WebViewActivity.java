/*
 * Shows an HTML page kept as a string resource, with a matching title in the title bar, and picks
 * the pair from the "type" extra; a missing or unrecognized type falls back to the about page.
 */
package at.smarthome.base.ui;

import android.os.Bundle;
import android.webkit.WebView;

import at.smarthome.base.R;
import at.smarthome.base.views.MyTitleBar;

/**
 * Shows one of the app's pages, chosen by the extra "type": "at" (about), "xieyi" (user
 * agreement) or "camera_help".
 */
public class WebViewActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        MyTitleBar titleBar = findViewById(R.id.titlebar);
        WebView webView = findViewById(R.id.webview);
        String type = getIntent().getStringExtra("type");
        int title = R.string.about;
        int page = R.string.about_page;
        // Putting the constant first lets a null extra fall through both checks to the default
        // pair without throwing.
        if ("xieyi".equals(type)) {
            title = R.string.user_agreement;
            page = R.string.user_agreement_page;
        } else if ("camera_help".equals(type)) {
            title = R.string.camera_help;
            page = R.string.camera_help_page;
        }
        titleBar.setTitle(getString(title));
        // The HTML comes from a string resource and is loaded as data with no base URL.
        webView.loadDataWithBaseURL(null, getString(page), "text/html", "utf-8", null);
    }
}
