/*
 * Drives the gas stove screen through its widgets and checks both what it draws and the state the
 * server records for the device. The first test walks one activity through its initial display,
 * the refused timer for a burner that is off, gear slides, the timer dial, uploads that light both
 * burners, the child-lock cycle, the off buttons, a fault and the back button. The second test
 * turns a burner off while its timer dialog is open and expects the confirm to be refused. The
 * bars are read by drawing them to an offscreen canvas and counting flame-coloured rectangles.
 * Since all steps share one screen, each step waits for the last one's state before it acts.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.infraredcontrol.ui.main.controlui.GasStolvesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gas stove shows both burners and sets their gear, off, timer and child locks; faults show as an alarm. */
public class GasStoveTest extends ControlTestBase {
    /**
     * Used both to open the screen and to set or read the device's state on the server, so it must
     * match the server's device name.
     */
    private static final String NAME = "Gas stove";
    /**
     * Colour of a lit segment; lit() compares only its RGB part, so faded segments still count.
     */
    private static final int FLAME = Color.parseColor("#FF7A2F");

    @Test
    public void controlsTheStove() {
        GasStolvesActivity s = open(GasStolvesActivity.class, ZB, NAME);
        assertEquals(NAME, text(s, R.id.tv_title));
        // Initial display: the left burner is at 0 and faded, the right is at gear 3 and touchable
        // with a 15-minute timer, both lock icons are light and there is no alarm.
        assertBar(s, R.id.control_left_progress, 0, false);
        assertBar(s, R.id.control_right_progress, 3, true);
        assertEquals(s.getString(R.string.gas_stove_time, 0), text(s, R.id.tv_left_time));
        assertEquals(s.getString(R.string.gas_stove_time, 15), text(s, R.id.tv_right_time));
        assertEquals(R.drawable.gas_stove_lock_left_light, image(s, R.id.iv_1));
        assertEquals(R.drawable.gas_stove_lock_right_light, image(s, R.id.iv_2));
        assertEquals(View.GONE, s.findViewById(R.id.tv_alarm).getVisibility());

        // No timer for a burner that is off.
        click(s, R.id.tv_left_time_hint);
        // The left burner is off, so tapping its timer hint only shows this toast and opens no
        // dialog.
        assertEquals(s.getString(R.string.gas_stove_hint), toast());

        // Level 5 is turned into a touch height by slide(); the server must record gear 5 before
        // the redrawn bar is checked.
        slide(s, R.id.control_right_progress, 5);
        waitForState(ZB, NAME, "stove_gear_right", "5");
        waitFor("gear 5", () -> lit(s.findViewById(R.id.control_right_progress)) == 5);

        // The timer dialog opens at the burner's current 15 minutes.
        click(s, R.id.iv_right_time);
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer.isShowing());
        assertEquals(s.getString(R.string.time_circle_minutes, 15), text(timer, R.id.tv_time));
        View dial = timer.findViewById(R.id.csb_time);
        // touchTop computes its point from the dial's size, so it has to wait until the dial is
        // laid out; on a zero-size dial the touch would land in the wrong place.
        waitFor("the timer dial", () -> dial.getWidth() > 0);
        WaterHeaterTest.touchTop(dial);
        // A touch at the top of the dial moves the timer to 50 minutes, and confirming writes 50
        // both to the label and to the server.
        assertEquals(s.getString(R.string.time_circle_minutes, 50), text(timer, R.id.tv_time));
        timer.findViewById(R.id.dialog_sure).performClick();
        assertEquals(s.getString(R.string.gas_stove_time, 50), text(s, R.id.tv_right_time));
        waitForState(ZB, NAME, "stove_timer_right", "50");

        // Level 0 touches the bar's bottom edge, which turns the burner off rather than setting a
        // gear. The timer label goes back to 0 and the bar fades.
        slide(s, R.id.control_right_progress, 0);
        waitForState(ZB, NAME, "stove_right", "stove_off_right");
        waitFor("the right burner off", () -> s.getString(R.string.gas_stove_time, 0).equals(text(s, R.id.tv_right_time)));
        assertBar(s, R.id.control_right_progress, 0, false);

        // Both burners lit at the stove.
        server.setDeviceState(ZB, NAME, "stove_left", "stove_on_left");
        server.setDeviceState(ZB, NAME, "stove_gear_left", "2");
        server.setDeviceState(ZB, NAME, "stove_right", "stove_on_right");
        server.setDeviceState(ZB, NAME, "stove_gear_right", "1");
        server.uploadDevice(ZB, NAME);
        waitFor("both lit", () -> lit(s.findViewById(R.id.control_left_progress)) == 2);
        assertBar(s, R.id.control_right_progress, 1, true);
        slide(s, R.id.control_left_progress, 4);
        waitForState(ZB, NAME, "stove_gear_left", "4");
        waitFor("left gear 4", () -> lit(s.findViewById(R.id.control_left_progress)) == 4);

        // rl1 toggles the left lock and rl2 the right, and the server value carries both locks: 1
        // is left only, 3 is both, 2 is right only and 0 is neither, with the matching dark and
        // light icons.
        lock(s, R.id.rl1, "1", R.drawable.gas_stove_lock_left_dark, R.drawable.gas_stove_lock_right_light);
        // A locked burner's bar keeps its gear of 4 but is drawn faded, at alpha 140.
        assertBar(s, R.id.control_left_progress, 4, false);
        // The earlier hint toast has the same text, so toasts are cleared first; the check below
        // then tests the toast from this tap on a locked burner.
        ShadowToast.reset();
        click(s, R.id.iv_left_time);
        assertEquals(s.getString(R.string.gas_stove_hint), toast());
        lock(s, R.id.rl2, "3", R.drawable.gas_stove_lock_left_dark, R.drawable.gas_stove_lock_right_dark);
        assertBar(s, R.id.control_right_progress, 1, false);
        lock(s, R.id.rl1, "2", R.drawable.gas_stove_lock_left_light, R.drawable.gas_stove_lock_right_dark);
        lock(s, R.id.rl2, "0", R.drawable.gas_stove_lock_left_light, R.drawable.gas_stove_lock_right_light);

