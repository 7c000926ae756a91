/*
 * Gives the inherited ZigbeePlainActivity screen its title by returning the multi-control string
 * resource from getTitleId.
 */
package at.smarthome.shineiji.ui;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** The indoor unit's multi-control groups (plain). */
public class MoreControllActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.zb_many_control;
    }
}
