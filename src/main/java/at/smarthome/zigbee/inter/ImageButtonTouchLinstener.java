package at.smarthome.zigbee.inter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on a row's button, with the row position.
 */
public interface ImageButtonTouchLinstener {
    void touch(View v, MotionEvent event, int position);
}
