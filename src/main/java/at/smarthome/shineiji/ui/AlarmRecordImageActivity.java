package at.smarthome.shineiji.ui;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** The picture taken with an alarm (extra "alarm_id", the alarm log's id) (plain). */
public class AlarmRecordImageActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_title_alarm_picture;
    }
}
