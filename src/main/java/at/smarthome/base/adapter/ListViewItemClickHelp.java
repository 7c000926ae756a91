package at.smarthome.base.adapter;

import android.view.View;

/**
 * Click on a view inside a list row: the row position and the id of the clicked view.
 */
public interface ListViewItemClickHelp {
    void onClick(View parent, int position, int id);
}
