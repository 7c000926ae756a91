package at.gateway.phone;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import at.smarthome.base.views.GestureLockView;

/** Draws a gesture password on a laid-out GestureLockView, dot by dot, as a finger would. */
public final class Gesture {
    private Gesture() {
    }

    /** code: the dots in order, 1 to 9 row by row (e.g. "1235789"). */
    public static void draw(GestureLockView view, String code) {
        assertTrue("gesture view not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            int dot = code.charAt(i) - '1';
            float x = (view.getWidth() - 3 * cell) / 2 + (dot % 3 + 0.5f) * cell;
            float y = (view.getHeight() - 3 * cell) / 2 + (dot / 3 + 0.5f) * cell;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
            if (i == code.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50 + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
