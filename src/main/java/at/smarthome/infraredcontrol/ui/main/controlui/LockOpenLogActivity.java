package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for smart locks with an open log ("smartlock_hl"). */
public class LockOpenLogActivity extends PlainControlActivity {
}
