package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for thermostat sub-systems ("thermostat_jg_1"). */
public class ControlSubThermosterSystemActivity extends PlainControlActivity {
}
