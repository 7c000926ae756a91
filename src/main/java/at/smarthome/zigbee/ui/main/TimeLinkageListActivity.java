package at.smarthome.zigbee.ui.main;

import at.smarthome.zigbee.R;

/**
 * The coordinator's time linkages (plain: no command lists or saves them, so the time and weekday
 * dialogs are not used here).
 */
public class TimeLinkageListActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_time_linkage;
    }
}
