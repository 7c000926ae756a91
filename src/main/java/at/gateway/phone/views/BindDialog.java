/*
 * Shows a dialog telling the user how many items are waiting to be handled, with two buttons. The
 * view is inflated in the constructor, and showDialog fills in the count and shows the dialog.
 * Either button dismisses the dialog, then calls the matching listener method if a listener has
 * been set.
 */
package at.gateway.phone.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.gateway.phone.xiaoyi.R;
import at.smarthome.base.inter.MyDialogClickListener;

public class BindDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvShiNeiJi;

    private MyDialogClickListener lis;

    public BindDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context=context;
        init();
    }

    public void setMyDialogClickListener(MyDialogClickListener lis){
        this.lis=lis;
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.shineiji_bind_dialog, null, false);
         // The child IDs are looked up through the airbox R class, so the inflated layout must
         // hold views with those IDs.
         tvShiNeiJi = (TextView) view.findViewById(at.smarthome.airbox.R.id.tv_shineiji);
        view.findViewById(at.smarthome.airbox.R.id.bt_notbind).setOnClickListener(this);
        view.findViewById(at.smarthome.airbox.R.id.bt_bind).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The not-bind button calls releaseBindCancel and the bind button calls releaseBindSure.
        // Dismissing first closes the dialog even when no listener is set.
        switch (v.getId()) {
            case at.smarthome.airbox.R.id.bt_notbind:
                //忽略
                dismiss();
                if (lis!=null){
                    lis.releaseBindCancel();
                }
                break;
            case at.smarthome.airbox.R.id.bt_bind:
                //去处理
                dismiss();
                if (lis!=null){
                    lis.releaseBindSure();
                }
                break;

        }

    }

    public void showDialog(int size) {
        // For size 3 the text reads: first string, space, 3, space, second string.
        tvShiNeiJi.setText(context.getString(R.string.u_have_)+" "+size+" "+context.getString(R.string.not_deal_friend));
        show();
    }


}
