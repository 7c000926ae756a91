package at.gateway.phone.inter;

import android.view.View;

/**
 * Click and long click on one page of a view pager, with the item shown on that page.
 */
public interface ViewPagerClickListener<T> {
    void click(View v, int position, T t);

    void longClick(int position, T t);
}
