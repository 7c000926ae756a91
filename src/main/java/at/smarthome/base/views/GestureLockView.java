/*
 * Pattern input drawn by touch over a 3x3 grid. onTouchEvent collects dot indices 0 to 8 into path
 * as the finger passes over them. onDraw redraws the joined path plus a line from the last dot to
 * the finger. ACTION_UP turns path into a digit string for the listener and clears it. All
 * geometry comes from cell(), so the grid is a centred square fitted to the smaller side of the
 * view.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 dots, numbered 1 to 9 row by row. The user drags across them; on release the numbers of the
 * visited dots, in order, go to the listener (e.g. "1235").
 */
public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        void OnGestureFinish(String result);
    }

    private OnGestureFinishListener listener;
    /**
     * Dot indices 0 to 8 in the order they were visited; none appears twice because the touch code
     * checks contains first.
     */
    private final List<Integer> path = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY;
    private boolean touching;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#009688"));
        linePaint.setStrokeWidth(6f);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Side of one cell, based on the smaller view side; for example, 300x450 gives 100.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * The offset centres the grid, then column dot % 3 picks the cell. For 300x450, dot 4 lies at
     * x 150 and y (450-300)/2 + 1.5*100 = 225.
     */
    private float centerX(int dot) {
        return (getWidth() - 3 * cell()) / 2 + (dot % 3 + 0.5f) * cell();
    }

    private float centerY(int dot) {
        return (getHeight() - 3 * cell()) / 2 + (dot / 3 + 0.5f) * cell();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)),
                    centerX(path.get(i)), centerY(path.get(i)), linePaint);
        }
        // The trailing line shows only while the finger is down and has already reached a dot.
        if (touching && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int dot = 0; dot < 9; dot++) {
            // Visited dots take the line colour; since path is cleared on release, all dots turn
            // grey again.
            dotPaint.setColor(path.contains(dot) ? Color.parseColor("#009688") : Color.LTGRAY);
            canvas.drawCircle(centerX(dot), centerY(dot), cell() * 0.12f, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture starts from an empty path.
                path.clear();
                touching = true;
                // fall through: the first touch may already be on a dot
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                int dot = dotAt(touchX, touchY);
                // Each dot can be entered once. Passing over a visited dot adds nothing, and dots
                // skipped between two visited ones are not added.
                if (dot >= 0 && !path.contains(dot)) {
                    path.add(dot);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                StringBuilder result = new StringBuilder();
                for (int d : path) {
                    // Adding one gives the digits 1 to 9, so path [0, 1, 4] becomes "125".
                    result.append(d + 1);
                }
                path.clear();
                // A release that touched no dot reports nothing.
                if (result.length() > 0 && listener != null) {
                    listener.OnGestureFinish(result.toString());
                }
                break;
            // A cancel discards the path without reporting it.
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                path.clear();
                break;
        }
        invalidate();
        // Returning true for every event keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }

    /**
     * The dot whose touch area (a third of a cell around its centre) holds the point, or -1.
     */
    private int dotAt(float x, float y) {
        // The hit box is a square with half-width cell/3, about 33px for a 100px cell, so the gaps
        // between dots hit nothing.
        float reach = cell() / 3;
        for (int dot = 0; dot < 9; dot++) {
            if (Math.abs(x - centerX(dot)) < reach && Math.abs(y - centerY(dot)) < reach) {
                return dot;
            }
        }
        return -1;
    }
}
