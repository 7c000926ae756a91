package at.smarthome.airbox.ui.main;

import at.smarthome.base.ui.PlainDeviceActivity;

/**
 * Home screen of an air box ("aqms", "aqms_a"), left plain.
 */
public class AirBoxMainActivity extends PlainDeviceActivity {
}
