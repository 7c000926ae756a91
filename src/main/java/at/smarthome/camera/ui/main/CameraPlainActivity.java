package at.smarthome.camera.ui.main;

import android.os.Bundle;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.camera.R;

/**
 * A camera screen with only a title bar: its name and back.
 */
public abstract class CameraPlainActivity extends ATActivityBase {

    protected abstract int getTitleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_camera_plain);
        ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(getString(getTitleId()));
    }
}
