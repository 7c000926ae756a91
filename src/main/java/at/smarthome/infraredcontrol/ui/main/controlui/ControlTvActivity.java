package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for TVs and set-top boxes ("tv", "dvb", "dvb_net"). */
public class ControlTvActivity extends PlainControlActivity {
}
