package at.smarthome.xiongzhoucamera.ui.main;

import at.smarthome.base.ui.PlainDeviceActivity;

/**
 * Home screen of a Xiongzhou camera ("xiongzhou_camera"), left plain.
 */
public class XZCameraMainActivity extends PlainDeviceActivity {
}
