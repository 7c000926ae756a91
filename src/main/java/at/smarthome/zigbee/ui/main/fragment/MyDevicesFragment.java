/*
 * Shows the home-screen devices grouped by category in an expandable list, with an extra
 * user-habit group at the top that holds the devices stored in the status bar order for the target
 * account. getEditDevice rebuilds the category map, the group lists and the names from the
 * application's device list, and the handler reruns it on device or room changes and on new device
 * reports. State reports from the socket or from newDeviceUp go to changePowerState, which edits
 * the cached device objects and then posts UPDATEEDIT to redraw. The order list is read once in
 * init, so later edits to it are not seen until the view is built again.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceCount;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.UpDeviceListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.views.HeaderViewPager;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.EditExpandAdapter;
import at.smarthome.zigbee.utils.DevicesUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyDevicesFragment extends ATFragment implements ExpandableListView.OnChildClickListener, DeivceChangeListener, View.OnClickListener, RoomChangeListener, HeaderViewPager.ScrollableContainer, UpDeviceListener<Devices> {

    private ExpandableListView expandListView;
    private Gson gson = new Gson();

    private EditExpandAdapter editExpandAdapter;

    //缓存设备的数据,key是设备的分类，value是设备实体
    private ArrayMap<String, List<SuperDevice>> map = new ArrayMap<String, List<SuperDevice>>();
    //收集每一组分类设备数据的设备实体
    private List<List<SuperDevice>> listEditDevices = new ArrayList<>();
    //分类设备组的显示名称
    private List<String> groupName = new ArrayList<>();

    //更新设备在状态栏的顺序表
    private DeviceCountDao deviceCountDao;

    /**
     * Handler message codes: reload the groups and rebind, apply a device report, and only redraw.
     */
    private final int DEVICESCHANGE = 1;
    private final int NEWDEVICESUP = 2;

    private final int UPDATEEDIT = 3;
    /**
     * Loaded once in init from DeviceCountDao for SocketServer.getTargetAccount().
     */
    private ArrayList<DeviceCount> listDeviceOrder = null;

    /**
     * Devices that are also in listDeviceOrder; the same objects sit in their category groups.
     */
    private List<SuperDevice> listUserHabit = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_all_fragment_layout,
                container, false);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICESCHANGE:
                    if(getContext()!=null)
                        getData();
                    break;
                case NEWDEVICESUP:
                    //修改网关设备表，并从新刷新UI
                    if(getContext()!=null){
                        // Rebuilds the groups before applying the report, so the state goes onto
                        // the freshly loaded objects.
                        getEditDevice();
                        Devices devNew = (Devices) msg.obj;
                        changePowerState(devNew);
                    }
                    break;
                case UPDATEEDIT:
                    if(getContext()!=null)
                        editExpandAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 设备有上报新信息的时候，修改缓存中的设备状态，刷新设备界面
     */
    private void changePowerState(Devices device) {
        if (device == null)
            return;
        // A missing category group falls through to the habit group, but a device missing from its
        // group, or a group no longer in listEditDevices, ends the call without a redraw.
        List<SuperDevice> listTemp = map.get(DevicesUtils.getCategoryClassType(device));
        if (listTemp != null) {
            int position = listTemp.indexOf(device);
            if (position == -1)
                return;
            Devices d = (Devices) listTemp.get(position);
            // Only the state is copied and the object in the group is kept, so a habit entry that
            // shares this object sees the change too.
            d.setDev_state(device.getDev_state());

            int listPosition = listEditDevices.indexOf(listTemp);
            if (listPosition == -1)
                return;
            listEditDevices.set(listPosition, listTemp);
        }

        //习惯协助里面的设备修改
        if (!listUserHabit.isEmpty()) {
            int index = listUserHabit.indexOf(device);
            if (index != -1) {
                // A speaker entry keeps its object and takes only the new state; any other habit
                // entry is replaced by the report object itself.
                if ("coordin_at_speaker".equals(device.getDevClassType())) {
                    Devices d = (Devices) listUserHabit.get(index);
                    d.setDev_state(device.getDev_state());
                } else {
                    listUserHabit.set(index, device);
                }
                // The habit group is taken to be at index 0, where getEditDevice puts it whenever
                // it is non-empty.
                listEditDevices.set(0, listUserHabit);
            }
        }

        // The redraw goes through the handler, which checks for a context before notifying the
        // adapter.
        handler.sendEmptyMessage(UPDATEEDIT);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        init();
    }

    private void init() {
        deviceCountDao = new DeviceCountDao(getContext());
        // The order must be loaded before getEditDevice, which uses it to fill the habit group.
        listDeviceOrder = deviceCountDao.queryList(SocketServer.getTargetAccount());
        getEditDevice();
        editExpandAdapter = new EditExpandAdapter(getContext(), listEditDevices, groupName);
        expandListView.setAdapter(editExpandAdapter);
    }

    private void findViews(View view) {
        // Listeners are registered with the view and paired with the removals in onDestroyView.
        BaseApplication.addDeviceListener(this);
        BaseApplication.getInstance().baseAddRoomListener(this);
        BaseApplication.getInstance().addUpDeviceListener(this);
        expandListView = (ExpandableListView) view.findViewById(R.id.expand_list_view);
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {

            String cmd = "";
            if(jsonObject.has("cmd")){
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report from any account other than the target one is dropped; from the target
            // account, its data object is what gets parsed.
            if (cmd.equals("dev_report")) {
                if(jsonObject.has("from_username")){
                    if(jsonObject.has("data")){
                        String userName = jsonObject.getString("from_username");
                        if(!userName.equals(SocketServer.getTargetAccount()))return;
                        jsonObject = jsonObject.getJSONObject("data");
                    }
                }
            }

            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only up reports of type device_state_info whose device type is not a defend type
            // change state; each such report is also logged.
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                Log.e("deviceInfo",jsonObject.toString());
                Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                if (device != null && !DevicesUtils.isDefendDevices(device.getDev_uptype())) {

                    changePowerState(device);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        getEditDevice();
        editExpandAdapter.setList(listEditDevices, groupName);
    }


    @Override
    public void newDeviceUp(Devices dev) {
        if (getContext()!=null) {
            Message msg = handler.obtainMessage();
            msg.obj = dev;
            msg.what = NEWDEVICESUP;
            handler.sendMessage(msg);
        }
    }

    @Override
    public View getScrollableView() {
        return expandListView;
    }

    @Override
    public void roomChange() {
        if (getContext()!=null)
            handler.sendEmptyMessage(DEVICESCHANGE);
    }

    @Override
    public void onDestroyView() {
        BaseApplication.removeDeviceListener(this);
        BaseApplication.getInstance().baseRemoveRoomListener(this);
        BaseApplication.getInstance().removeUpDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void deviceChange() {
        if (getContext()!=null)
            handler.sendEmptyMessage(DEVICESCHANGE);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        return false;
    }

    /**
     * 设备编辑界面添加设备数据
     */
    public List<List<SuperDevice>> getEditDevice() {
        // All four collections are cleared and refilled in place rather than replaced.
        map.clear();
        listEditDevices.clear();
        listUserHabit.clear();
        groupName.clear();
        for (int i = 0; i < BaseApplication.getInstance().getDeviceList().size(); i++) {
            Devices devices = (Devices) BaseApplication.getInstance().getDeviceList().get(i);
            if (!TextUtils.isEmpty(devices.getRoom_name())) {
                // Only devices that have a room name and that DevicesUtils marks for the home
                // screen are grouped.
                if(DevicesUtils.isHomeShowDevices(devices)){
                    List<SuperDevice> listTemp = map.get(DevicesUtils.getCategoryClassType(devices));
                    if (listTemp == null) {
                        listTemp = new ArrayList<>();
                        map.put(DevicesUtils.getCategoryClassType(devices), listTemp);
                    }
                    listTemp.add(devices);

                    //配置了状态栏顺序的设备全部装到用户习惯组里面
                    if (listDeviceOrder != null && listDeviceOrder.size() > 0) {
                        // Membership uses contains, so it rests on Devices.equals compared against
                        // the stored order entries.
                        if (listDeviceOrder.contains(devices))
                            listUserHabit.add(devices);
                    }

                }
            }
        }
        // Group order follows the ArrayMap key iteration, and each group name comes from
        // getDeviceName2 of its key.
        for (String type : map.keySet()) {
            listEditDevices.add(map.get(type));
            groupName.add(DevicesUtils.getDeviceName2(type));
        }
        // Example: if the order entries match a lamp and a plug, the habit group [lamp, plug], in
        // device list order, goes first, and the user habit string is put at index 0 of groupName
        // so the names stay aligned with the groups.
        if (listUserHabit.size() > 0) {
            listEditDevices.add(0, listUserHabit);
            groupName.add(0, getString(R.string.user_haibit));
        }

        return listEditDevices;
    }
}
