/*
 * Gives the inherited ZigbeePlainActivity screen its title by returning the complaint-request
 * string resource from getTitleId.
 */
package at.smarthome.shineiji.ui.shineiji;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** A complaint to the community (plain). */
public class RequestComplainActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_request_complain;
    }
}
