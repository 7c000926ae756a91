package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for DVD players ("dvd"). */
public class ControlDvdActivity extends PlainControlActivity {
}
