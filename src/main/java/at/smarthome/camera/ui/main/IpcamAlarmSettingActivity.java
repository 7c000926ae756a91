/*
 * Plain title-bar camera screen whose title is the camera_alarm_setting string.
 */
package at.smarthome.camera.ui.main;

import at.smarthome.camera.R;

public class IpcamAlarmSettingActivity extends CameraPlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.camera_alarm_setting;
    }
}
