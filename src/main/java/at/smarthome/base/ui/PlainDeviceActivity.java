package at.smarthome.base.ui;

import android.os.Bundle;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.views.MyTitleBar;

/**
 * A device's main screen left plain: the current device's name in the title bar, with back.
 */
public abstract class PlainDeviceActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_plain);
        FriendInfo device = BaseApplication.getInstance().getNowDeviceFriend();
        if (device != null) {
            ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(device.getName());
        }
    }
}
