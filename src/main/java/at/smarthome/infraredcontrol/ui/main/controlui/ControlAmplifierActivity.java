package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for amplifiers ("amplifier"). */
public class ControlAmplifierActivity extends PlainControlActivity {
}
