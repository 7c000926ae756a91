/*
 * Plain title-bar camera screen whose title is the camera_update_firmware string.
 */
package at.smarthome.camera.ui.main;

import at.smarthome.camera.R;

public class UpdateFirmwareActivity extends CameraPlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.camera_update_firmware;
    }
}
