package at.smarthome.base.inter;

import android.view.View;

/**
 * Click on a list item.
 */
public interface OnRecyclerViewItemClickListener<T> {
    void onItemClick(View view, T t, int position);
}
