package at.smarthome.shineiji.ui.shineiji;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** Faces the community door machines recognise (plain). */
public class FaceManagerActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_face_manager;
    }
}
