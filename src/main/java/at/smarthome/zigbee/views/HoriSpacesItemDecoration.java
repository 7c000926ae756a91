package at.smarthome.zigbee.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space, in pixels, between the items of a horizontal list and at both of its ends.
 */
public class HoriSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public HoriSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
