package at.smarthome.shineiji.ui.shineiji;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/**
 * The community messages of one type (extra "type": announcement, notice, complaint, news or
 * repair); plain, so only its title shows the type.
 */
public class FixListActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        String type = getIntent().getStringExtra("type");
        if ("announcement".equals(type)) {
            return R.string.sn_community_notice;
        } else if ("notice".equals(type)) {
            return R.string.sn_household_notice;
        } else if ("complaint".equals(type)) {
            return R.string.sn_complaints;
        } else if ("news".equals(type)) {
            return R.string.sn_news;
        }
        return R.string.sn_repairs;
    }
}
