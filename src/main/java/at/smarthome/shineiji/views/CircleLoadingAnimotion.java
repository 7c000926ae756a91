package at.smarthome.shineiji.views;

import android.content.Context;
import android.util.AttributeSet;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.views.ZigbeeCircleLoadingAnimotion;

/**
 * The scene ring of the ZigBee module, wider and in the title colour. animotionStart(ms, false)
 * fills the ring once in that time and then reports end(); with repeat an arc spins until
 * animotionStop(), without end().
 */
public class CircleLoadingAnimotion extends ZigbeeCircleLoadingAnimotion {

    public CircleLoadingAnimotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.titleColor));
    }

    public void animotionStart(int durationMs, boolean repeat) {
        animotionStart(repeat ? -1 : durationMs);
    }
}
