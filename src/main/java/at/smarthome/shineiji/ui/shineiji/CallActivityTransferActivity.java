/*
 * Places a call from the intent extras in onCreate and ends it in onDestroy. The placed flag links
 * the two: it is true only when "tocallsomeone" was set and atsipstack.Call succeeded. A screen
 * that failed to call shows a toast and finishes at once, without calling HangUpAll.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.os.Bundle;
import android.sip.atsipstack;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;

/**
 * The call screen: calls a device (call_mode "normal") or watches it (call_mode "monitor", with
 * its gesture password) through the SIP stack on the line service_name, shows whom, and hangs up
 * when closed.
 */
public class CallActivityTransferActivity extends ATActivityBase {
    private boolean placed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity_transfer_layout);
        String to = getIntent().getStringExtra("to_username");
        String name = getIntent().getStringExtra("name");
        // With no display name, the target username is shown in the title and the state text.
        if (TextUtils.isEmpty(name)) {
            name = to;
        }
        String mode = getIntent().getStringExtra("call_mode");
        ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(name);
        // The && short-circuits, so Call is never attempted unless "tocallsomeone" is true. A
        // missing "password" extra reaches Call as null.
        placed = getIntent().getBooleanExtra("tocallsomeone", false)
                && atsipstack.Call(getIntent().getStringExtra("service_name"), to, mode, getIntent().getStringExtra("password"));
        if (!placed) {
            showToast(R.string.sn_call_faild);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_call_state)).setText(
                getString("monitor".equals(mode) ? R.string.sn_call_watching : R.string.sn_call_calling, name));
        findViewById(R.id.bt_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hang-up button only finishes the screen; the SIP hang-up itself happens in
                // onDestroy.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (placed) {
            atsipstack.HangUpAll();
        }
    }
}
