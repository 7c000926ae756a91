/*
 * An unbind confirmation dialog built from one inflated layout with an icon, a name, a title and
 * two buttons. A caller sets the listener, and optionally the title, then calls one of the show
 * overloads, which fill the icon and name before showing. Button taps only reach
 * MyDialogClickListener. Nothing here dismisses the dialog, so the listener must do it.
 */
package at.smarthome.base.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.inter.MyDialogClickListener;

/**
 * Asks whether to unbind a device: its icon and name, confirm and cancel. The buttons only tell
 * the listener; the caller dismisses the dialog.
 */
public class ReleaseBindDialog extends Dialog implements View.OnClickListener {
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvTitle;
    private MyDialogClickListener lis;

    public ReleaseBindDialog(Context context) {
        super(context, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.new_release_bind_dialog, null, false);
        ivIcon = (ImageView) view.findViewById(R.id.iv_release_icon);
        tvName = (TextView) view.findViewById(R.id.tv_release_name);
        tvTitle = (TextView) view.findViewById(R.id.tv_release_title);
        view.findViewById(R.id.bt_release_sure).setOnClickListener(this);
        view.findViewById(R.id.bt_release_cancel).setOnClickListener(this);
        setContentView(view);
    }

    public void setMyDialogClickListener(MyDialogClickListener lis) {
        this.lis = lis;
    }

    public void setvTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Fills the icon and name before showing; the plain show() would keep whatever was set last.
     */
    public void show(int drawableRes, String name) {
        ivIcon.setImageResource(drawableRes);
        tvName.setText(name);
        show();
    }

    /**
     * coordinator true shows a ZigBee coordinator's icon, false a gateway's.
     */
    public void show(boolean coordinator, String name) {
        // Picks one of two fixed drawables and delegates to the show overload above.
        show(coordinator ? R.drawable.shouye_xietiaoqi_s : R.drawable.shouye_gateway_s, name);
    }

    @Override
    public void onClick(View v) {
        // With no listener, both buttons do nothing and the dialog stays open.
        if (lis == null) {
            return;
        }
        if (v.getId() == R.id.bt_release_sure) {
            lis.releaseBindSure();
        } else if (v.getId() == R.id.bt_release_cancel) {
            lis.releaseBindCancel();
        }
    }
}
