/*
 * Shows the rooms' light devices in an expandable list and lets the user pick up to five of them,
 * starting from a selection passed in the arguments under "list". The adapter calls back into
 * checkDevices and removeDevices; both edit listResult and then rebuild the room groups through
 * updateUi, which picks the zigbee or the gateway device source from the current friend. Each
 * rebuild hides any other device that shares a MAC address with a chosen one. The done button
 * hands listResult to the registered listener and closes the dialog, and onStop clears the choice
 * flags that init set.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.ChoiseLightDeviceExpandAdapter;
import at.smarthome.zigbee.inter.ChoiseDevicesInter;
import at.smarthome.zigbee.inter.ChoiseDevicesResultInter;
import at.gateway.phone.utils.EquipmentUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiseManyControllFragmentDialog extends DialogFragment implements View.OnClickListener, ChoiseDevicesInter {



    private ExpandableListView edbListView;
    /**
     * Maximum size of listResult; checkDevices refuses additions once five devices are chosen.
     */
    private final int ManyControllLightUpLimit = 5;
    private ChoiseLightDeviceExpandAdapter adapter;
    /**
     * Per-room device groups, index-aligned with listRoom; both are rebuilt in place by updateUi,
     * and this same list object is given to the adapter.
     */
    private List<List<SuperDevice>> list = new ArrayList<>();
    private List<String> listRoom = new ArrayList<>();
    //这个是外部已选好的列表
    private List<SuperDevice> listResult = new ArrayList<>();
    //申明将外部已有选择列表
    private List<SuperDevice> listAlready;
    /**
     * Room name to devices, used only while rebuilding; the room order in listRoom follows the
     * ArrayMap key iteration, not the device list order.
     */
    private ArrayMap<String,List<SuperDevice>> map = new ArrayMap<>();

    private ChoiseDevicesResultInter listener;

    /**
     * Read once when the dialog object is built, so the zigbee or gateway choice in updateUi stays
     * fixed for this instance.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.choise_light_dialog_fragment_layout, container, false);
        return view;
    }

    /**
     * Must be set before the done button is pressed, or the chosen list is not passed on.
     */
    public void  setChoiseDevicesResultInter(ChoiseDevicesResultInter listener){
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edbListView = (ExpandableListView) view.findViewById(R.id.epd_listview);
        edbListView.setGroupIndicator(null);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        init();
    }

    private void init(){
        // Precondition: the caller stores a parcelable list under "list"; a missing list makes
        // addAll throw.
        listAlready = getArguments().getParcelableArrayList("list");
        listResult.clear();
        listResult.addAll(listAlready);
        // The groups must be built before marking, because the loop below walks list; a device is
        // marked when listResult contains it by equals.
        updateUi();
        for(int i=0;i<list.size();i++){
            for(int j=0;j<list.get(i).size();j++){
                SuperDevice dev = list.get(i).get(j);
                if(listResult.contains(dev)){
                    dev.setMcChoiseFlag(true);
                }
            }
        }
        adapter = new ChoiseLightDeviceExpandAdapter(list,getActivity(),listRoom, this);
        edbListView.setAdapter(adapter);
        for(int i=0;i<listRoom.size();i++){
            edbListView.expandGroup(i);
        }
    }



    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        if (v.getId() == R.id.tv_done){
            if(listener!=null)
                listener.getDevicesResults(listResult);
            dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The choice flags live on the device objects held in list, so they are cleared when the
        // dialog stops; init sets them again from the arguments on the next opening.
        reset();
    }

    private void reset(){
        for(int i=0;i<list.size();i++){
            for(int j=0;j<list.get(i).size();j++){
                list.get(i).get(j).setMcChoiseFlag(false);
            }
        }
    }

    /**
     * 检测灯是否可以加入多控列表，已选过或已选满5个时不能再选
     */
    @Override
    public boolean checkDevices(SuperDevice dev) {
        // With five chosen, any tap shows the limit toast and returns false, even for a device
        // already chosen; below five, a duplicate returns false without a toast.
        if(listResult.size() < ManyControllLightUpLimit){
            for(SuperDevice superDevice : listResult){
                if(superDevice.equals(dev)){
                    return false;
                }
            }
            listResult.add(dev);
            // Rebuilding after the add hides the other devices that share the new device's MAC,
            // and the adapter then gets the refreshed groups.
            updateUi();
            adapter.setList(list);
            return true;
        }else{
            Toast.makeText(getContext(),getContext().getString(R.string.five_mc_light),Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void updateUi(){
        list.clear();
        map.clear();
        listRoom.clear();
        if(EquipmentUtils.isZB(friend)){
            updateUIZb();
        }else{
            updateUIShiNeiji();
        }
    }
    private void updateUIZb(){

        for (int i = 0; i < BaseApplication.getInstance().getDeviceList().size(); i++) {
            Devices dev = (Devices) BaseApplication.getInstance().getDeviceList().get(i);
            // Only light devices that have a room name are grouped.
            if (!TextUtils.isEmpty(dev.getRoom_name())) {
                if ("light".equals(dev.getDevClassType())) {
                    List<SuperDevice> listDev = map.get(dev.getRoomName());
                    if (listDev == null) {
                        listDev = new ArrayList<>();
                        map.put(dev.getRoom_name(), listDev);
                    }
                    map.get(dev.getRoom_name()).add(dev);
                }
            }

        }
        // For each room, drops every device that shares a MAC address with a chosen device without
        // being that device; for example, if one light on MAC X is chosen, the other lights on X
        // vanish from that room's group.
        List<SuperDevice> listRemove = new ArrayList<>();
        for (String room : map.keySet()) {
            listRemove.clear();
            listRoom.add(room);
            List<SuperDevice> listTemp = map.get(room);

            for (SuperDevice sd : listTemp) {
                for (SuperDevice sdr : listResult) {
                    Devices dev = (Devices) sd;
                    Devices devResult = (Devices) sdr;
                    if(dev.equals(devResult))continue;

                    if((dev.getDev_mac_addr()).equals(devResult.getDev_mac_addr())){
                        listRemove.add(dev);
                    }
                }
            }
            listTemp.removeAll(listRemove);
            list.add(listTemp);
        }
    }

    /**
     * Same grouping as updateUIZb, but over the gateway device list, cast to MyDevices.
     */
    private void updateUIShiNeiji(){

        for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size() ; i++) {
            MyDevices md = (MyDevices) BaseApplication.getInstance().baseGetGateWayDevices().get(i);
            if (!TextUtils.isEmpty(md.getRoom_name())) {
                if ("light".equals(md.getDevClassType())) {
                    List<SuperDevice> listDev = map.get(md.getRoomName());
                    if (listDev == null) {
                        listDev = new ArrayList<>();
                        map.put(md.getRoom_name(), listDev);
                    }
                    map.get(md.getRoom_name()).add(md);
                }
            }
        }
        List<SuperDevice> listRemove = new ArrayList<>();
        for (String room : map.keySet()) {
            listRoom.add(room);
            List<SuperDevice> listTemp = map.get(room);

            for (SuperDevice sd : listTemp) {
                for (SuperDevice sdr : listResult) {
                    MyDevices dev = (MyDevices) sd;
                    MyDevices devResult = (MyDevices) sdr;
                    // A device with an empty MAC, on either side of the comparison, is never
                    // removed.
                    if(TextUtils.isEmpty(dev.getDev_mac_addr()) || TextUtils.isEmpty(devResult.getDev_mac_addr()))continue;
                    if(!(dev.getDev_mac_addr()).equals(devResult.getDev_mac_addr()))continue;
                    if(dev.equals(devResult))continue;
                    listRemove.add(dev);
                }
            }
            listTemp.removeAll(listRemove);
            list.add(listTemp);
        }
    }

    @Override
    public void removeDevices(SuperDevice dev) {
               // Only a chosen device triggers a rebuild, which brings back the devices that
               // shared its MAC.
               if(listResult.contains(dev)){
            listResult.remove(dev);
            updateUi();
            adapter.setList(list);
        }
    }

}
