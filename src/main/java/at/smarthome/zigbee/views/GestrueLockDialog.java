/*
 * Wraps a GestureLockView in a dialog. Finishing a gesture closes the dialog and passes the drawn
 * code to the PasswordFinishInter, while cancel closes it with no report.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import at.smarthome.base.views.GestureLockView;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.PasswordFinishInter;

/**
 * Asks for the gesture password in a dialog. The drawn code (e.g. "1235") goes to the listener
 * and the dialog closes.
 */
public class GestrueLockDialog extends Dialog implements GestureLockView.OnGestureFinishListener {
    /**
     * May be null, in which case a finished gesture only closes the dialog.
     */
    private final PasswordFinishInter inter;

    public GestrueLockDialog(Context context, PasswordFinishInter inter) {
        super(context, R.style.wifiDialog);
        this.inter = inter;
        View view = LayoutInflater.from(context).inflate(R.layout.gestrue_lock_dialog, null, false);
        ((GestureLockView) view.findViewById(R.id.gv_lock_dialog)).setOnGestureFinishListener(this);
        view.findViewById(R.id.tv_lock_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void OnGestureFinish(String result) {
        // The dialog is dismissed before the listener runs, so anything the listener opens appears
        // with this dialog already gone.
        dismiss();
        if (inter != null) {
            inter.passwordFinish(result);
        }
    }
}
