/*
 * A dial view that holds an int progress in 0..max and draws it as a 270-degree arc with a thumb.
 * Every change, whether from setProgress, setMax or a drag, goes through changeProgress.
 * changeProgress clamps the value, ignores an unchanged one, redraws, and notifies the listener
 * with fromUser. onTouchEvent turns the finger position into progress through progressAt, and
 * brackets a drag with the start and stop callbacks. Radius and angles are recomputed from the
 * current size on every draw and every touch.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial: progress 0..max is drawn as an arc of 270 degrees that opens at the bottom, with a
 * thumb at the current value. Dragging on the ring moves the thumb while touch is enabled. The max
 * can also be given in the layout as android:max (default 100).
 */
public class CircularSeekBar extends View {

    /**
     * onProgressChanged fires only when the value actually changes. The start and stop callbacks
     * bracket only a drag that began on the ring.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    /**
     * Ring style for setCircleColor(int, int): plain draws the ring in the colour, colour
     * temperature draws it as a warm-to-cold band and the colour marks the thumb.
     */
    public static final int STYLE_PLAIN = 0;
    /**
     * Any style value other than STYLE_COLOR_TEMP is drawn as plain.
     */
    public static final int STYLE_COLOR_TEMP = 1;

    /**
     * Canvas angles run clockwise from 3 o'clock. 135 is lower left, and 135 + 270 = 405, which is
     * 45 (lower right), so the 90-degree gap sits at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int WARM = Color.parseColor("#FFFFA040");
    private static final int COLD = Color.parseColor("#FFBFE3FF");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float stroke;
    private final float thumbRadius;

    private OnCircularSeekBarChangeListener listener;
    /**
     * Never below 1, which keeps the divisions by max in onDraw and progressAt from dividing by
     * zero.
     */
    private int max = 100;
    private int progress;
    private int circleColor = Color.parseColor("#FF6696FB");
    private int style = STYLE_PLAIN;
    /**
     * Separate from View.isEnabled(); a drag needs both to be true.
     */
    private boolean touchEnabled = true;
    /**
     * Set only by an ACTION_DOWN on the ring. Moves and releases without it change nothing but are
     * still consumed.
     */
    private boolean tracking;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        stroke = 8 * density;
        thumbRadius = 11 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
            // Reads the layout's android:max and raises values below 1 to 1.
            max = Math.max(1, a.getInt(0, max));
            a.recycle();
        }
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to 0..max. The listener hears every change, with fromUser false.
     */
    public void setProgress(int progress) {
        // Setting the current value again gives no callback.
        changeProgress(progress, false);
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        // Shrinking max pulls progress down and notifies the listener; progress is not rescaled.
        // For example, progress 80 with setMax(50) becomes 50.
        if (progress > this.max) {
            changeProgress(this.max, false);
        }
        // Redraws even when progress is unchanged, because the arc's share of the ring depends on
        // max.
        invalidate();
    }

    public void setCircleColor(int color) {
        setCircleColor(color, STYLE_PLAIN);
    }

    public void setCircleColor(int color, int style) {
        this.circleColor = color;
        this.style = style;
        invalidate();
    }

    public void setIsTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    private void changeProgress(int value, boolean fromUser) {
        // Clamp first, then drop a no-op. For example, with max 100 and progress 100,
        // setProgress(150) clamps to 100 and reports nothing.
        value = Math.max(0, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200 dp each way; resolveSize still honours exact and at-most specs from the
        // parent.
        int preferred = Math.round(200 * getResources().getDisplayMetrics().density);
        int w = resolveSize(preferred, widthMeasureSpec);
        int h = resolveSize(preferred, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private float radius() {
        // Leaves room for the thumb's radius plus 2 px, so the thumb is not cut off at any angle.
        return Math.min(getWidth(), getHeight()) / 2f - thumbRadius - 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Float arithmetic, for example progress 25 of 100 gives 67.5 degrees.
        float sweep = SWEEP_ANGLE * progress / max;
        if (style == STYLE_COLOR_TEMP) {
            // A warm-to-cold band: WARM at fraction 0 turns to COLD at 270/360 of the circle. The
            // band is rotated by START_ANGLE so it starts where the arc starts. No progress arc is
            // drawn in this style; only the thumb shows the value.
            SweepGradient band = new SweepGradient(cx, cy,
                    new int[]{WARM, COLD, COLD}, new float[]{0f, SWEEP_ANGLE / 360f, 1f});
            Matrix m = new Matrix();
            m.setRotate(START_ANGLE, cx, cy);
            band.setLocalMatrix(m);
            trackPaint.setShader(band);
            // Opaque colour so the shader is drawn at full alpha; setColor also undoes the alpha
            // of 70 left by a plain draw.
            trackPaint.setColor(Color.BLACK);
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        } else {
            trackPaint.setShader(null);
            trackPaint.setColor(circleColor);
            // Must follow setColor, which resets alpha. The track shows at 70/255 under the
            // full-colour progress arc.
            trackPaint.setAlpha(70);
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
            progressPaint.setColor(circleColor);
            // At zero only the thumb marks the start.
            if (progress > 0) {
                canvas.drawArc(oval, START_ANGLE, sweep, false, progressPaint);
            }
        }
        // Thumb on the ring at START_ANGLE + sweep. For example, full progress puts it at 405
        // degrees, which is the lower-right end.
        double angle = Math.toRadians(START_ANGLE + sweep);
        float tx = cx + (float) (r * Math.cos(angle));
        float ty = cy + (float) (r * Math.sin(angle));
        thumbPaint.setColor(circleColor);
        canvas.drawCircle(tx, ty, thumbRadius, thumbPaint);
        thumbPaint.setColor(Color.GRAY);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(1);
        canvas.drawCircle(tx, ty, thumbRadius, thumbPaint);
        // thumbPaint is shared, so it goes back to FILL; otherwise the next frame's thumb would be
        // drawn as an outline only.
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent.
        if (!touchEnabled || !isEnabled()) {
            return false;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the ring starts a drag; the middle is left to the layout.
                double d = Math.hypot(dx, dy);
                // Accepts touches within two thumb radii of the ring, for example 22 dp on either
                // side with the 11 dp thumb.
                if (Math.abs(d - radius()) > thumbRadius * 2) {
                    return false;
                }
                tracking = true;
                // Stops scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                changeProgress(progressAt(dx, dy), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    int p = progressAt(dx, dy);
                    // No jump from one end to the other across the gap at the bottom.
                    if (Math.abs(p - progress) <= max / 2) {
                        changeProgress(p, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Progress under a point given relative to the centre; the gap counts as the nearer end.
     */
    private int progressAt(float dx, float dy) {
        // View y grows downward, so atan2 angles run clockwise like canvas angles, in -180..180.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Degrees past the start, in 0..360. For example, a finger to the right (0) gives (-135 +
        // 360) = 225, so 225/270 × 100 is about 83.3, which rounds to 83.
        float fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // The gap covers 270..360 and is split at 315. Straight down gives exactly 315, so it
            // maps to max; anything past 315 maps to 0.
            fromStart = fromStart > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        return Math.round(fromStart / SWEEP_ANGLE * max);
    }
}
