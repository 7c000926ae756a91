package at.smarthome.zigbee.ui.main;

import at.smarthome.zigbee.R;

/** Help for the coordinator (plain). */
public class HelpActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_help;
    }
}
