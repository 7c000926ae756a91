package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for air detectors ("air_detect_sj"). */
public class SjAirActivity extends PlainControlActivity {
}
