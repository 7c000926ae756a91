/*
 * Adapts a list of room types for an AdapterView, one inflated row per type showing its name; the
 * list is kept as passed and cannot be swapped later.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.RoomType;

import java.util.List;

/**
 * The room types to pick from, one name a row.
 */
public class RoomTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<RoomType> list;

    public RoomTypeAdapter(Context context, List<RoomType> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, though getItem and getView still need a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_type, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_room_type)).setText(list.get(position).getName());
        return convertView;
    }
}
