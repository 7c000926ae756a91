package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for RGB lights ("rgb_light"). */
public class ControllLedActivity extends PlainControlActivity {
}
