package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for curtains ("curtain", "curtain_sf", "curtain_keco_k"). */
public class ControlCurtainActivity extends PlainControlActivity {
}
