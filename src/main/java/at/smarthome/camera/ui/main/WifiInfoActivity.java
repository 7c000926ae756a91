/*
 * Shows the wireless interface's SSID, IP and MAC from the CamNetInfoBean passed in the "network"
 * extra.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamNetInfoBean;

/**
 * The camera's wireless interface (extra "network"; absent before the first net_state reply).
 */
public class WifiInfoActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_camera_wifi_info);
        // The bean is rebuilt through CamNetInfoBean's CREATOR.
        CamNetInfoBean network = getIntent().getParcelableExtra("network");
        // Without the extra, the three rows keep what their layout shows; a null field is handed
        // to setContent unchanged.
        if (network != null) {
            ((SettingsItem) findViewById(R.id.rl_wlan0_ssid)).setContent(network.getWlan0_ssid());
            ((SettingsItem) findViewById(R.id.rl_wlan0_ip)).setContent(network.getWlan0_ip());
            ((SettingsItem) findViewById(R.id.rl_wlan0_mac)).setContent(network.getWlan0_mac());
        }
    }
}