        // imb_open records the left burner off and imb_close the right one; afterwards both bars
        // show no flames.
        click(s, R.id.imb_open);
        waitForState(ZB, NAME, "stove_left", "stove_off_left");
        click(s, R.id.imb_close);
        waitForState(ZB, NAME, "stove_right", "stove_off_right");
        waitFor("both off", () -> lit(s.findViewById(R.id.control_left_progress)) == 0
                && lit(s.findViewById(R.id.control_right_progress)) == 0);

        // A left error of 1 has its own text, and a right error of 5 uses the shared "other" text.
        // The alarm joins the fault prefix, each side's name and its text, with a comma between
        // the sides.
        server.setDeviceState(ZB, NAME, "error_left", "1");
        server.setDeviceState(ZB, NAME, "error_right", "5");
        server.uploadDevice(ZB, NAME);
        waitFor("the fault", () -> s.findViewById(R.id.tv_alarm).getVisibility() == View.VISIBLE);
        assertEquals(s.getString(R.string.gas_stove_guzhang) + s.getString(R.string.gas_stove_left)
                + s.getString(R.string.gas_stove_error_1) + "," + s.getString(R.string.gas_stove_right)
                + s.getString(R.string.gas_stove_error_other), text(s, R.id.tv_alarm));
        // While a fault is shown the header has one colour, and it returns to the other once both
        // errors are 0.
        assertEquals(Color.parseColor("#FFFFA91C"), head(s));
        server.setDeviceState(ZB, NAME, "error_left", "0");
        server.setDeviceState(ZB, NAME, "error_right", "0");
        server.uploadDevice(ZB, NAME);
        waitFor("the fault gone", () -> s.findViewById(R.id.tv_alarm).getVisibility() == View.GONE);
        assertEquals(Color.parseColor("#FF11D9E5"), head(s));

        click(s, R.id.control_ac_imv_back);
        assertTrue(s.isFinishing());
    }

    @Test
    public void timerForABurnerTurnedOffMeanwhileIsRefused() {
        GasStolvesActivity s = open(GasStolvesActivity.class, ZB, NAME);
        // The time label opens the timer dialog too, not only the time icon.
        click(s, R.id.tv_right_time);
        Dialog timer = ShadowDialog.getLatestDialog();
        server.setDeviceState(ZB, NAME, "stove_right", "stove_off_right");
        server.uploadDevice(ZB, NAME);
        waitFor("the right burner off", () -> lit(s.findViewById(R.id.control_right_progress)) == 0);
        timer.findViewById(R.id.dialog_sure).performClick();
        waitForToast(s.getString(R.string.control_faild) + "(burner is off)");
        closesWithoutDevice(GasStolvesActivity.class);
    }

    /**
     * Taps a lock button, waits for the server's child_lock value, then waits for both icons,
     * because one tap changes how both sides are drawn.
     */
    private void lock(GasStolvesActivity s, int button, String lock, int left, int right) {
        click(s, button);
        waitForState(ZB, NAME, "child_lock", lock);
        waitFor("lock " + lock, () -> image(s, R.id.iv_1) == left && image(s, R.id.iv_2) == right);
    }

    /** The bar shows this many flame segments, faded when it can't be touched. */
    private static void assertBar(GasStolvesActivity s, int id, int level, boolean touchable) {
        // Every rectangle the bar draws must have alpha 255 when it is touchable and 140 when it
        // is not; the flame count is checked after that.
        ShadowCanvas shadow = shadowOf(draw(s.findViewById(id)));
        for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
            assertEquals(touchable ? 255 : 140, shadow.getDrawnRect(i).paint.getAlpha());
        }
        assertEquals(level, lit(s.findViewById(id)));
    }

    /**
     * Draws the bar afresh and counts the rectangles whose RGB equals FLAME. The alpha is masked
     * off so a faded bar at gear 4 still counts 4.
     */
    private static int lit(View bar) {
        ShadowCanvas shadow = shadowOf(draw(bar));
        int flames = 0;
        for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
            if ((shadow.getDrawnRect(i).paint.getColor() & 0xFFFFFF) == (FLAME & 0xFFFFFF)) {
                flames++;
            }
        }
        return flames;
    }

    private static Canvas draw(View v) {
        // The bitmap takes the view's size, so the view must be laid out; Bitmap.createBitmap
        // throws on a width or height of 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return canvas;
    }

    /** A finger put down and lifted on the bar at the height of that level. */
    private static void slide(GasStolvesActivity s, int id, int level) {
        View bar = s.findViewById(id);
        // Level L aims at the middle of the L-th ninth from the bottom. With a height of 900,
        // level 5 gives 900 - 900*4.5/9 = 450. Level 0 would give 950, below the bar, so it is
        // clamped to the bottom edge.
        float y = bar.getHeight() - bar.getHeight() * (level - 0.5f) / 9f;
        if (level == 0) {
            y = bar.getHeight();
        }
        // A down event and an up event 50 ms later at the same point make a single tap at that
        // height.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
    }

    /**
     * Reads a label inside a dialog rather than an activity.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int head(GasStolvesActivity a) {
        // Assumes the header's background is a plain ColorDrawable; any other drawable fails the
        // cast.
        return ((ColorDrawable) a.findViewById(R.id.rl_head).getBackground()).getColor();
    }

    private static int image(GasStolvesActivity a, int id) {
        // Returns the resource id the shown drawable was created from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
