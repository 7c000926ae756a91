/*
 * Feeds an expandable list from two parallel lists: groupName gives each group's header text and
 * list holds that group's devices at the same index. Headers reuse one inflated layout, and each
 * child is an EditDevicesItem filled from its device. setList swaps both lists together and
 * redraws.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.views.EditDevicesItem;

import java.util.List;

/**
 * The devices grouped by kind: a group header with the kind's name, then one EditDevicesItem row
 * per device, with its room name.
 */
public class EditExpandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<List<SuperDevice>> list;
    private List<String> groupName;

    public EditExpandAdapter(Context context, List<List<SuperDevice>> list, List<String> groupName) {
        this.context = context;
        this.list = list;
        this.groupName = groupName;
    }

    /**
     * Both lists are replaced in one step so the group count and the header texts never come from
     * different lists; they must have equal length, or getGroupView goes out of range.
     */
    public void setList(List<List<SuperDevice>> list, List<String> groupName) {
        this.list = list;
        this.groupName = groupName;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getGroupCount this has no null check, but it is only asked for groups that
        // getGroupCount reported.
        return list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupName.get(groupPosition);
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
     * Ids are bare positions, so they are not stable across changes to the lists.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_expand_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(groupName.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already an EditDevicesItem; anything else is
        // replaced by a new one.
        EditDevicesItem item = convertView instanceof EditDevicesItem ? (EditDevicesItem) convertView : new EditDevicesItem(context);
        item.changeDeivce(list.get(groupPosition).get(childPosition), true);
        return item;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
