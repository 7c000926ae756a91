package at.smarthome.shineiji.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import at.smarthome.shineiji.R;

/**
 * A progress ring. animotionStart(ms, false) fills the ring once in that time and then reports
 * end(); animotionStart(ms, true) turns it round every ms until animotionStop(), without end().
 */
public class CircleLoadingAnimotion extends View {

    public interface AnimotionEnd {
        void end();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimotionEnd animotionEnd;
    private ValueAnimator animator;
    private float startAngle = -90;
    private float sweepAngle;

    public CircleLoadingAnimotion(Context context) {
        this(context, null);
    }

    public CircleLoadingAnimotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.titleColor));
    }

    public void setAnimotionEnd(AnimotionEnd animotionEnd) {
        this.animotionEnd = animotionEnd;
    }

    public void animotionStart(int durationMs, final boolean repeat) {
        animotionStop();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(durationMs);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (repeat) {
                    startAngle = value - 90;
                    sweepAngle = 90;
                } else {
                    startAngle = -90;
                    sweepAngle = value;
                }
                invalidate();
            }
        });
        if (!repeat) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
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
        animotionStop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
    }
}
