/*
 * An ImageView drawn as a round pad of four 90-degree sectors around a centre disc, with the
 * sector numbered by setCurrentSelect highlighted. onDraw and onTouchEvent both derive their radii
 * from the current size, and the inner disc is 38% of the outer radius. A tap is resolved only on
 * release, first by distance from the centre, then by the larger of its horizontal and vertical
 * offsets, into one of the five callback methods. Taps do not move the highlight; only
 * setCurrentSelect does.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A round four-way pad with a centre button. Regions are numbered 0 up, 1 right, 2 down, 3 left;
 * setCurrentSelect marks one of them (-1 none). A tap reports its region to the callback.
 */
public class CustomRangeHoodControlImageView extends ImageView {

    /**
     * A release inside the outer circle calls exactly one of these; a release outside it calls
     * none.
     */
    public interface FourStateClickCallBack {
        void centerClick();

        void leftClick();

        void rightClick();

        void upClick();

        void downClick();
    }

    private static final int PAD = Color.parseColor("#FFE8F6FD");
    private static final int SELECTED = Color.parseColor("#FF5ACDFA");
    private static final int ARROW = Color.parseColor("#FF8A8A8A");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path arrow = new Path();
    private FourStateClickCallBack callBack;
    /**
     * -1, or any value outside 0..3, matches no sector, so nothing is highlighted.
     */
    private int currentSelect = -1;

    public CustomRangeHoodControlImageView(Context context) {
        this(context, null);
    }

    public CustomRangeHoodControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setFourStateClickCallBack(FourStateClickCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCurrentSelect(int select) {
        currentSelect = select;
        invalidate();
    }

    private float outerRadius() {
        // A 2 px margin inside the smaller side.
        return Math.min(getWidth(), getHeight()) / 2f - 2;
    }

    private float innerRadius() {
        return outerRadius() * 0.38f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = outerRadius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.FILL);
        for (int region = 0; region < 4; region++) {
            // Canvas angles run clockwise from 3 o'clock, so "up" is centred on 270.
            float centre = 270 + region * 90;
            paint.setColor(region == currentSelect ? SELECTED : PAD);
            // Each sector spans its centre ±45 degrees; for example, up covers 225..315, the same
            // split the touch code uses.
            canvas.drawArc(oval, centre - 45, 90, true, paint);
            double a = Math.toRadians(centre);
            // The arrow sits at 70% of the radius on the sector's centre line, with a size of 8%
            // of the radius.
            float ax = cx + (float) (Math.cos(a) * r * 0.7f);
            float ay = cy + (float) (Math.sin(a) * r * 0.7f);
            float s = r * 0.08f;
            arrow.reset();
            // The tip lies along the sector direction and the base corners lie at right angles to
            // it, so each arrow points outward. For up (270) the tip is at (ax, ay - s).
            arrow.moveTo(ax + (float) Math.cos(a) * s, ay + (float) Math.sin(a) * s);
            arrow.lineTo(ax - (float) Math.sin(a) * s, ay + (float) Math.cos(a) * s);
            arrow.lineTo(ax + (float) Math.sin(a) * s, ay - (float) Math.cos(a) * s);
            arrow.close();
            paint.setColor(region == currentSelect ? Color.WHITE : ARROW);
            canvas.drawPath(arrow, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        // r/√2 puts the line ends on the circle at 45 degrees, which are the sector borders.
        float d = (float) (r / Math.sqrt(2));
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        // A white disc 3 px larger, covered by the pad disc, leaves a white ring around the centre
        // button.
        canvas.drawCircle(cx, cy, innerRadius() + 3, paint);
        paint.setColor(PAD);
        canvas.drawCircle(cx, cy, innerRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only the release counts. Down and move events are still consumed through the final
        // return, so the release reaches this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callBack != null) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            double distance = Math.hypot(dx, dy);
            // The centre disc is tested first, with its edge inclusive.
            if (distance <= innerRadius()) {
                callBack.centerClick();
            } else if (distance <= outerRadius()) {
                // A tap exactly on a diagonal, where |dx| equals |dy|, counts as up or down.
                if (Math.abs(dy) >= Math.abs(dx)) {
                    // Screen y grows downward, so a negative dy means up.
                    if (dy < 0) {
                        callBack.upClick();
                    } else {
                        callBack.downClick();
                    }
                } else if (dx > 0) {
                    callBack.rightClick();
                } else {
                    callBack.leftClick();
                }
            }
        }
        // Consumes every event while enabled, including releases outside the pad, which trigger no
        // callback.
        return true;
    }
}
