/*
 * Supplies only the title string resource for the call records screen; everything else comes from
 * ZigbeePlainActivity.
 */
package at.smarthome.shineiji.ui.shineiji;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** Calls with the indoor units (plain). */
public class CallRecordActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_call_records;
    }
}
