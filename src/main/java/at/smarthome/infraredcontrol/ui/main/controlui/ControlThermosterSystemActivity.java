package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for thermostat systems ("thermostat_jg_1_bs"). */
public class ControlThermosterSystemActivity extends PlainControlActivity {
}
