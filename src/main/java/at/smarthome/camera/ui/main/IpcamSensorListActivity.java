/*
 * Plain title-bar camera screen whose title is the camera_sensor_list string.
 */
package at.smarthome.camera.ui.main;

import at.smarthome.camera.R;

public class IpcamSensorListActivity extends CameraPlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.camera_sensor_list;
    }
}
