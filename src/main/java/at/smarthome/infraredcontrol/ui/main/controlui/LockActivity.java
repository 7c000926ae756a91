package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for smart locks ("smartlock", "smartlock_at"). */
public class LockActivity extends PlainControlActivity {
}
