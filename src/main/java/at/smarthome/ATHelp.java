package at.smarthome;

import android.view.View;

/**
 * Guards against double taps.
 */
public class ATHelp {

    /**
     * Ignores taps on the view for the given time, then restores its clickable state.
     */
    public static void setClickDelay(final View v, long millis) {
        final boolean clickable = v.isClickable();
        v.setClickable(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(clickable);
            }
        }, millis);
    }
}
