/*
 * Inflates its own layout and routes every button tap through one onClick. The open button toggles
 * the menu and reports openClick on both opening and closing. Each menu button closes the menu
 * first and then calls its own callback. The lock picture is whatever drawable the host last
 * passed to setLockButtonRescorce.
 */
package at.smarthome.zigbee.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.FloatButtonOnclickInterface;

/**
 * The round button floating over the coordinator's home page. Tapping it opens (or closes) a
 * column of smaller buttons: settings, voice control and the lock, whose picture shows the lock
 * state. Each tap is reported to the host.
 */
public class ZigbeeMyFloatButtonLayout extends LinearLayout implements View.OnClickListener {
    private FloatButtonOnclickInterface inter;
    private final View menu;
    private final TextView tvOpen;
    private final ImageButton ibLock;

    public ZigbeeMyFloatButtonLayout(Context context) {
        this(context, null);
    }

    public ZigbeeMyFloatButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // With attachToRoot true the layout's views sit directly inside this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.zigbee_my_float_button_layout, this, true);
        menu = findViewById(R.id.ll_float_menu);
        tvOpen = (TextView) findViewById(R.id.tv_float_open);
        ibLock = (ImageButton) findViewById(R.id.ib_float_lock);
        tvOpen.setOnClickListener(this);
        findViewById(R.id.tv_float_set).setOnClickListener(this);
        findViewById(R.id.tv_float_voice).setOnClickListener(this);
        ibLock.setOnClickListener(this);
    }

    public void setFloatButtonOnclickInterface(FloatButtonOnclickInterface inter) {
        this.inter = inter;
    }

    public void setLockButtonRescorce(int drawableRes) {
        ibLock.setImageResource(drawableRes);
    }

    private void setMenuOpen(boolean open) {
        // Visibility and the open button's label always change together, switching between the
        // close and open strings.
        menu.setVisibility(open ? VISIBLE : GONE);
        tvOpen.setText(open ? R.string.zigbee_float_close : R.string.zigbee_float_open);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_float_open) {
            // The next state comes from the menu's current visibility, so no separate open flag is
            // kept.
            setMenuOpen(menu.getVisibility() != VISIBLE);
            if (inter != null) {
                inter.openClick();
            }
            return;
        }
        // The menu closes even when no listener is set.
        setMenuOpen(false);
        if (inter == null) {
            return;
        }
        if (id == R.id.tv_float_set) {
            inter.setButton();
        } else if (id == R.id.tv_float_voice) {
            inter.voiceButton();
        } else if (id == R.id.ib_float_lock) {
            inter.lockButton();
        }
    }
}
