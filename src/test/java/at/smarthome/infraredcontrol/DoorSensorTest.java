/*
 * Tests the security-sensor screen for several sensor types on the ZigBee hub. Header colour and
 * icon follow the type, while the status text and its colour, the battery text and icon, and the
 * status icon follow dev_state. The door case changes state by uploading. The motion and gas cases
 * use show, which copies the device into the extra before changing the server, so the later
 * display proves the screen fetches the state itself. assertRecordsOpen checks the intent to
 * AlarmRecordActivity, and the last block checks that the records list holds only this sensor's
 * alarm.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDoorSensorActivity;
import at.smarthome.shineiji.bean.NewAlaramBean;
import at.smarthome.shineiji.ui.AlarmRecordActivity;

import com.google.gson.Gson;

import org.junit.Test;

/** A security sensor shows its state, battery and alarm by its type; its records open by name. */
public class DoorSensorTest extends ControlTestBase {

    @Test
    public void sensorsShowStateBatteryAndAlarm() {
        ControlDoorSensorActivity door = open(ControlDoorSensorActivity.class, ZB, "Front door");
        assertEquals("Front door", text(door, R.id.tv_title));
        assertEquals(Color.parseColor("#7ED321"), head(door));
        assertEquals(R.drawable.shebei_sensor_menci_on, image(door, R.id.iv_icon));
        // A closed door with a full battery: white closed text, the enough-battery text and the
        // normal state icon.
        assertShows(door, R.string.sensor_close, R.color.white, R.string.elect_engouh, R.drawable.mencizc);

        server.setDeviceState(ZB, "Front door", "power", "open");
        server.setDeviceState(ZB, "Front door", "state", "alarm");
        // A battery of "0" switches to the low-battery text and icon.
        server.setDeviceState(ZB, "Front door", "battery", "0");
        server.uploadDevice(ZB, "Front door");
        waitFor("the open door", () -> door.getString(R.string.sensor_open).equals(text(door, R.id.tv_status)));
        // An open door in alarm shows red text and the alarm icon.
        assertShows(door, R.string.sensor_open, R.color.red, R.string.elect_not_engouth, R.drawable.meici_b_j);

        assertRecordsOpen(door, R.id.tv_jilu, "Front door", "Hall");
        assertRecordsOpen(door, R.id.iv_jilu, "Front door", "Hall");
        click(door, R.id.control_ac_imv_back);
        assertTrue(door.isFinishing());

        // The screen asks for the state: a change the stand-in holds but did not upload shows.
        ControlDoorSensorActivity motion = show("Motion sensor", "power", "open");
        // The motion sensor's header colour and icon differ from the door's, since both follow the
        // type.
        assertEquals(Color.parseColor("#3FDEE8"), head(motion));
        assertEquals(R.drawable.sensor_hw, image(motion, R.id.iv_icon));
        waitFor("someone detected", () -> motion.getString(R.string.sensor_person).equals(text(motion, R.id.tv_status)));
        assertShows(motion, R.string.sensor_person, R.color.red, R.string.elect_not_engouth, R.drawable.mencizc);

        ControlDoorSensorActivity gas = show("Gas sensor", "state", "alarm");
        assertEquals(Color.parseColor("#6696FB"), head(gas));
        assertEquals(R.drawable.sensor_rq, image(gas, R.id.iv_icon));
        // For the gas sensor an alarm changes only the status icon; the text stays normal and both
        // battery views are hidden.
        waitFor("the gas alarm", () -> image(gas, R.id.iv_status) == R.drawable.meici_b_j);
        assertEquals(gas.getString(R.string.normal), text(gas, R.id.tv_status));
        assertEquals(View.GONE, gas.findViewById(R.id.iv_elect).getVisibility());
        assertEquals(View.GONE, gas.findViewById(R.id.tv_electric).getVisibility());

        // The coordinator keeps its sensors' alarms; the sensor's records are its own.
        server.tripSensor(ZB, "Smoke sensor");
        server.tripSensor(ZB, "Gas sensor");
        click(gas, R.id.tv_jilu);
        ListView records = startNext(AlarmRecordActivity.class).findViewById(R.id.lv_alarm_record);
        // The count is polled because the records list fills asynchronously.
        waitFor("the gas sensor's record", () -> records.getCount() == 1);
        assertEquals("Gas sensor", ((NewAlaramBean) records.getItemAtPosition(0)).getDev_name());
    }

    @Test
    public void closesWithoutDevice() {
        closesWithoutDevice(ControlDoorSensorActivity.class);
    }

    /** Opens the hub's sensor as its row does, after the stand-in's state changed without an upload. */
    private ControlDoorSensorActivity show(String name, String field, String value) {
        Bundle bundle = new Bundle();
        // The device is parsed before its state is changed, so the extra carries the old state.
        bundle.putParcelable("devices", new Gson().fromJson(server.device(ZB, name).toString(), Devices.class));
        server.setDeviceState(ZB, name, field, value);
        return start(ControlDoorSensorActivity.class, new Intent(app, ControlDoorSensorActivity.class).putExtras(bundle));
    }

    private void assertShows(ControlDoorSensorActivity a, int status, int statusColor, int battery, int state) {
        TextView tvStatus = a.findViewById(R.id.tv_status);
        assertEquals(a.getString(status), tvStatus.getText().toString());
        // The colour resource is resolved to an int so it compares with the text's current colour.
        assertEquals(a.getResources().getColor(statusColor), tvStatus.getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_electric).getVisibility());
        assertEquals(a.getString(battery), text(a, R.id.tv_electric));
        // Only the enough-battery text pairs with the normal battery icon; any other battery
        // string expects the low one.
        assertEquals(battery == R.string.elect_engouh ? R.drawable.dianliangzc : R.drawable.dianliangguodi,
                image(a, R.id.iv_elect));
        assertEquals(state, image(a, R.id.iv_status));
    }

    private void assertRecordsOpen(ControlDoorSensorActivity a, int entry, String deviceName, String roomName) {
        // Draining the queue of started intents makes the next read return the one from this
        // click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens started on the way here
        }
        click(a, entry);
        Intent i = shadowOf(app).getNextStartedActivity();
        // The target is checked by class name from the intent, without starting that screen.
        assertEquals("at.smarthome.shineiji.ui.AlarmRecordActivity", i.getComponent().getClassName());
        assertEquals(deviceName, i.getStringExtra("deviceName"));
        assertEquals(roomName, i.getStringExtra("roomName"));
    }

    private static int head(ControlDoorSensorActivity a) {
        return ((ColorDrawable) a.findViewById(R.id.rl_head).getBackground()).getColor();
    }

    private static int image(ControlDoorSensorActivity a, int id) {
        // Comparing by the drawable's source resource id lets icons be checked as R.drawable
        // values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
