/*
 * Renders room names as selectable rows, drawing the row whose position equals select in teal with
 * a teal line and every other row in dark text with a white line. The rooms are copied into the
 * adapter's own list, so later edits to the caller's list show only after setData. Row clicks go
 * with position and room name to an optional listener. setSelectItem only stores the index, so the
 * caller must refresh the adapter for the highlight to move.
 */
package at.smarthome.zigbee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.Rooms;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ListItemViewHolder>{

	/**
	 * Owned by the adapter; the constructor and setData copy entries in rather than keeping the
	 * caller's list.
	 */
	private  List<Rooms> list = new ArrayList<>();
	private Context context;
	/**
	 * Starts at 0, so the first room is highlighted until setSelectItem changes it.
	 */
	private int select = 0;
	
	public RecyclerViewAdapter(Context context,List<Rooms> list){
		this.list.addAll(list);
		this.context = context;
	}
	
	/**
	 * A null argument leaves the list empty instead of being ignored.
	 */
	public void setData(List<Rooms> list){

		this.list.clear();
		if(list != null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public ListItemViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		
		View item = LayoutInflater.from(arg0.getContext()).inflate(R.layout.item_recycler, arg0,false);
		AutoUtils.autoSize(item);
		return new ListItemViewHolder(item);
	}

	@Override
	public void onBindViewHolder(ListItemViewHolder viewHolder, final int position) {
		// Captured at bind time, so a click reports the name this row showed then.
		final String roomName = list.get(position).getRoom_name();
		viewHolder.text.setText(roomName);
		if(position == select ){
			viewHolder.text.setTextColor(Color.parseColor("#009688"));
			viewHolder.line.setBackgroundColor(Color.parseColor("#009688"));
		}else {
			viewHolder.text.setTextColor(Color.parseColor("#202020"));
			viewHolder.line.setBackgroundColor(Color.WHITE);
		}
		viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(v,position,roomName);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
	public interface OnRecyclerViewItemClickListener {  
        void onItemClick(View view,int position,String roomName);
    } 
	 
	/**
	 * Optional; row clicks are dropped while it is null.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;  
	  
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){  
        this.mOnItemClickListener = listener;  
    }
	
    public static final  class ListItemViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        ImageView line;
        public ListItemViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.txt_item);
            line = (ImageView) itemView.findViewById(R.id.img_line);
        }
    }
    
    public void setSelectItem(int select){
    	this.select = select;
    }
    
    public int getSelectItem(){
    	return this.select;
    }

    
}
