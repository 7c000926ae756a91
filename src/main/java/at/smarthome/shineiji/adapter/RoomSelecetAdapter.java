/*
 * Feeds an adapter view with room names and marks one chosen row with a check icon. The room list
 * is taken from BaseApplication when the adapter is built. It is either the full room list or,
 * when gatway is true, a sorted copy of the gateway room list. setSelecet moves the mark and
 * redraws the rows.
 */
package at.smarthome.shineiji.adapter;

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
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomSelecetAdapter extends BaseAdapter {
	private Context			context;
    private List<Rooms> list;
    /**
     * -1 matches no position, so no row is marked until setSelecet is called.
     */
    private int select = -1;

	@SuppressLint("HandlerLeak")
	public RoomSelecetAdapter(Context context) {
		this.context=context;
        // Uses the list returned by getAllRoomList directly rather than building a new one.
        list = BaseApplication.getInstance().getAllRoomList();      
	}
    public RoomSelecetAdapter(Context context,boolean gatway) {
        this.context=context;
        if(gatway == true){
            // A new list is built, so the sort never reorders the application's gateway list. With
            // no gateway rooms the list stays empty.
            list = new ArrayList<>();
            if(BaseApplication.getInstance().getGateWayRoomList() != null
                    && BaseApplication.getInstance().getGateWayRoomList().size() > 0){
                list.addAll(BaseApplication.getInstance().getGateWayRoomList());
                // Sorts by the natural ordering of Rooms.
                Collections.sort(list);
            }
        }
        else {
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
		return position;
	}
    public void setSelecet(int position){
        select = position;
        notifyDataSetChanged();
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_room_select, null);
			holder.roomName=(TextView) convertView.findViewById(R.id.item_room_select_roomname);
            holder.roomchoise=(ImageView) convertView.findViewById(R.id.item_room_select_choise);
			convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.roomName.setText(list.get(position).getRoom_name());  
		// The mark is set or cleared on every call, because recycled rows keep their previous
		// visibility.
		if(select==position){
			holder.roomchoise.setVisibility(View.VISIBLE);
		}else{
			holder.roomchoise.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {//用于声明item控件
		TextView roomName;
		ImageView roomchoise;
	}

}
