/*
 * Shows the wired interface's IP, mask, gateway and MAC from the CamNetInfoBean passed in the
 * "network" extra.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamNetInfoBean;

/**
 * The camera's wired interface (extra "network"; absent before the first net_state reply).
 */
public class EthernetInfoActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_camera_ethernet_info);
        // The bean is rebuilt through CamNetInfoBean's CREATOR.
        CamNetInfoBean network = getIntent().getParcelableExtra("network");
        // Without the extra, the rows keep what their layout shows; a null field is handed to
        // setContent unchanged.
        if (network != null) {
            ((SettingsItem) findViewById(R.id.rl_eth0_ip)).setContent(network.getEth0_ip());
            ((SettingsItem) findViewById(R.id.rl_eth0_mask)).setContent(network.getEth0_mask());
            ((SettingsItem) findViewById(R.id.rl_eth0_gateway)).setContent(network.getEth0_gateway());
            ((SettingsItem) findViewById(R.id.rl_eth0_mac)).setContent(network.getEth0_mac());
        }
    }
}
