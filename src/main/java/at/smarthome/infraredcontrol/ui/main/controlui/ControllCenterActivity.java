package at.smarthome.infraredcontrol.ui.main.controlui;

/** Control screen for central air conditioning ("central_airwater" and central air types). */
public class ControllCenterActivity extends PlainControlActivity {
}
