/*
 * Drives the steam oven screen through its mode list, the mode panels in fl_container,
 * start/pause, the recipes, cleaning, the child lock, a fault and power. It also reopens the
 * screen on the oven's saved state. Commands are awaited on the server and then on the screen.
 * Because an upload that follows a reply redraws the reported mode's panel, pick() settles before
 * every tap on the list. Panel views are looked up afresh and null-checked, since they only exist
 * once a panel is inflated.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSteamOvenActivity;

import com.google.gson.Gson;

import org.junit.Test;

/** The steam oven's modes with their gears, recipes, cleaning, start/pause, child lock and power. */
public class SteamOvenTest extends ControlTestBase {
    /**
     * Used to open the screen and to read and set the oven's state on the server.
     */
    private static final String OVEN = "Steam oven";

    @Test
    public void cooksWithEveryPanel() {
        ControlSteamOvenActivity s = open(ControlSteamOvenActivity.class, ZB, OVEN);
        assertEquals(OVEN, text(s, R.id.tv_title));
        // Initial display: the start label, power on, child lock off and an empty panel container.
        assertEquals(s.getString(R.string.start), text(s, R.id.tv_2));
        assertEquals(s.getString(R.string.open), text(s, R.id.tv_power));
        assertEquals(lock(s, R.string.close1), text(s, R.id.tv_1));
        assertEquals(0, panel(s).getChildCount());

        // With the child lock on the oven refuses a mode.
        click(s, R.id.rl1);
        // rl1 toggles the child lock, and the server records 1 while it is on.
        waitFor("child lock on", () -> lock(s, R.string.open).equals(text(s, R.id.tv_1)));
        assertEquals("1", state(ZB, OVEN, "child_lock"));
        pick(s, R.id.rv_mode, 0);
        waitForToast(s.getString(R.string.control_faild) + "(child lock on)");
        click(s, R.id.rl1);
        waitFor("child lock off", () -> lock(s, R.string.close1).equals(text(s, R.id.tv_1)));

        // A mode shows its panel, whose +/- step the gears.
        pick(s, R.id.rv_mode, 0);
        waitForState(ZB, OVEN, "mode", "mode_steam");
        // tv_mode_name is null until the steam panel is inflated, so it is checked before its
        // text. The time gear starts as "--".
        waitFor("the steam panel", () -> s.findViewById(R.id.tv_mode_name) != null
                && "Steam".equals(text(s, R.id.tv_mode_name)) && "--".equals(text(s, R.id.tv_time_gear)));
        // "+", "+" then "-" gives 1, 2 and then 1, first for the time gear and then for the
        // temperature gear; each step is awaited on the server and the label.
        gear(s, R.id.tv_time_add, "work_time_gear", R.id.tv_time_gear, "1");
        gear(s, R.id.tv_time_add, "work_time_gear", R.id.tv_time_gear, "2");
        gear(s, R.id.tv_time_reduce, "work_time_gear", R.id.tv_time_gear, "1");
        gear(s, R.id.tv_temp_add, "work_temp_gear", R.id.tv_temp_gear, "1");
        gear(s, R.id.tv_temp_add, "work_temp_gear", R.id.tv_temp_gear, "2");
        gear(s, R.id.tv_temp_reduce, "work_temp_gear", R.id.tv_temp_gear, "1");

        // Running, the list goes and the panel tells what is cooking.
        click(s, R.id.rl2);
        waitForState(ZB, OVEN, "state", "start");
        waitFor("running", () -> s.getString(R.string.steam_oven_pause).equals(text(s, R.id.tv_2))
                && s.findViewById(R.id.rv_mode).getVisibility() == View.GONE
                && s.findViewById(R.id.tv_menu_state) != null
                && text(s, R.id.tv_menu_state).startsWith("Steam\n" + s.getString(R.string.steam_oven_gears, 1, 1)));
        click(s, R.id.rl2);
        waitForState(ZB, OVEN, "state", "pause");
        // Pausing brings the mode list back, with the panel still inflated.
        waitFor("paused", () -> s.findViewById(R.id.rv_mode).getVisibility() == View.VISIBLE
                && s.findViewById(R.id.tv_mode_name) != null);

        // The recipes entry lists the recipes; one is chosen and marked.
        pick(s, R.id.rv_mode, 8);
        // Position 8 opens the recipe list; recipe 3 is awaited before it is tapped.
        waitFor("the recipes", () -> find(panel(s), s.getString(R.string.steam_oven_menu_item, "3")) != null);
        clickText(panel(s), s.getString(R.string.steam_oven_menu_item, "3"));
        waitForState(ZB, OVEN, "menu", "3");
        // Choosing a recipe also sets the mode to mode_menu.
        assertEquals("mode_menu", state(ZB, OVEN, "mode"));
        // The chosen recipe is marked by white text.
        waitFor("recipe 3 marked", () -> ((TextView) find(panel(s), s.getString(R.string.steam_oven_menu_item, "3")))
                .getCurrentTextColor() == Color.WHITE);

        // Cleaning.
        pick(s, R.id.rv_mode, 9);
        // Position 9 is cleaning; its panel starts as not cleaning, and rl2 starts the cleaning.
        waitForState(ZB, OVEN, "mode", "mode_clean");
        waitFor("not cleaning", () -> s.findViewById(R.id.tv_clean) != null
                && s.getString(R.string.steam_oven_no_clean).equals(text(s, R.id.tv_clean)));
        click(s, R.id.rl2);
        waitFor("cleaning", () -> s.getString(R.string.steam_oven_cleaning).equals(text(s, R.id.tv_clean)));
        click(s, R.id.control_ac_imv_back);
        assertTrue(s.isFinishing());

        // Opened again on the cleaning oven, the screen starts on the cleaning panel.
        Intent intent = new Intent(app, ControlSteamOvenActivity.class);
        // Built from the server's current state, which is still cleaning after the first screen
        // finished.
        intent.putExtra("devices", new Gson().fromJson(server.device(ZB, OVEN).toString(), Devices.class));
        ControlSteamOvenActivity again = start(ControlSteamOvenActivity.class, intent);
        waitFor("cleaning", () -> again.findViewById(R.id.tv_clean) != null
                && again.getString(R.string.steam_oven_cleaning).equals(text(again, R.id.tv_clean)));
        // In cleaning the mode list is hidden, and rl2 pauses the cleaning.
        assertEquals(View.GONE, again.findViewById(R.id.rv_mode).getVisibility());
        click(again, R.id.rl2);
        waitForState(ZB, OVEN, "state", "pause");
        waitFor("not cleaning", () -> again.getString(R.string.steam_oven_no_clean).equals(text(again, R.id.tv_clean)));

        // Error 3 shows its own text in the alarm line.
        server.setDeviceState(ZB, OVEN, "error", "3");
        server.uploadDevice(ZB, OVEN);
        waitFor("the fault", () -> again.findViewById(R.id.tv_alarm).getVisibility() == View.VISIBLE
                && again.getString(R.string.steam_oven_error_3).equals(text(again, R.id.tv_alarm)));

        click(again, R.id.ib_power);
        waitForState(ZB, OVEN, "power", "off");
        waitFor("power off", () -> again.getString(R.string.close).equals(text(again, R.id.tv_power)));
    }

    @Test
    public void closesWithoutDevice() {
        closesWithoutDevice(ControlSteamOvenActivity.class);
    }

    private static String lock(ControlSteamOvenActivity s, int onOff) {
        // Child-lock label formatted with the on or off word, as the screen shows it.
        return s.getString(R.string.steam_oven_child_lock, s.getString(onOff));
    }

    private static ViewGroup panel(ControlSteamOvenActivity s) {
        // Container the current mode's panel is inflated into.
        return s.findViewById(R.id.fl_container);
    }

    /**
     * Taps the list entry at that position, once the last command's upload, which follows its
     * reply, is in: a report shows the reported mode's panel again.
     */
    private void pick(ControlSteamOvenActivity s, int list, int position) {
        settle(500);
        RecyclerView rv = s.findViewById(list);
        // A RecyclerView only has holders for positions it has laid out, so the entry is awaited
        // before it is tapped.
        waitFor("entry " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void gear(ControlSteamOvenActivity s, int button, String field, int label, String value) {
        // Taps a gear button, waits for the server field, then waits for the gear label to show
        // the same value.
        click(s, button);
        waitForState(ZB, OVEN, field, value);
        waitFor(field + " " + value, () -> value.equals(text(s, label)));
    }
}
