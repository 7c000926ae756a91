package at.smarthome.zigbee;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import at.smarthome.base.views.PickerView;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;
import at.smarthome.zigbee.ui.main.fragment.SceneSelectFragmentDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reaches the coordinator's settings from its home page (float button, then settings), as a user
 * does, and reads what lists show.
 */
public abstract class ZigbeeSettingsTestBase extends ZigbeeTestBase {
    protected ZBHomePageActivity home;

    /**
     * Opens the home page and pulls it down once, so that it shows the coordinator's scenes (its
     * first answers can come before the page is there to take them), then opens the settings.
     */
    protected ZBSettingActivity settings() throws Exception {
        home = home();
        waitFor("the home page", () -> home.findViewById(R.id.rc_scene) != null);
        pull((SwipeRefreshLayout) home.findViewById(R.id.activity_main_swipe_refresh_layout));
        waitFor("the home page's scenes", () -> homeScenes().size() > 0);
        click(home, R.id.tv_float_open);
        click(home, R.id.tv_float_set);
        return startNext(ZBSettingActivity.class);
    }

    /**
     * Pulls the list down, as a user does to refresh. The spinner's own animation, which then
     * calls the listener, only runs when views are drawn, so the listener is called here.
     */
    protected static void pull(SwipeRefreshLayout v) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 800; y += 25) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
        assertTrue("the pull starts a refresh", v.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    /** Shows the settings' linkage entries and taps one. */
    protected <T extends Activity> T openLinkages(Activity settings, int id, Class<T> cls) {
        click(settings, R.id.bt_smart_liandong);
        return open(settings, id, cls);
    }

    /** Drags the wheel up by that many rows (to later values), as a finger does. */
    protected static void drag(PickerView wheel, int rows) {
        float h = wheel.getHeight() / 5f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y - i * h, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + rows + 1, MotionEvent.ACTION_UP, x, y - rows * h, 0));
    }

    /** Picks a scene in the scene chooser the activity shows. */
    protected void chooseScene(FragmentActivity a, String scene) {
        waitFor("the scene chooser", () -> sceneChooser(a) != null && sceneChooser(a).getView() != null);
        settle(300);
        clickRow((AbsListView) sceneChooser(a).getView().findViewById(R.id.room_select_listview), scene);
        settle(300);
    }

    protected static SceneSelectFragmentDialog sceneChooser(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SceneSelectFragmentDialog && f.isAdded()) {
                return (SceneSelectFragmentDialog) f;
            }
        }
        return null;
    }

    /** The scene names in the home page's scene row. */
    protected List<String> homeScenes() {
        RecyclerView row = home.findViewById(R.id.rc_scene);
        return row == null ? new ArrayList<String>() : texts(row, R.id.tv_scenename);
    }

    /** The texts of the views with that id under root, in order. */
    protected static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
