package at.smarthome.base.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Root of the app's screens: a support FragmentActivity.
 */
public class BBActivity extends FragmentActivity {

    /**
     * Called for a handler message with what == 1; the result code is in arg1.
     */
    protected void onResultCallBack(int result) {
    }
}
