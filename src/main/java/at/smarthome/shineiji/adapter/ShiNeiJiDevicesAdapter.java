/*
 * A RecyclerView adapter that keeps its own copy of the device list and draws each device in an
 * EditDevicesItem built in code. setList replaces the copy and redraws, and every bind passes the
 * device and the fixed showRoom flag to changeDeivce.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.MyDevices;
import at.smarthome.shineiji.views.EditDevicesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The indoor unit's devices, one EditDevicesItem row each, with or without the room name.
 */
public class ShiNeiJiDevicesAdapter extends RecyclerView.Adapter<ShiNeiJiDevicesAdapter.ViewHolder> {
    private final Context context;
    private final boolean showRoom;
    private final List<MyDevices> list = new ArrayList<>();

    public ShiNeiJiDevicesAdapter(Context context, List<MyDevices> list, boolean showRoom) {
        this.context = context;
        this.showRoom = showRoom;
        setList(list);
    }

    public void setList(List<MyDevices> list) {
        // Clears and refills the adapter's own list instead of keeping the caller's. A null
        // argument leaves it empty, and later edits to the caller's list show only after another
        // setList.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EditDevicesItem item = new EditDevicesItem(context);
        // The item is built without inflating into the parent, so it gets RecyclerView layout
        // params here: full width and the height of its content.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.item.changeDeivce(list.get(position), showRoom);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final EditDevicesItem item;

        ViewHolder(View itemView) {
            super(itemView);
            item = (EditDevicesItem) itemView;
        }
    }
}
