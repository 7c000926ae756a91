/*
 * Scales dp by the display density and rounds the result, so 10 dp at density 1.5 gives 15 px;
 * dip2px just delegates to dp2px.
 */
package at.smarthome.base.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
