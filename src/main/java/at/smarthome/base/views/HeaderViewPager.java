/*
 * A vertical container whose header collapses. onMeasure records the header's full height as maxY
 * and makes this layout that much taller than the height it is given. onInterceptTouchEvent takes
 * over a vertical drag when the header can still move that way, and onTouchEvent then scrolls by
 * the finger's movement. scrollTo keeps scrollY within 0..maxY and reports it to the listener.
 * Downward drags wait until the container set by setCurrentScrollableContainer can scroll up no
 * further.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the content does.
 * Dragging up first hides the header; dragging down shows it again once the current scrollable
 * container (the list of the page shown) is back at its top. The content below the header gets
 * this view's own height.
 */
public class HeaderViewPager extends LinearLayout {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private ScrollableContainer container;
    private OnScrollListener onScrollListener;
    private final int touchSlop;
    /**
     * The scroll range in px: header height plus its vertical margins. It stays 0 until measured,
     * or when there are no children.
     */
    private int maxY;
    private float downX, downY, lastY;
    private boolean dragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // An UNSPECIFIED height lets the header report its full natural height, whatever space
            // is left.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            maxY = header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // Adds the header's height to the given height. For example, with 1000px given and a 200px
        // header, this layout measures exactly 1200px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    private boolean isContentTop() {
        View view = container == null ? null : container.getScrollableView();
        // No container, or no view from it, counts as being at the top, so downward drags can
        // reveal the header.
        return view == null || !view.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            // Upward scrolling is possible while the header is partly hidden, or while the inner
            // list itself can still go up.
            return getScrollY() > 0 || !isContentTop();
        }
        return getScrollY() < maxY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                // Only mostly vertical moves past the touch slop are considered, so sideways
                // swipes stay with children such as a pager.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
                    boolean up = dy < 0;
                    // Up drags are taken while the header is not fully hidden. Down drags are
                    // taken only when the header is partly hidden and the inner list is at its
                    // top, so the list scrolls back first.
                    if ((up && getScrollY() < maxY) || (!up && getScrollY() > 0 && isContentTop())) {
                        dragging = true;
                        // lastY restarts here, so the distance covered while crossing the slop is
                        // not applied as scroll.
                        lastY = ev.getY();
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta that hides more header; for example,
                // lastY 500 and y 480 scroll by 20. scrollTo clamps the total.
                scrollBy(0, (int) (lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing dragging lets the next gesture be judged afresh in
                // onInterceptTouchEvent.
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy ends up here too, so every scroll is clamped before the listener sees it. For
        // example, y -30 becomes 0, and y 250 with maxY 200 becomes 200.
        y = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll(y, maxY);
        }
    }
}
