package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for background music devices. */
public class ControlBackgroundMusicActivity extends PlainControlActivity {
}
