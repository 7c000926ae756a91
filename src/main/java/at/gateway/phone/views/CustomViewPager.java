package at.gateway.phone.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The device pager of the chooser: a ViewPager whose side pages are drawn smaller.
 */
public class CustomViewPager extends ViewPager {

    /**
     * The page change callbacks, under this class's name.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Side pages are scaled down by this fraction (0.2f: to 80 %), the centre page is full size.
     */
    public void setMinPageOffset(final float minPageOffset) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float scale = 1f - minPageOffset * Math.min(1f, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }
}
