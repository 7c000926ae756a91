package at.smarthome.zigbee.ui.main;

import at.smarthome.zigbee.R;

/** The coordinator's lock linkages (plain). */
public class LockLinkageActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_lock_linkage;
    }
}
