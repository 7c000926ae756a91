package at.smarthome.zigbee.ui.main;

import at.smarthome.zigbee.R;

/** Reference values for the environment linkage conditions (plain). */
public class EnvirDataReferActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_reference_values;
    }
}
