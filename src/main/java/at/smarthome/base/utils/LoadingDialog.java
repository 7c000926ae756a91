package at.smarthome.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.inter.OnDismissListener;

/**
 * Small dialog with a spinner and a message, shown while a reply is awaited. Unless told
 * otherwise it closes by itself after BaseConstant.dismissDelay ms.
 */
public class LoadingDialog {
    /**
     * How long the final text of dismissDelay stays visible.
     */
    private static final int FINAL_TEXT_MILLIS = 1000;

    private final Context context;
    private final Dialog dialog;
    private final TextView tvMsg;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDismissListener listener;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.wifiDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dp2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        tvMsg = new TextView(context);
        tvMsg.setTextColor(Color.DKGRAY);
        tvMsg.setPadding(padding, 0, 0, 0);
        layout.addView(tvMsg);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(dismissRunnable);
                if (listener != null) {
                    listener.dialogDismiss();
                }
            }
        });
    }

    /**
     * Shows the message; the dialog closes by itself after BaseConstant.dismissDelay ms.
     */
    public void showDialogAndMsg(String msg) {
        showDialogAndMsg(msg, BaseConstant.dismissDelay);
    }

    /**
     * Shows the message; the dialog closes by itself after the given ms.
     */
    public void showDialogAndMsg(String msg, int afterMsg) {
        show(msg);
        dismissAfter(afterMsg);
    }

    /**
     * Shows the message; with autoDismiss false the dialog stays until it is dismissed.
     */
    public void showDialogAndMsg(String msg, boolean autoDismiss) {
        show(msg);
        if (autoDismiss) {
            dismissAfter(BaseConstant.dismissDelay);
        } else {
            handler.removeCallbacks(dismissRunnable);
        }
    }

    public void changeText(String text) {
        tvMsg.setText(text);
    }

    /**
     * Shows the text and closes the dialog after the given ms.
     */
    public void changeText(String text, int millis) {
        tvMsg.setText(text);
        dismissAfter(millis);
    }

    /**
     * Leaves the current text on screen briefly, then closes.
     */
    public void dismissDelay() {
        dismissAfter(FINAL_TEXT_MILLIS);
    }

    public void dismissDialog() {
        handler.removeCallbacks(dismissRunnable);
        // A destroyed activity has already removed the dialog's window.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }

    private void show(String msg) {
        tvMsg.setText(msg);
        dialog.show();
    }

    private void dismissAfter(int millis) {
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, millis);
    }
}
