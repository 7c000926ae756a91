/*
 * Shows a toggle button over a menu column inside this LinearLayout, inflated from
 * my_float_button_layout in the constructor. The open button flips the menu's visibility and its
 * label. Any other button closes the menu and then calls the matching method of
 * FloatButtonOnclickInterface. setZb and setCanShowMonitor each store one flag and then recompute
 * the intercom buttons' visibility from both flags.
 */
package at.smarthome.shineiji.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.FloatButtonOnclickInterface;

/**
 * The round button floating over the indoor unit's home page. Tapping it opens (or closes) a
 * column of smaller buttons: settings, voice control, monitor and call. Each tap is reported to
 * the host. A voice gateway (setZb(true)) has no intercom, so it shows settings and voice only;
 * setCanShowMonitor(false) hides the monitor button.
 */
public class MyFloatButtonLayout extends LinearLayout implements View.OnClickListener {
    private FloatButtonOnclickInterface inter;
    private final View menu;
    private final TextView tvOpen;
    private final View tvMonitor;
    private final View tvCall;
    /**
     * Starts true, so the monitor button shows until a host turns it off.
     */
    private boolean canShowMonitor = true;
    private boolean zb;

    public MyFloatButtonLayout(Context context) {
        this(context, null);
    }

    public MyFloatButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.my_float_button_layout, this, true);
        menu = findViewById(R.id.ll_float_menu_sn);
        tvOpen = (TextView) findViewById(R.id.tv_float_open_sn);
        tvMonitor = findViewById(R.id.tv_float_monitor_sn);
        tvCall = findViewById(R.id.tv_float_call_sn);
        tvOpen.setOnClickListener(this);
        findViewById(R.id.tv_float_set_sn).setOnClickListener(this);
        findViewById(R.id.tv_float_voice_sn).setOnClickListener(this);
        tvMonitor.setOnClickListener(this);
        tvCall.setOnClickListener(this);
    }

    public void setFloatButtonOnclickInterface(FloatButtonOnclickInterface inter) {
        this.inter = inter;
    }

    public void setCanShowMonitor(boolean canShowMonitor) {
        this.canShowMonitor = canShowMonitor;
        showButtons();
    }

    public void setZb(boolean zb) {
        this.zb = zb;
        showButtons();
    }

    private void showButtons() {
        // Monitor needs canShowMonitor true and zb false. With zb true, monitor and call are both
        // gone, whatever canShowMonitor says.
        tvMonitor.setVisibility(canShowMonitor && !zb ? VISIBLE : GONE);
        tvCall.setVisibility(zb ? GONE : VISIBLE);
    }

    private void setMenuOpen(boolean open) {
        menu.setVisibility(open ? VISIBLE : GONE);
        tvOpen.setText(open ? R.string.zigbee_float_close : R.string.zigbee_float_open);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_float_open_sn) {
            // Toggles from the menu's current visibility, so there is no separate open flag that
            // could fall out of step.
            setMenuOpen(menu.getVisibility() != VISIBLE);
            return;
        }
        // The menu closes before the null check, so a tap still folds the menu when no listener is
        // set.
        setMenuOpen(false);
        if (inter == null) {
            return;
        }
        if (id == R.id.tv_float_set_sn) {
            inter.setButton();
        } else if (id == R.id.tv_float_voice_sn) {
            inter.voiceButton();
        } else if (id == R.id.tv_float_monitor_sn) {
            inter.monitorButton();
        } else if (id == R.id.tv_float_call_sn) {
            inter.callButton();
        }
    }
}
