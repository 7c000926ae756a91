/*
 * Shows whether the camera's wired and wireless links are up, and opens a detail screen for either
 * one. Each onResume shows a loading dialog and asks IPCameraManager for the network status. The
 * reply arrives later through onDataCallback, which parses it into camNetInfoBean and updates both
 * rows. A click on either row hands that same bean to its detail screen as the "network" extra, so
 * the detail screen sees whatever the latest status reply held.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamNetInfoBean;
import at.smarthome.camera.utils.manager.IPCameraManager;

import org.json.JSONObject;

/**
 * 网络设置界面
 */
public class CameraNetworkActivity extends ATActivityBase implements View.OnClickListener {

    private SettingsItem wiredSettingsItem;
    private SettingsItem wirelessSettingsItem;
    /**
     * Last parsed net_state reply; it is replaced on every successful reply and is null until the
     * first one arrives.
     */
    private CamNetInfoBean camNetInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_network);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here instead of in onCreate refreshes the status every time the screen comes
        // back to the front.
        initData();
    }

    /**
     * 查询控件
     */
    private void findView() {
        wiredSettingsItem = findViewById(R.id.rl_camera_network_wired);
        wirelessSettingsItem = findViewById(R.id.rl_camera_network_wireless);
        wiredSettingsItem.setOnClickListener(this);
        wirelessSettingsItem.setOnClickListener(this);
    }

    private void initData() {
        showLoadingDialog(R.string.please_wait);
        IPCameraManager.getInstance().getNetworkStatus();
    }

    @Override
    public void onDataCallback(JSONObject jsonData) {
        super.onDataCallback(jsonData);
        try {
            // Each field falls back to an empty string when the key is absent, so the equals
            // checks below simply fail instead of throwing.
            String msg_type = "";
            if (jsonData.has("msg_type")) {
                msg_type = jsonData.getString("msg_type");
            }
            String cmd = "";
            if (jsonData.has("result")) {
                cmd = jsonData.getString("result");
            }
            String monitor = "";
            if (jsonData.has("monitor")) {
                monitor = jsonData.getString("monitor");
            }
            // Only a successful net_state reply is handled here; every other message goes only to
            // the base class.
            if ("net_state".equals(monitor) && "success".equals(cmd)) {
                camNetInfoBean = gson.fromJson(jsonData.toString(), CamNetInfoBean.class);
                // A non-empty eth0 address is what counts as a live wired link.
                if (!TextUtils.isEmpty(camNetInfoBean.getEth0_ip())) {
                    wiredSettingsItem.setContent(getString(R.string.connected));
                    wiredSettingsItem.setContentColor(Color.parseColor("#FF009688"));
                } else {
                    wiredSettingsItem.setContent(getString(R.string.disconnected));
                    wiredSettingsItem.setContentColor(Color.parseColor("#FF9B9B9B"));
                }

                // When wlan0 has an address, the wired row is forced to disconnected as well, so a
                // reply carrying both addresses shows only wireless as connected.
                if (TextUtils.isEmpty(camNetInfoBean.getWlan0_ip())) {
                    wirelessSettingsItem.setContent(getString(R.string.disconnected));
                    wirelessSettingsItem.setContentColor(Color.parseColor("#FF9B9B9B"));
                } else {
                    wirelessSettingsItem.setContent(getString(R.string.connected));
                    wirelessSettingsItem.setContentColor(Color.parseColor("#FF009688"));
                    wiredSettingsItem.setContent(getString(R.string.disconnected));
                    wiredSettingsItem.setContentColor(Color.parseColor("#FF9B9B9B"));
                }
                dismissDialogId(R.string.success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_camera_network_wired) {
            Intent ethernet = new Intent(this, EthernetInfoActivity.class);
            // Passing the bean as an Intent extra requires CamNetInfoBean to be Serializable or
            // Parcelable.
            ethernet.putExtra("network", camNetInfoBean);
            startActivity(ethernet);

        } else if (id == R.id.rl_camera_network_wireless) {
            Intent wifi = new Intent(this, WifiInfoActivity.class);
            wifi.putExtra("network", camNetInfoBean);
            startActivity(wifi);
        }
    }

}
