package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for fans ("fan"). */
public class ControlFanActivity extends PlainControlActivity {
}
