/*
 * A scroll-wheel picker. items holds the texts, selected is the index drawn at the centre, and
 * offset is how many pixels the wheel is dragged from rest. onTouchEvent adds finger movement to
 * offset and moves selected by one row each time offset passes half a row. onDraw places each
 * nearby item by index and offset, then sizes and fades it by its distance from the centre.
 * Release snaps offset to 0 and reports the centred text; setItems and setSelected put the wheel
 * at rest.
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
 * A vertical wheel of texts: the selected one in the middle, two neighbours above and below,
 * smaller and fainter. Dragging moves the wheel; on release the middle text is selected and
 * reported.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * The view height is split into this many equal rows.
     */
    private static final int VISIBLE_ROWS = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener listener;
    private int selected;
    /**
     * How far the centred row sits below its rest position, in pixels; it stays within half a row
     * either way.
     */
    private float offset;
    private float lastY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A new list always starts at its first item, even when it contains the old selection.
        selected = 0;
        offset = 0;
        invalidate();
    }

    /**
     * Text that is not in the list is ignored and leaves the selection as it was; a duplicate text
     * selects its first occurrence.
     */
    public void setSelected(String text) {
        int index = items.indexOf(text);
        if (index != -1) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = rowHeight();
        // One extra row on each side (i from -3 to 3), so a row sliding in during a drag is
        // already drawn.
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            // For example, height 500 gives 100px rows; with offset 0, i = -1 sits at y 150, one
            // row above the centre.
            float y = getHeight() / 2f + i * h + offset;
            // 1 in the middle, falling towards 0 two rows away.
            float scale = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (h * 2.5f));
            // Text size runs from 70% of a row at the centre down to 40%; alpha runs from full
            // down to 20%.
            paint.setTextSize(h * (0.4f + 0.3f * scale));
            paint.setAlpha((int) (255 * (0.2f + 0.8f * scale)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the midpoint of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(items.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the touch is not consumed.
        if (items.isEmpty()) {
            return false;
        }
        float h = rowHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parents such as a scroll view from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down past half a row brings the previous item to the centre and shifts
                // offset back by a row. For example, with h 100, offset 70 becomes selected-1 with
                // offset -30.
                while (offset > h / 2 && selected > 0) {
                    selected--;
                    offset -= h;
                }
                // The same works upward: an offset below -h/2 moves to the next item.
                while (offset < -h / 2 && selected < items.size() - 1) {
                    selected++;
                    offset += h;
                }
                // At the list ends the loops stop, so this clamp keeps the first or last item
                // within half a row of the centre.
                offset = Math.max(-h / 2, Math.min(h / 2, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps back without animation and reports the centred text, even if it
                // did not change.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelect(items.get(selected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
