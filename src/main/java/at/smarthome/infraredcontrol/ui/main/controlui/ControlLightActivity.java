package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for dimmers ("dimmer"). */
public class ControlLightActivity extends PlainControlActivity {
}
