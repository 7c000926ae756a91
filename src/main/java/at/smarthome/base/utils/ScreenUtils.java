package at.smarthome.base.utils;

import android.content.Context;

/**
 * Screen size in pixels, and the size the screens' pixel numbers were drawn for (720 x 1280).
 */
public class ScreenUtils {
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    public static int getSCREENWIDTH(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSCREENHEIGHT(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDESIGNSCREENWIDTH(Context context) {
        return DESIGN_WIDTH;
    }

    public static int getDESIGNSCREENHEIGHT(Context context) {
        return DESIGN_HEIGHT;
    }
}
