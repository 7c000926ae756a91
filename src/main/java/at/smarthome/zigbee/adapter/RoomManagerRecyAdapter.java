/*
 * Lists rooms with edit and delete icons and forwards a tap on either to a ListViewItemClickHelp
 * callback with the row position and the tapped view's id, so one handler can tell the two actions
 * apart. The caller's list is held by reference: setData swaps in a new list and refreshes but
 * ignores null, and getList returns that same list object.
 */
package at.smarthome.zigbee.adapter;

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
import at.smarthome.zigbee.R;

import java.util.List;

public class RoomManagerRecyAdapter extends RecyclerView.Adapter<RoomManagerRecyAdapter.ViewHolder>{
	private Context context;
	private ListViewItemClickHelp callBack;
	private  List<Rooms> list;
	
	public RoomManagerRecyAdapter(Context context, ListViewItemClickHelp callBack , List<Rooms> list){
		this.context = context;
		this.callBack = callBack;
		// Kept by reference, so it must not be null by the time the RecyclerView asks for the item
		// count.
		this.list = list;
	}
	
	public void setData(List<Rooms> list){
		if(list != null){
			this.list = list;
			notifyDataSetChanged();
		}
	}
	
	public List<Rooms> getList(){
		return list;
	}
	
	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.roomName.setText(list.get(position).getRoom_name());
		// Both icons pass null as the first argument; only v.getId() tells edit from delete.
		holder.roomWrite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
	public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		// Inflated through the adapter's context, then scaled to the screen by AutoUtils.
		View layout = LayoutInflater.from(context).inflate(R.layout.item_manage_room, parent,false);
		AutoUtils.autoSize(layout);
		ViewHolder holder = new ViewHolder(layout);
		return holder;
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		TextView roomName;
		ImageView roomWrite,roomDelete;
		public ViewHolder(View itemView) {
			super(itemView);
			roomName = (TextView) itemView.findViewById(R.id.item_roommanage_roomname);
			roomWrite = (ImageView) itemView.findViewById(R.id.item_roommanage_write_set);
			roomDelete = (ImageView) itemView.findViewById(R.id.item_roommanage_delete_set);
		}
	}
}
