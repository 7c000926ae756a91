/*
 * Gives the inherited ZigbeePlainActivity screen its title by returning the voice-gateway settings
 * string resource from getTitleId.
 */
package at.smarthome.shineiji.ui.voicegateway;

import at.smarthome.shineiji.R;
import at.smarthome.zigbee.ui.main.ZigbeePlainActivity;

/** The voice gateway's settings (plain). */
public class VoiceGatewaySettingActivity extends ZigbeePlainActivity {

    @Override
    protected int getTitleId() {
        return R.string.sn_title_voice_gateway_setting;
    }
}
