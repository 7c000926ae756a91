/*
 * A management menu whose seven buttons each open a different screen: the scene list, devices,
 * rooms, defend linkage, multi-control, time linkage and environment linkage. onCreateView
 * inflates the layout, onViewCreated attaches this fragment as the click listener of every button,
 * and onClick maps the clicked view's id to the activity it starts.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import at.smarthome.ATHelp;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.DefendLinkageActivity;
import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.EnvironmentLinkageListActivity;
import at.smarthome.zigbee.ui.main.MoreControllActivity;
import at.smarthome.zigbee.ui.main.RoomManageActivity;
import at.smarthome.zigbee.ui.main.SceneListActivity;
import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;

public class ZigBeeManageFragment extends ATFragment implements View.OnClickListener {
    /**
     * Only these three buttons are kept as fields; the other four are wired by id and never
     * referenced again.
     */
    private Button btScene, btDevice, btRoom;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.manage_set_layout, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
    }
    private void findView(View view) {
        btScene = (Button) view.findViewById(R.id.bt_smart_scene);
        btDevice = (Button) view.findViewById(R.id.bt_my_device);
        btRoom = (Button) view.findViewById(R.id.bt_my_room);
        view.findViewById(R.id.bt_defend_linkage).setOnClickListener(this);
        view.findViewById(R.id.bt_many_control).setOnClickListener(this);
        view.findViewById(R.id.bt_time_linkage).setOnClickListener(this);
        view.findViewById(R.id.bt_environment_linkage).setOnClickListener(this);
        btScene.setOnClickListener(this);
        btDevice.setOnClickListener(this);
        btRoom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, whichever button it came from, goes through ATHelp.setClickDelay with the
        // clicked view and 500 before the id is checked.
        ATHelp.setClickDelay(v, 500);
        int i = v.getId();
        // Each branch starts its screen with a plain Intent, with no extras and no result
        // expected. An id not listed here starts nothing.
        if (i == R.id.bt_environment_linkage) {
            startActivity(new Intent(getActivity(), EnvironmentLinkageListActivity.class));
        } else if (i == R.id.bt_defend_linkage) {
            startActivity(new Intent(getActivity(), DefendLinkageActivity.class));
        } else if (i == R.id.bt_smart_scene) {
            startActivity(new Intent(getActivity(), SceneListActivity.class));
        } else if (i == R.id.bt_my_device) {
            startActivity(new Intent(getActivity(), DeviceManagerActivity.class));
        } else if (i == R.id.bt_my_room) {
            startActivity(new Intent(getActivity(), RoomManageActivity.class));
        } else if (i == R.id.bt_many_control) {
            startActivity(new Intent(getActivity(), MoreControllActivity.class));
        } else if (i == R.id.bt_time_linkage) {
            startActivity(new Intent(getActivity(), TimeLinkageListActivity.class));
        }
    }
}
