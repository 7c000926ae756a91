/*
 * Static lookups over the view tree of the indoor unit's home tab, so tests can read what a user
 * would see: the current pager page, texts under a view, a device's row and the drawable an image
 * shows. The walks recurse depth first through ViewGroup children. texts and row skip views that
 * are not shown, so hidden rows do not count. page, row, shown and picture return null when there
 * is nothing to look at, and texts returns an empty list.
 */
package at.smarthome.shineiji;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.views.EditDevicesItem;

import java.util.ArrayList;
import java.util.List;

/** Finds the pages, rows and pictures of the indoor unit's home tab. */
final class UnitPages {
    /**
     * Never instantiated; only the static helpers are used.
     */
    private UnitPages() {
    }

    /** The page the home tab shows now, or null. */
    static View page(SNHomePageActivity home) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        // No pager, no adapter or an empty adapter all count as no page.
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        // The adapter is cast to FragmentPagerAdapter and asked for the item at the pager's
        // current position; Fragment.getView is null while that fragment has no view.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return f.getView();
    }

    /** The texts shown under root in views with that id, in order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // A view that is not shown, itself or through an ancestor, is skipped with its whole
        // subtree, so a hidden page's rows add no text.
        if (v == null || !v.isShown()) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The shown row of the named device under root, or null. */
    static EditDevicesItem row(View root, String device) {
        if (root == null) {
            return null;
        }
        // Only a shown EditDevicesItem whose name label equals the device matches, and the first
        // match in depth-first order wins, so of two rows with the same name the earlier one is
        // returned.
        if (root instanceof EditDevicesItem && root.isShown()
                && device.equals(((TextView) root.findViewById(R.id.tv_device_name)).getText().toString())) {
            return (EditDevicesItem) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditDevicesItem row = row(((ViewGroup) root).getChildAt(i), device);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Text of the view with that id inside the row, or null when no row was found, so it can be
     * chained on row().
     */
    static String shown(View row, int id) {
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The name of the drawable the view shows, e.g. "icon_on", or null. */
    static String picture(View root, int id) {
        if (root == null) {
            return null;
        }
        ImageView view = root.findViewById(id);
        if (view.getDrawable() == null) {
            return null;
        }
        // Robolectric records the resource id a drawable was loaded from; 0 means it was not made
        // from a resource, and then no name is given.
        int res = shadowOf(view.getDrawable()).getCreatedFromResId();
        return res == 0 ? null : view.getResources().getResourceEntryName(res);
    }
}
