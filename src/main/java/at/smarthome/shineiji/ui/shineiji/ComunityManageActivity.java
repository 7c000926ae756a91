package at.smarthome.shineiji.ui.shineiji;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** The communities the indoor unit belongs to (plain). */
public class ComunityManageActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_communities;
    }
}
