package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for loudspeakers ("telecontroller_a9"). */
public class ControlLoudsSpeakerActivity extends PlainControlActivity {
}
