/*
 * Checks the alarm record list when it is reached in two ways and compares it with the hub's
 * "alarm_logs" held by the test server. Opened from the home page's floating menu through
 * settings, it shows the newest 15 records first, loads the rest when dragged to the end, opens
 * the picture screen with the record's id for a record that has a picture, and shows a toast for
 * one that has none. Opened from the "Hall door" sensor screen, it lists only that device's
 * records. `records` builds the expected order, `row` scrolls a position into view and returns its
 * view, and `dragUp` fakes a slow finger drag.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.bean.MyDevices;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDoorSensorActivity;
import at.smarthome.shineiji.ui.AlarmRecordActivity;
import at.smarthome.shineiji.ui.AlarmRecordImageActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.SNSettingActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AlarmRecordsTest extends ShiNeiJiTestBase {

    /** The unit's records (of one device when named), newest first. */
    private List<JsonObject> records(String device) {
        List<JsonObject> list = new ArrayList<>();
        // A null device keeps every record; otherwise only records whose "dev_name" equals it.
        for (JsonElement e : server.hubField(GATEWAY, "alarm_logs").getAsJsonArray()) {
            if (device == null || device.equals(e.getAsJsonObject().get("dev_name").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        // Arguments are swapped in the comparison, so start times 100, 300 and 200 come out as
        // 300, 200, 100.
        list.sort((a, b) -> Long.compare(b.get("alarm_start_time").getAsLong(), a.get("alarm_start_time").getAsLong()));
        return list;
    }

    /** The row at that place, after scrolling it into view. */
    private View row(ListView lv, int position) {
        lv.setSelection(position);
        settle(100);
        // Children are numbered from the first visible row: position 19 with first visible 12 is
        // child 7.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags the list slowly upwards and lets go, as a finger does. */
    private void dragUp(ListView lv) {
        long t = SystemClock.uptimeMillis();
        float x = lv.getWidth() / 2f;
        // Starts 10 px above the bottom and moves up by 1/40 of the height in each of 40 steps, 50
        // ms apart; for a height of 400 that ends at −10, which is clamped to 10.
        float y = lv.getHeight() - 10;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            y -= lv.getHeight() / 40f;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, Math.max(y, 10), 0));
        }
        // The finger is lifted 2 s after the last move, so it leaves the list at rest rather than
        // flinging.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, Math.max(y, 10), 0));
        settle(100);
    }

    @Test
    public void pagesPicturesAndOneDevice() {
        SNHomePageActivity home = home();
        click(home, R.id.tv_float_open_sn);
        click(home, R.id.tv_float_set_sn);
        SNSettingActivity settings = startNext(SNSettingActivity.class);
        click(settings, R.id.bt_alarm);
        AlarmRecordActivity records = startNext(AlarmRecordActivity.class);
        ListView lv = records.findViewById(R.id.lv_alarm_record);
        List<JsonObject> all = records(null);
        waitFor("the first page", () -> lv.getCount() > 0);
        // The extra settle lets any late rows arrive before the count is required to be exactly
        // 15.
        settle(500);
        assertEquals(15, lv.getCount());
        for (int i = 0; i < 3; i++) {
            // The device name is expected in `tv_name_alarm_from` and the room name in
            // `tv_name_device`.
            assertEquals(all.get(i).get("dev_name").getAsString(), rowText(row(lv, i), R.id.tv_name_alarm_from));
            assertEquals(all.get(i).get("room_name").getAsString(), rowText(row(lv, i), R.id.tv_name_device));
        }
        // Drags at most 10 times and stops once the last loaded row is visible, which is what
        // brings in the next page.
        for (int i = 0; i < 10 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            dragUp(lv);
        }
        waitFor("the next page", () -> lv.getCount() == all.size());
        // Position 19 lies past the first 15, so this checks that the second page continues the
        // newest-first order.
        assertEquals(all.get(19).get("dev_name").getAsString(), rowText(row(lv, 19), R.id.tv_name_alarm_from));

        int withPicture = -1;
        int without = -1;
        for (int i = 0; i < all.size(); i++) {
            // Keeps the first index with a picture and the first without; if either kind is absent
            // the index stays −1 and `row` cannot return a usable view.
            if (all.get(i).get("have_pic").getAsInt() == 1 && withPicture < 0) {
                withPicture = i;
            } else if (all.get(i).get("have_pic").getAsInt() == 0 && without < 0) {
                without = i;
            }
        }
        lv.performItemClick(row(lv, withPicture), withPicture, withPicture);
        Intent picture = shadowOf(records).getNextStartedActivity();
        assertEquals(AlarmRecordImageActivity.class.getName(), picture.getComponent().getClassName());
        // The picture screen gets the record's "log_id" as its "alarm_id" extra.
        assertEquals(all.get(withPicture).get("log_id").getAsInt(), picture.getIntExtra("alarm_id", -1));
        // Clearing earlier toasts means the wait below can only match a toast shown by this tap.
        ShadowToast.reset();
        lv.performItemClick(row(lv, without), without, without);
        assertNull(shadowOf(records).getNextStartedActivity());
        waitForToast(records.getString(R.string.text_no_image_alarm_record));

        Bundle bundle = new Bundle();
        // The server's JSON for the device is turned into `MyDevices` with Gson and passed as the
        // "devices" parcelable the sensor screen reads.
        bundle.putParcelable("devices", new Gson().fromJson(server.device(GATEWAY, "Hall door").toString(), MyDevices.class));
        ControlDoorSensorActivity door = start(ControlDoorSensorActivity.class,
                new Intent(app, ControlDoorSensorActivity.class).putExtras(bundle));
        click(door, R.id.tv_jilu);
        AlarmRecordActivity doorRecords = startNext(AlarmRecordActivity.class);
        ListView doorList = doorRecords.findViewById(R.id.lv_alarm_record);
        List<JsonObject> hallDoor = records("Hall door");
        waitFor("the door's records", () -> doorList.getCount() > 0);
        settle(500);
        // The door's records are expected to load in full without any scrolling.
        assertEquals(hallDoor.size(), doorList.getCount());
        for (int i = 0; i < hallDoor.size(); i++) {
            View r = row(doorList, i);
            assertEquals("Hall door", rowText(r, R.id.tv_name_alarm_from));
            // Every row of this list names the hall door and its room "Hall".
            assertEquals("Hall", rowText(r, R.id.tv_name_device));
        }
    }
}
