package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for floor heating ("floor_warm", "floor_warm_longer"). */
public class ControlHotfilmActivity extends PlainControlActivity {
}
