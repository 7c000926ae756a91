package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for air conditioners ("aircondition", "icool"). */
public class ControlAcActivity extends PlainControlActivity {
}
