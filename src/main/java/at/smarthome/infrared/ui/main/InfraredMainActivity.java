package at.smarthome.infrared.ui.main;

import at.smarthome.base.ui.PlainDeviceActivity;

/**
 * Home screen of an infrared repeater ("ir_dev"), left plain.
 */
public class InfraredMainActivity extends PlainDeviceActivity {
}
