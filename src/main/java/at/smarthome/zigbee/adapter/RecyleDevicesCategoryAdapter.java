/*
 * Shows each Devices entry in an EditDevicesItem view built in code instead of inflated from a
 * layout. The adapter keeps its own copy of the devices: setList replaces the whole copy and
 * refreshes every row, while notifyDataChangeByPosition swaps one entry and refreshes only that
 * row.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.Devices;
import at.smarthome.zigbee.views.EditDevicesItem;

import java.util.ArrayList;
import java.util.List;

public class RecyleDevicesCategoryAdapter extends RecyclerView.Adapter<RecyleDevicesCategoryAdapter.ViewHolder>{

	private List<Devices> listDev = new ArrayList<>();
	private Context context;
	
	public RecyleDevicesCategoryAdapter(Context context,List<Devices> listDev){
		this.context = context;
		if(listDev != null){
			this.listDev.addAll(listDev);
		}
	}
	
	public void setList(List<Devices> listDev){
		this.listDev.clear();
		if(listDev != null){
			this.listDev.addAll(listDev);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Position -1 or a null device is ignored; any other position must lie inside the list, since
	 * List.set throws otherwise.
	 */
	public void notifyDataChangeByPosition(int position,Devices dev){
		if(position != -1 && dev != null){
			this.listDev.set(position, dev);
			notifyItemChanged(position);
		}
	}
	
	@Override
	public int getItemCount() {
		return listDev.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder,int position) {
		
		// Each bind hands the device to the item view with false as the second argument.
		holder.ed.changeDeivce(listDev.get(position), false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {

		// The item view is built from the adapter's context rather than the parent's, and no
		// layout params are set on it here.
		return new ViewHolder(new EditDevicesItem(context));
	}
	
	class ViewHolder extends RecyclerView.ViewHolder{
		EditDevicesItem ed;
		public ViewHolder(View itemView) {
			super(itemView);
			// The cast relies on onCreateViewHolder always creating an EditDevicesItem as the item
			// view.
			ed = (EditDevicesItem) itemView;
		}
	}
	
}
