/*
 * Static helpers that find things in the home activity's view tree for the tests. `expand` taps a
 * group header of an `ExpandableListView`, found by its text. `room` walks nested fragments to a
 * room's page. `row` searches any view tree depth-first for a shown device row by name. `state`
 * and `picture` go through `row` to read that row's state text or the resource name of one of its
 * images. The helpers keep no state, so they can be called in any order.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.fragment.DeviceCategoryFragment;
import at.smarthome.zigbee.views.EditDevicesItem;

/** Finds the pages, rows and pictures of the coordinator's home. */
final class HomePages {
    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private HomePages() {
    }

    /** Taps the header of the group of that name to open it. */
    static void expand(ExpandableListView list, String group) {
        // Only headers that are currently laid out as children are checked, so a group scrolled
        // off screen is not found and the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View header = list.getChildAt(i);
            if (header instanceof TextView && group.equals(((TextView) header).getText().toString())) {
                // Clicking a header toggles the group as a user tap would, so calling this on a
                // group that is already open would close it.
                list.performItemClick(header, list.getPositionForView(header), 0);
                return;
            }
        }
        // `fail` throws an `AssertionError`, ending the test when no shown header has that exact
        // text.
        fail("no group " + group);
    }

    /** The room's page as it is now, or null. */
    static View room(ZBHomePageActivity home, String room) {
        // Room pages sit one level down, as child fragments of the activity's top-level fragments,
        // so both levels are walked.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                // Pages with no view yet, or no longer, are skipped, so the result is only a page
                // that exists now; the first matching page wins.
                if (page instanceof DeviceCategoryFragment && page.getView() != null
                        && room.equals(((DeviceCategoryFragment) page).getRoom().getRoom_name())) {
                    return page.getView();
                }
            }
        }
        return null;
    }

    /** The shown row of the named device under root, or null. */
    static EditDevicesItem row(View root, String device) {
        // The root itself is checked before its children (pre-order). `isShown` also requires
        // every ancestor to be visible, so rows of a collapsed or hidden part are ignored.
        if (root instanceof EditDevicesItem && root.isShown()
                && device.equals(((TextView) root.findViewById(R.id.tv_device_name)).getText().toString())) {
            return (EditDevicesItem) root;
        }
        // Children are searched in order and the first match found at any depth is returned.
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
     * The text of the row's `tv_state` view, or null when no shown row has that name.
     */
    static String state(View root, String device) {
        EditDevicesItem row = row(root, device);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
    }

    /** The name of the drawable the row's view shows, e.g. "icon_on". */
    static String picture(View root, String device, int id) {
        EditDevicesItem row = row(root, device);
        return row == null ? null : picture((ImageView) row.findViewById(id));
    }

    /**
     * Returns null when the view has no drawable.
     */
    static String picture(ImageView view) {
        if (view.getDrawable() == null) {
            return null;
        }
        // Robolectric's shadow records the resource id the drawable was loaded from; 0 means it
        // was not loaded from a resource, so there is no name to return.
        int res = shadowOf(view.getDrawable()).getCreatedFromResId();
        return res == 0 ? null : view.getResources().getResourceEntryName(res);
    }
}
