/*
 * A horizontal AdapterView with no view recycling. On measure, fillViews asks the adapter for one
 * view per position, but only when there are no children. onLayout places them left to right and
 * derives maxScrollX from their total width. A GestureDetector fed from dispatchTouchEvent turns
 * drags into scrollBy, flings into a Scroller run by computeScroll, and confirmed taps into
 * performItemClick. scrollTo clamps every scroll to 0..maxScrollX, and adapter changes clear all
 * children through reset so the next measure rebuilds them.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out in one row that scrolls sideways. It builds a view for every item (meant for
 * short lists) and reports taps on an item as item clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The largest scrollX: total child width plus horizontal padding, minus the view width, never
     * below 0. It is set in onLayout.
     */
    private int maxScrollX;

    /**
     * Any data change or invalidation drops every child view; nothing is updated in place.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag starts, parents such as a vertical scroller can no longer take the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollBy((int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling, which is negative, must
                // increase scrollX. The bounds are 0..maxScrollX.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    // Child rects are in content coordinates, so the tap's x is shifted by the
                    // scroll; for example, a tap at x 40 with scrollX 300 tests 340.
                    if (rect.contains((int) e.getX() + getScrollX(), (int) e.getY())) {
                        // The child index equals the adapter position, because children are added
                        // in order, one per item.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked, so its later changes no longer reset this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Removing the views InLayout avoids an extra layout request; requestLayout then triggers the
     * refill in onMeasure.
     */
    private void reset() {
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    private void fillViews() {
        // Runs only on an empty view, so views are built once per adapter state rather than on
        // every measure.
        if (adapter == null || getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so every item gets a fresh view on each rebuild.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without params wrap their width and fill the height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillViews();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed positive width is applied exactly. Anything else, wrap or match parent,
            // measures at natural width, because the row sets no width limit.
            child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // Without an exact height, the view fits the tallest child plus the vertical padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
        }
        // The width is taken as offered, even under WRAP_CONTENT.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, three 200px children, no padding and a 500px-wide view: x ends at 600, so
        // maxScrollX is 100.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Applies the clamp again, because a shorter list may leave the old scrollX past the new
        // end.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Drags, flings and relayouts all pass through here, so the clamp covers each of them.
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX)), y);
    }

    @Override
    public void computeScroll() {
        // Advances the fling one frame at a time; postInvalidate asks for the next call until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the detector then always sees it too; if either
        // handles it, the gesture keeps coming.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
