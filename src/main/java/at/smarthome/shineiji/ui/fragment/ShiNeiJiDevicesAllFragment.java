/*
 * Shows a list of devices in a RecyclerView with an empty-state view, keeping its own copy in
 * listDevice. setDevices may run before onViewCreated: the copy is kept, and showDevices pushes it
 * to the adapter once the view exists. onDataCallback copies the state of an
 * "up"/"device_state_info" report onto the matching listed device and redraws only that row.
 * Subclasses override showRoom to hide room names.
 */
package at.smarthome.shineiji.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.views.HeaderViewPager;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.ShiNeiJiDevicesAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The first page of the indoor unit's home tab: every device the home page hands over
 * (setDevices), one EditDevicesItem row each with its room. A state upload from the indoor unit
 * redraws the device's row.
 */
public class ShiNeiJiDevicesAllFragment extends ATFragment implements HeaderViewPager.ScrollableContainer {
    /**
     * Final and only ever cleared and refilled, so the instance given to the adapter in
     * onViewCreated stays the one this class edits.
     */
    private final List<MyDevices> listDevice = new ArrayList<>();
    private final Gson gson = new Gson();
    private RecyclerView rcView;
    private View tvEmpty;
    private ShiNeiJiDevicesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shi_nei_ji_devices_all_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rcView = (RecyclerView) view.findViewById(R.id.rc_devices_all);
        tvEmpty = view.findViewById(R.id.tv_devices_empty);
        rcView.setLayoutManager(new LinearLayoutManager(getContext()));
        // showRoom() is read once here, so an override must return a fixed value before the view
        // is created.
        adapter = new ShiNeiJiDevicesAdapter(getContext(), listDevice, showRoom());
        rcView.setAdapter(adapter);
        // Applies any devices that setDevices stored before the view existed.
        showDevices();
    }

    /**
     * The devices to show; null shows none. May be called before the view exists.
     */
    public void setDevices(List<MyDevices> devices) {
        listDevice.clear();
        if (devices != null) {
            listDevice.addAll(devices);
        }
        showDevices();
    }

    protected boolean showRoom() {
        return true;
    }

    private void showDevices() {
        // adapter and tvEmpty are both set in onViewCreated, so a null adapter means there is no
        // view yet and the call only stores the list.
        if (adapter != null) {
            adapter.setList(listDevice);
            tvEmpty.setVisibility(listDevice.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A null result means the report has nothing for this screen.
            jsonObject = SocketServer.targetReport(jsonObject);
            if (jsonObject == null) {
                return;
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                // indexOf matches through MyDevices.equals; -1 means the reporting device is not
                // on this page, and nothing is redrawn.
                int index = listDevice.indexOf(dev);
                if (index != -1 && adapter != null) {
                    // Only dev_state is copied, so the listed entry keeps its other fields, such
                    // as its room.
                    listDevice.get(index).setDev_state(dev.getDev_state());
                    adapter.notifyItemChanged(index);
                }
            }
        } catch (Exception e) {
            // A report that fails to parse is logged and dropped, leaving the list unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public View getScrollableView() {
        return rcView;
    }
}
