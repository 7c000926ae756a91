/*
 * Plain title-bar camera screen whose title is the camera_pic_setting string.
 */
package at.smarthome.camera.ui.main;

import at.smarthome.camera.R;

public class IpcamPicSettingActivity extends CameraPlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.camera_pic_setting;
    }
}
