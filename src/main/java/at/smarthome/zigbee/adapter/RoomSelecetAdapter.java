/*
 * Backs a ListView of rooms to pick from, showing a check image on the row at select. Room data
 * comes from the BaseApplication singleton: either all rooms, or in gateway mode a sorted copy of
 * the gateway room list. setSelecet stores the index and refreshes the list at once.
 */
package at.smarthome.zigbee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomSelecetAdapter extends BaseAdapter {

	private Context context;
	private  List<Rooms> list;
	
	/**
	 * -1 matches no row, so nothing is checked until setSelecet is called.
	 */
	private int select = -1;
	// 获取房间列表
	@SuppressLint("HandlerLeak")
	public RoomSelecetAdapter(Context context) {
		this.context = context;
		// Uses the application's list object directly, not a copy.
		list = BaseApplication.getInstance().getAllRoomList();
	}
	
	public RoomSelecetAdapter(Context context, boolean isGateWay) {
		this.context = context;
		if(isGateWay){
			// Gateway mode builds a new list, so sorting leaves the application's list in its own
			// order; a null or empty gateway list gives an empty adapter.
			list = new ArrayList<>();
			if(BaseApplication.getInstance().getGateWayRoomList() != null && 
					BaseApplication.getInstance().getGateWayRoomList().size() > 0){
				list.addAll(BaseApplication.getInstance().getGateWayRoomList());
				// Order comes from the natural ordering of Rooms, so Rooms must be Comparable.
				Collections.sort(list);
			}
		}else{
			list = BaseApplication.getInstance().getAllRoomList();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Rooms getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}
	
	public void setSelecet(int select){
		this.select = select;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_room_select, null);
			holder.roomName = (TextView) convertView.findViewById(R.id.item_room_select_roomname);
			holder.roomchoise = (ImageView) convertView.findViewById(R.id.item_room_select_choise);
			convertView.setTag(holder);
			// Scaling runs once per new view; recycled views keep the sizes set when they were
			// created.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.roomName.setText(list.get(position).getRoom_name());
		if(select == position){
			holder.roomchoise.setVisibility(View.VISIBLE);
		}else {
			holder.roomchoise.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView roomName;
		ImageView roomchoise;
	}


}
