package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.camera.R;

/**
 * Home screen of a camera: its name in the title bar and the way to its settings.
 */
public class CameraMainActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_camera_main);
        findViewById(R.id.rl_camera_main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendInfo device = BaseApplication.getInstance().getNowDeviceFriend();
                Intent intent = new Intent(CameraMainActivity.this, CameraSettingActivity.class);
                intent.putExtra("uuid", device == null ? null : device.getFriend());
                startActivity(intent);
            }
        });
    }

    /**
     * The name is read again on return, as the settings screen may have renamed the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FriendInfo device = BaseApplication.getInstance().getNowDeviceFriend();
        if (device != null) {
            ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(device.getName());
        }
    }
}
