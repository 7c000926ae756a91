/*
 * Plain title-bar camera screen whose title is the camera_user_manager string.
 */
package at.smarthome.camera.ui.main;

import at.smarthome.camera.R;

public class UserManagerActivity extends CameraPlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.camera_user_manager;
    }
}
