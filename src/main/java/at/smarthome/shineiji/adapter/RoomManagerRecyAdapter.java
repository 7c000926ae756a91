/*
 * Shows a list of Rooms as RecyclerView rows, each with the room name and an edit icon and a
 * delete icon. Both icons report to the same ListViewItemClickHelp callback, passing a null first
 * argument, the row position and the tapped view's id. The callback therefore tells edit from
 * delete by the view id. setData swaps in a new list and redraws every row, but ignores null.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;

import java.util.List;

/**
 * 房间管理的Adapter
 */
public class RoomManagerRecyAdapter extends RecyclerView.Adapter<RoomManagerRecyAdapter.ViewHolder>{

    private Context context;
    private List<Rooms> list;
    /**
     * Required: the click handlers call it without a null check.
     */
    private ListViewItemClickHelp callBack;

    public RoomManagerRecyAdapter(Context context, ListViewItemClickHelp callBack, List<Rooms> list) {
        this.context = context;
        this.callBack = callBack;
        this.list = list;
    }

    public void setData(List<Rooms> list) {
        if (null != list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the list the adapter currently draws from. Changes made to it appear only after the
     * next redraw.
     */
    public List<Rooms> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // The list must not be null from construction on; setData cannot set it to null.
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.roomName.setText(list.get(position).getRoom_name());
        holder.roomWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so rows must be rebound (as setData
                // does) after the list changes, or the callback gets a stale index.
                callBack.onClick(null, position, v.getId());
            }
        });
        holder.roomDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onClick(null, position, v.getId());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_manage_room, parent, false);
        AutoUtils.autoSize(view);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView roomName;
        ImageView roomWrite, roomDelete;
        public ViewHolder(View itemView) {
            super(itemView);
            roomName = (TextView) itemView.findViewById(R.id.item_roommanage_roomname);
            roomWrite = (ImageView) itemView.findViewById(R.id.item_roommanage_write_set);
            roomDelete = (ImageView) itemView.findViewById(R.id.item_roommanage_delete_set);
        }
    }

}
