package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import org.junit.Test;

public class TimeLinkageTest extends ZigbeeSettingsTestBase {

    @Test
    public void showsTheNameTheSettingsGiveItAndGoesBack() throws Exception {
        ZBSettingActivity settings = settings();
        String entry = text(settings, R.id.bt_time_linkage);
        TimeLinkageListActivity timeLinkages = openLinkages(settings, R.id.bt_time_linkage, TimeLinkageListActivity.class);
        assertEquals(entry, text(timeLinkages, at.smarthome.base.R.id.tv_title));
        click(timeLinkages, at.smarthome.base.R.id.img_back);
        assertTrue(timeLinkages.isFinishing());
    }
}
