/*
 * Draws a single arc, set by startAngle and sweepAngle, which a ValueAnimator updates frame by
 * frame. In fill mode the arc starts at the top and grows from 0 to 360 degrees. In spin mode a
 * 90-degree arc turns once a second. Only one animator runs at a time, because every start and
 * every detach goes through animotionStop first.
 */
package at.smarthome.zigbee.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring drawn around a scene icon while the scene runs. animotionStart(ms) fills the ring in
 * that time and then reports end(); with -1 a short arc spins until animotionStop().
 */
public class ZigbeeCircleLoadingAnimotion extends View {

    public interface AnimotionEnd {
        void end();
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimotionEnd animotionEnd;
    private ValueAnimator animator;
    /**
     * -90 is the top of the circle, since drawArc measures angles clockwise from three o'clock.
     */
    private float startAngle = -90;
    private float sweepAngle;

    public ZigbeeCircleLoadingAnimotion(Context context) {
        this(context, null);
    }

    public ZigbeeCircleLoadingAnimotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp converted to pixels; at density 2 it is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setAnimotionEnd(AnimotionEnd animotionEnd) {
        this.animotionEnd = animotionEnd;
    }

    public void animotionStart(int durationMs) {
        // Stopping first removes the old animator's listeners before cancelling it, so a fill cut
        // short by a new start never reports end().
        animotionStop();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setInterpolator(new LinearInterpolator());
        // Any negative duration selects spin mode, not just -1.
        if (durationMs < 0) {
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each second the start angle runs from -90 to 270 while the sweep stays at
                    // 90.
                    startAngle = (float) animation.getAnimatedValue() - 90;
                    sweepAngle = 90;
                    invalidate();
                }
            });
        } else {
            // With a duration of 0 the animator ends with no visible fill and reports end()
            // straight away.
            animator.setDuration(durationMs);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startAngle = -90;
                    sweepAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // This fires only in fill mode, and only when the fill finishes without being
                    // stopped.
                    if (animotionEnd != null) {
                        animotionEnd.end();
                    }
                }
            });
        }
        animator.start();
    }

    /**
     * Stops and clears the ring without reporting end().
     */
    public void animotionStop() {
        if (animator != null) {
            // Listeners are removed before cancel because cancel still calls onAnimationEnd, which
            // would otherwise report end().
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        sweepAngle = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the animator from invalidating a view that has left the window.
        animotionStop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width so the whole stroke fits inside the view
        // rather than being clipped at its edges.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
    }
}
