/*
 * Gives the inherited ZigbeePlainActivity screen its title by returning the status-linkage string
 * resource from getTitleId.
 */
package at.smarthome.shineiji.ui;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** The indoor unit's status linkages (plain). */
public class StatusLinkageListActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_status_linkage;
    }
}
