package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for air devices ("coordin_air_haier"). */
public class AirActivity extends PlainControlActivity {
}
