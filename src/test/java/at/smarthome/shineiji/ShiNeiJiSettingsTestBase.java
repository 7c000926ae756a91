package at.smarthome.shineiji;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.SNSettingActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reaches the unit's settings from its home page (float button, then settings), as a user does,
 * and reads what lists show.
 */
public abstract class ShiNeiJiSettingsTestBase extends ShiNeiJiTestBase {
    protected SNHomePageActivity home;

    /** Opens the home page, waits for its scenes, then opens the settings. */
    protected SNSettingActivity settings() {
        home = home();
        waitFor("the home page's scenes", () -> homeScenes().size() > 0);
        click(home, R.id.tv_float_open_sn);
        click(home, R.id.tv_float_set_sn);
        return startNext(SNSettingActivity.class);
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

    /** The unit's entry of that list (scenes, defend_linkages, ...) with that control_name, or null. */
    protected JsonObject hubEntry(String list, String name) {
        for (JsonElement e : server.hubField(GATEWAY, list).getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("control_name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The control_names of the unit's list, in order. */
    protected List<String> hubNames(String list) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : server.hubField(GATEWAY, list).getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("control_name").getAsString());
        }
        return names;
    }
}
