package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import at.gateway.phone.AppTestBase;
import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;

import com.google.gson.Gson;

/**
 * Opens a control screen the way a device row does: the hub is opened from the device chooser,
 * then the screen gets the device under "devices", as the hub's home screen hands it on.
 */
public abstract class ControlTestBase extends AppTestBase {
    protected static final String ZB = "zb0001";
    protected static final String GATEWAY = "gw0001";

    protected <T extends Activity> T open(Class<T> cls, String hub, String deviceName) {
        ChoiseBigDevicesActivity chooser = chooser();
        clickText(chooser.findViewById(at.gateway.phone.xiaoyi.R.id.viewpager), ZB.equals(hub) ? "ZigBee hub" : "Living room unit");
        runStartedServices();
        String json = server.device(hub, deviceName).toString();
        SuperDevice device = new Gson().fromJson(json, ZB.equals(hub) ? Devices.class : MyDevices.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("devices", device);
        Intent intent = new Intent(app, cls);
        intent.putExtras(bundle);
        return start(cls, intent);
    }

    /** A screen started without a device closes with the "data wrong" toast. */
    protected void closesWithoutDevice(Class<? extends Activity> cls) {
        Intent intent = new Intent(app, cls);
        intent.putExtras(new Bundle());
        Activity screen = start(cls, intent);
        assertTrue(screen.isFinishing());
        waitForToast(screen.getString(R.string.datawrong));
    }

    /** Waits until the stand-in holds the value for that device's state field. */
    protected void waitForState(String hub, String deviceName, String field, String value) {
        waitFor(deviceName + " " + field + "=" + value, () ->
                value.equals(server.device(hub, deviceName).getAsJsonObject("dev_state").get(field).getAsString()));
    }

    protected String state(String hub, String deviceName, String field) {
        return server.device(hub, deviceName).getAsJsonObject("dev_state").get(field).getAsString();
    }
}
