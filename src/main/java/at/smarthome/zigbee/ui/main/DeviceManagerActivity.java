/*
 * Groups the coordinator's unassigned devices into list rows and keeps them current. updateRows
 * rebuilds the rows from the application's device list: it skips filtered devices, gathers the
 * channels of multi-key switches by MAC address into one row, and sorts each row by key.
 * deviceChange, through the listener registered in onCreate and removed in onDestroy, calls
 * updateRows, while state reports only update the shared Devices objects and redraw.
 */
package at.smarthome.zigbee.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.views.NotEditViewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The coordinator's devices that are not set up yet (no room), one NotEditViewItem row each; the
 * channels of a multi-key switch share one row, in key order. A row switches its devices and opens
 * their edit screens. Device list changes and state reports redraw the rows.
 */
public class DeviceManagerActivity extends ATActivityBase implements DeivceChangeListener {
    /**
     * Each row is a list of Devices objects taken from BaseApplication's device list, so state
     * written to those objects shows on the next redraw.
     */
    private List<List<Devices>> rows = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zigbee_plain_list_layout);
        ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(getString(R.string.zb_my_devices));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row each time: a NotEditViewItem keeps what an earlier binding showed.
                NotEditViewItem item = new NotEditViewItem(DeviceManagerActivity.this);
                item.changeDevicesList(rows.get(position));
                return item;
            }
        };
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        // Registered before the first build so that later device list changes rebuild the rows.
        BaseApplication.addDeviceListener(this);
        updateRows();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so device changes stop reaching this screen once it is destroyed.
        BaseApplication.removeDeviceListener(this);
    }

    @Override
    public void deviceChange() {
        updateRows();
    }

    private void updateRows() {
        // Rebuilds from scratch on each call, so a removed device or one that now has a room
        // disappears.
        rows.clear();
        Map<String, List<Devices>> switches = new HashMap<>();
        for (Devices dev : BaseApplication.getDeviceList()) {
            // A device is left out when it has a room, when isNotEditShowDevices rejects it, or
            // when isnotshowunEdit accepts its uptype.
            if (!TextUtils.isEmpty(dev.getRoom_name()) || !DevicesUtils.isNotEditShowDevices(dev)
                    || DevicesUtils.isnotshowunEdit(dev.getDev_uptype())) {
                continue;
            }
            if (isMultiKeySwitch(dev.getDev_uptype())) {
                // Keyed by MAC address. The first channel seen creates the row at that point in
                // the list, and later channels of the same switch join that row.
                List<Devices> channels = switches.get(dev.getDev_mac_addr());
                if (channels == null) {
                    channels = new ArrayList<>();
                    switches.put(dev.getDev_mac_addr(), channels);
                    rows.add(channels);
                }
                // The row in rows and the map entry are the same list object, so adding here fills
                // the row already placed.
                channels.add(dev);
            } else {
                rows.add(Collections.singletonList(dev));
            }
        }
        // Sorting after grouping reorders the lists in place inside rows; channels seen with keys
        // 3, 1, 2 show as 1, 2, 3.
        for (List<Devices> channels : switches.values()) {
            Collections.sort(channels, new Comparator<Devices>() {
                @Override
                public int compare(Devices a, Devices b) {
                    return a.getDev_key() - b.getDev_key();
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The types NotEditViewItem lays out over its slots, one channel each.
     */
    private boolean isMultiKeySwitch(int uptype) {
        // Uptypes 19, 20 and 35 are grouped by MAC; every other type gets a row of its own.
        return uptype == 19 || uptype == 20 || uptype == 35;
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            jsonObject = SocketServer.targetReport(jsonObject);
            if (jsonObject == null) {
                return;
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // A state report copies the new state onto each device list entry equal to the
            // reported device. The rows are not rebuilt.
            if ("device_state_info".equals(base.getMsg_type()) && "up".equals(base.getCommand())) {
                Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                for (Devices dev : BaseApplication.getDeviceList()) {
                    if (dev.equals(device)) {
                        dev.setDev_state(device.getDev_state());
                    }
                }
                // Redraws after updating all matching entries; the rows hold those same objects.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
