package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for thermostats ("thermostat"). */
public class ControlTempActivity extends PlainControlActivity {
}
