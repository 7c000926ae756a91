/*
 * A dialog that pairs a circular seek bar capped at MAX_MINUTES with a label showing the bar's
 * progress in minutes. The label is refreshed through showTime on every progress change, once at
 * construction and in setCurrentTime. OK reads the bar's progress for the callback, and both OK
 * and Cancel dismiss the dialog.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.smarthome.infraredcontrol.R;

/**
 * Picks a timer length in minutes (0 to MAX_MINUTES, 0 meaning no timer) on a dial. OK hands the
 * value to the callback and closes the dialog; Cancel just closes it.
 */
public class TimeCircleDialog extends Dialog {

    public interface CallBack {
        void onSuccess(int value);
    }

    public static final int MAX_MINUTES = 99;

    private final CircularSeekBar seekBar;
    private final TextView tvTime;
    private CallBack callBack;

    public TimeCircleDialog(Context context) {
        super(context, R.style.wifiDialog);
        setContentView(R.layout.dialog_time_circle);
        seekBar = (CircularSeekBar) findViewById(R.id.csb_time);
        tvTime = (TextView) findViewById(R.id.tv_time);
        seekBar.setMax(MAX_MINUTES);
        seekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                showTime();
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // The callback receives the bar's progress directly, the same number the label
                    // shows; with no callback set, OK still closes the dialog.
                    callBack.onSuccess(seekBar.getProgress());
                }
                dismiss();
            }
        });
        // Fills the label for the starting progress before any change has fired the listener.
        showTime();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setCurrentTime(int minutes) {
        // showTime is called here as well, so the label matches the new value even if the bar does
        // not report this programmatic change to its listener.
        seekBar.setProgress(minutes);
        showTime();
    }

    private void showTime() {
        tvTime.setText(getContext().getString(R.string.time_circle_minutes, seekBar.getProgress()));
    }
}
