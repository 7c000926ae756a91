/*
 * Adapts a list for a Spinner, using one layout for the closed spinner and one for the drop-down,
 * both starting as the same resource. Each row's root view is cast to TextView and given one text:
 * a SuperDevice shows its name, with the room name in front when showRoomName is set and the room
 * is not empty, and any other item shows String.valueOf(item).
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;

import java.util.List;

/**
 * Spinner rows, each a layout whose root is a TextView. A device shows its name, after its room
 * name when showRoomName is set; anything else shows its toString().
 */
public class MySpinnerAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int resource;
    private int dropDownResource;
    private List<T> list;
    private final boolean showRoomName;

    public MySpinnerAdapter(Context context, int resource, List<T> list) {
        this(context, resource, list, false);
    }

    public MySpinnerAdapter(Context context, int resource, List<T> list, boolean showRoomName) {
        this.context = context;
        this.resource = resource;
        // The drop-down uses the closed-view layout until setDropDownViewResource changes it.
        this.dropDownResource = resource;
        this.list = list;
        this.showRoomName = showRoomName;
    }

    public void setDropDownViewResource(int resource) {
        this.dropDownResource = resource;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, dropDownResource);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int layout) {
        // The layout's root must be a TextView, or this cast fails.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        tv.setText(getText(list.get(position)));
        return tv;
    }

    private String getText(T item) {
        if (item instanceof SuperDevice) {
            SuperDevice device = (SuperDevice) item;
            // E.g. room "Kitchen" and device "Lamp" give "Kitchen Lamp"; an empty room name gives
            // just "Lamp".
            if (showRoomName && !TextUtils.isEmpty(device.getRoomName())) {
                return device.getRoomName() + " " + device.getDevicesName();
            }
            return device.getDevicesName();
        }
        // A null item shows as "null".
        return String.valueOf(item);
    }
}
