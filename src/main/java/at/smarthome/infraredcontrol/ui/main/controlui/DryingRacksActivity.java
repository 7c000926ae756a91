package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for drying racks ("dryingracks"). */
public class DryingRacksActivity extends PlainControlActivity {
}
