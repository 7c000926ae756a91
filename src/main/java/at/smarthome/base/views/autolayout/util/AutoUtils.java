package at.smarthome.base.views.autolayout.util;

import android.view.View;

/**
 * Hooks for scaling inflated views to the screen. Layouts here are written in dp and sp, so both
 * keep the sizes as they are.
 */
public class AutoUtils {

    public static void auto(View view) {
    }

    public static void autoSize(View view) {
    }
}
