package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A burner's flame level as a bar of segments, 0 (off) up to the number of levels, android:max in
 * the layout (default 9). It fills from the bottom when taller than wide, otherwise from the left.
 * While touch is allowed the user taps or drags to a level; the level under the finger on release
 * goes to the callback.
 */
public class GasStolvesProgressView extends View {

    public interface CallBack {
        void result(int level);
    }

    private static final int ON = Color.parseColor("#FFFF7A2F");
    private static final int OFF = Color.parseColor("#FFE3E3E3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack callBack;
    private int levels = 9;
    private int level;
    private boolean canTouch;

    public GasStolvesProgressView(Context context) {
        this(context, null);
    }

    public GasStolvesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
            levels = Math.max(1, a.getInt(0, levels));
            a.recycle();
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void isCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        invalidate();
    }

    public void setDangLevel(int level) {
        this.level = Math.max(0, Math.min(levels, level));
        invalidate();
    }

    private boolean vertical() {
        return getHeight() > getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = vertical() ? getHeight() : getWidth();
        float cell = length / levels;
        float gap = cell * 0.15f;
        for (int i = 0; i < levels; i++) {
            int color = i < level ? ON : OFF;
            paint.setColor(color);
            // A locked or switched-off bar is drawn faded.
            paint.setAlpha(canTouch ? 255 : 140);
            if (vertical()) {
                float bottom = getHeight() - i * cell;
                canvas.drawRect(0, bottom - cell + gap, getWidth(), bottom, paint);
            } else {
                float left = i * cell;
                canvas.drawRect(left, 0, left + cell - gap, getHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || !isEnabled()) {
            return false;
        }
        float along = vertical() ? getHeight() - event.getY() : event.getX();
        float length = vertical() ? getHeight() : getWidth();
        int touched = (int) Math.ceil(along / length * levels);
        touched = Math.max(0, Math.min(levels, touched));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                setDangLevel(touched);
                return true;
            case MotionEvent.ACTION_UP:
                setDangLevel(touched);
                if (callBack != null) {
                    callBack.result(level);
                }
                return true;
            default:
                return true;
        }
    }
}
