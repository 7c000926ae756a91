/*
 * Lists the devices of one room in a RecyclerView, sorted by DevicesComparator, and keeps their
 * state current. The room comes from the "room" argument set by getInstance or from changeRoom,
 * and getRoomsDevice rebuilds listDevice from the application's device list when the room, the
 * rooms or the stored devices change. State reports arrive either as socket JSON in onDataCallback
 * or through newDeviceUp, and both end in changePowerState, which patches one entry and tells the
 * adapter. Listeners are registered when the view is created and removed, together with any queued
 * handler messages, in onDestroyView.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.UpDeviceListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.views.HeaderViewPager;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.RecyleDevicesCategoryAdapter;
import at.smarthome.zigbee.utils.DevicesComparator;
import at.smarthome.zigbee.utils.DevicesUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DeviceCategoryFragment extends ATFragment implements AdapterView.OnItemClickListener, HeaderViewPager.ScrollableContainer, RoomChangeListener, UpDeviceListener<Devices>, DeivceChangeListener {
    private View mView;
    private Context mContext;
		/* 把处理后的数据加到listView */

    private List<Devices> listDevice = new ArrayList<>();
    private RecyclerView rcView;

    private RecyleDevicesCategoryAdapter rcAdapter;

    private Gson gson = new Gson();


    /**
     * Message codes for the handler: a single device report, and a change in the stored device
     * list.
     */
    private final int NEWDEVICESUP = 1;
    private final int DEVICESCHANGE = 100;


    /**
     * Moves listener callbacks onto the looper of the thread that built this fragment before the
     * list or the adapter is touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEWDEVICESUP:
                    //修改网关设备表，并从新刷新UI
                    Devices dev = (Devices) msg.obj;
                    changePowerState(dev);
                    break;
                case DEVICESCHANGE:
                    //数据库中的设备有变化，修改网关设备表中的设备数据，并从新刷新UI
                    getRoomsDevice();
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Builds the fragment with the room in its arguments; onCreateView reads it back before the
     * first load.
     */
    public static DeviceCategoryFragment getInstance(Rooms room){
        DeviceCategoryFragment deviceCategoryFragment = new DeviceCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("room", room);
        deviceCategoryFragment.setArguments(bundle);
        return deviceCategoryFragment;
    }

    public Rooms getRoom() {
        return room;
    }

    private Rooms room;
    public DeviceCategoryFragment() {
    }

    /**
     * Replaces the shown room and reloads at once; a room set here before onCreateView is
     * overwritten there by the argument room.
     */
    public void changeRoom(Rooms room){
        this.room = room;
        getRoomsDevice();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_device_category, container, false);
        if (getArguments() != null) {
            room = getArguments().getParcelable("room");
        }
        findViews();
        initDate();
        return mView;
    }

    @Override
    public int getMyId() {
        return 0;
    }

    private void findViews(){
        rcView = (RecyclerView) mView.findViewById(R.id.devicecategory_fullyListview);
    }

    private void initDate() {
        // Paired with the removals in onDestroyView.
        BaseApplication.addDeviceListener(this);
        BaseApplication.getInstance().addUpDeviceListener(this);
        rcAdapter = new RecyleDevicesCategoryAdapter(mContext, listDevice);
        rcView.setAdapter(rcAdapter);
        rcView.setLayoutManager(new LinearLayoutManager(mContext));
        getRoomsDevice();
    }

    protected String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);

    }

    /**
     * Refills listDevice in place with the devices whose room name equals the current room and
     * that DevicesUtils marks for the home screen. With no room the list is just emptied and the
     * adapter is not told.
     */
    private void getRoomsDevice() {

        listDevice.clear();
        if(room!=null){
            for (int i = 0; i < BaseApplication.getInstance().getDeviceList().size(); i++) {
                Devices device = (Devices) BaseApplication.getInstance().getDeviceList().get(i);
                if (room.getRoom_name().equals(device.getRoom_name())&&DevicesUtils.isHomeShowDevices(device)){
                    listDevice.add(device);
                }
            }
            Collections.sort(listDevice,new DevicesComparator());
            // The adapter is still null when changeRoom runs before onCreateView.
            if (rcAdapter != null){
                rcAdapter.setList(listDevice);
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {

            String cmd = "";
            if(jsonObject.has("cmd")){
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report wrapper is unwrapped to its data object only when its sender is the
            // target account; a report from any other account ends the call.
            if (cmd.equals("dev_report")) {
                if(jsonObject.has("from_username")){
                    if(jsonObject.has("data")){
                        String userName = jsonObject.getString("from_username");
                        if(!userName.equals(SocketServer.getTargetAccount()))return;
                        jsonObject = jsonObject.getJSONObject("data");
                    }
                }
            }
            // Only "up" messages of type device_state_info change the list, and defend device
            // types are skipped.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                // Parse failures of the device body are swallowed, so a malformed report changes
                // nothing.
                try {
                    Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                    if (device != null && !DevicesUtils.isDefendDevices(device.getDev_uptype())) {
                            changePowerState(device);
                    }
                }catch (Exception e){

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Finds the first entry equal to the report, copies its network address and state into the
     * existing object, and tells the adapter that position. With no match the adapter gets
     * position -1 and a null device. Without a context the list is still patched, but the adapter
     * is not told.
     */
    private void changePowerState(Devices device) {
        if (device == null)
            return;
        int position = -1;
        Devices choiseDev = null;
        for (int i = 0; i < listDevice.size(); i++) {
            Devices dev = listDevice.get(i);
            if (!dev.equals(device))
                continue;
            dev.setDev_net_addr(device.getDev_net_addr());
            dev.setDev_state(device.getDev_state());
            position = i;
            choiseDev = dev;
            break;
        }
        if(getContext()!=null)
        rcAdapter.notifyDataChangeByPosition(position, choiseDev);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }




    @Override
    public void deviceChange() {
        // The reload goes through the handler, so the list is rebuilt on the handler's thread.
        if (mContext !=null){
            handler.sendEmptyMessage(DEVICESCHANGE);
        }
    }
    @Override
    public void onDestroyView() {
        BaseApplication.removeDeviceListener(this);
        BaseApplication.getInstance().removeUpDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // After detaching, clears the support Fragment's private mChildFragmentManager field by
        // reflection; a missing or unwritable field is rethrown as a RuntimeException.
        try
        {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");

            childFragmentManager.setAccessible(true);

            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View getScrollableView() {
        return rcView;
    }

    @Override
    public void roomChange() {
        // Unlike deviceChange, a room change reloads directly on the calling thread.
        if(mContext!=null)
            getRoomsDevice();
    }

    @Override
    public void newDeviceUp(Devices dev) {
        // The report reaches changePowerState through the handler as the message obj.
        if (mContext !=null) {
            Message msg = handler.obtainMessage();
            msg.what = NEWDEVICESUP;
            msg.obj = dev;
            handler.sendMessage(msg);
        }
    }
}
