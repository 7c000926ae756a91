/*
 * Gives the inherited ZigbeePlainActivity screen its title by returning the work-mode string
 * resource from getTitleId.
 */
package at.smarthome.shineiji.ui.voicegateway;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** The voice gateway's work mode (plain). */
public class WorkModeActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_title_work_mode;
    }
}
