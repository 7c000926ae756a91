package at.smarthome.zigbee.ui.main;

import android.os.Bundle;
import android.text.TextUtils;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.DevicesUtils;

/**
 * A device's edit screen (plain): the name of the device passed as "devices" in the title bar
 * (its type's name while it has none), with back. Without a device it closes.
 */
public class DeviceEditActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zigbee_plain_layout);
        Devices device = getIntent().getParcelableExtra("devices");
        if (device == null) {
            finish();
            return;
        }
        String name = device.getDevicesName();
        if (TextUtils.isEmpty(name)) {
            name = DevicesUtils.getDeviceName(device);
        }
        ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(name);
    }
}
