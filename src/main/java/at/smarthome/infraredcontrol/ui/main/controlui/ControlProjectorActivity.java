package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for projectors ("projector"). */
public class ControlProjectorActivity extends PlainControlActivity {
}
