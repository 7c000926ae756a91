package at.smarthome.infraredcontrol.ui.main.controlui;

import android.os.Bundle;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infraredcontrol.R;

/**
 * The plain control screen: shows the name of the device passed as the parcelable extra "devices"
 * in the title bar, with back. Without a device it closes.
 */
public abstract class PlainControlActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_plain);
        SuperDevice devices = getIntent().getParcelableExtra("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
            return;
        }
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(devices.getDevicesName());
    }
}
