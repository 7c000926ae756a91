package at.smarthome.zigbee.ui.main;

/**
 * A security sensor's edit screen (plain, as DeviceEditActivity).
 */
public class ProbeEditActivity extends DeviceEditActivity {
}
