package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for air purifiers ("air_purifier"). */
public class ControlAirPurifyActivity extends PlainControlActivity {
}
