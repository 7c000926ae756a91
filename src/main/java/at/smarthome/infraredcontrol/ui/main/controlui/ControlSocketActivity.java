package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for sockets ("socket"). */
public class ControlSocketActivity extends PlainControlActivity {
}
