/*
 * Backs an expandable list with two parallel lists: listRoom.get(i) is group i's title and
 * list.get(i) holds its lights. Each light's selected state lives in its own McChoiseFlag, not in
 * the adapter. A shared click handler on the row and on its check box changes that flag through
 * the ChoiseDevicesInter host, then redraws.
 */
package at.smarthome.zigbee.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.ChoiseDevicesInter;

import java.util.List;

/**
 * The lights to choose for multi-control, grouped by room, each with a check box. Tapping a
 * light asks the host to add it (the host may refuse) or removes it.
 */
public class ChoiseLightDeviceExpandAdapter extends BaseExpandableListAdapter {
    private List<List<SuperDevice>> list;
    private final Activity activity;
    private final List<String> listRoom;
    private final ChoiseDevicesInter inter;

    public ChoiseLightDeviceExpandAdapter(List<List<SuperDevice>> list, Activity activity, List<String> listRoom, ChoiseDevicesInter inter) {
        this.list = list;
        this.activity = activity;
        this.listRoom = listRoom;
        this.inter = inter;
    }

    /**
     * Replaces only the lights; listRoom stays as it is, so the new list must keep the same group
     * order and count.
     */
    public void setList(List<List<SuperDevice>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes a non-null list, which holds whenever getGroupCount has reported this group.
        return list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listRoom.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are positions, which shift when the list changes, so they are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_choise_light_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_light_room)).setText(listRoom.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_choise_light_device, parent, false);
        }
        final SuperDevice dev = list.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_light_name)).setText(dev.getDevicesName());
        CheckBox cbChoise = (CheckBox) convertView.findViewById(R.id.cb_light_choise);
        // The box is set from the flag on every bind, so a recycled row never keeps another
        // light's state.
        cbChoise.setChecked(dev.isMcChoiseFlag());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked light is unchecked and removed at once; an unchecked one is checked
                // only if checkDevices returns true. A tap on the check box flips the box itself
                // first, but notifyDataSetChanged rebinds it from the flag, so a refused add shows
                // unchecked again.
                if (dev.isMcChoiseFlag()) {
                    dev.setMcChoiseFlag(false);
                    inter.removeDevices(dev);
                } else if (inter.checkDevices(dev)) {
                    dev.setMcChoiseFlag(true);
                }
                notifyDataSetChanged();
            }
        };
        convertView.setOnClickListener(click);
        cbChoise.setOnClickListener(click);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
