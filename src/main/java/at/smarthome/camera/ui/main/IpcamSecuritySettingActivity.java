/*
 * Plain title-bar camera screen whose title is the camera_security_setting string.
 */
package at.smarthome.camera.ui.main;

import at.smarthome.camera.R;

public class IpcamSecuritySettingActivity extends CameraPlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.camera_security_setting;
    }
}
