/*
 * Binds SuperMC entries into RecyclerView rows that show the entry's name, an edit button and an
 * optional test button. The test button's visibility is read from showTestFlag on every bind, so
 * after setShowTestFlag the caller must refresh the adapter before rows already on screen change.
 * Test clicks go to the MCTestClick listener with the row position, and edit clicks go to the base
 * adapter's lis with the entry and its position.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.SuperMC;

import java.util.List;

public class ManyControllLightAdapter extends MyBaseAdapter<SuperMC, ManyControllLightAdapter.ViewHolder>{
	private LayoutInflater inflater;
	
	/**
	 * Optional; while it is null, taps on the test button do nothing.
	 */
	private MCTestClick testClickLis;
	
	/**
	 * False by default, so test buttons stay hidden until setShowTestFlag(true) is called and the
	 * rows are rebound.
	 */
	private boolean showTestFlag = false;

	public ManyControllLightAdapter(List<SuperMC> list, Context context) {
		super(list, context);
		inflater = LayoutInflater.from(context);
	}
	
	public void addMCTestClick(MCTestClick testClickLis){
		this.testClickLis = testClickLis;
	}
	
	public void setShowTestFlag(boolean flag){
		this.showTestFlag = flag;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Inflated against the parent for its layout params but not attached, because RecyclerView
		// attaches rows itself.
		View layout = inflater.inflate(R.layout.mc_layout_item, arg0,false);
		AutoUtils.autoSize(layout);
		ViewHolder holder = new ViewHolder(layout);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		
		// Held as final so the click listeners below report the entry and position this row had
		// when it was bound.
		final SuperMC mc = list.get(position);
		viewHolder.tvName.setText(mc.getM_c_name());
		if(!showTestFlag){
			viewHolder.tvTest.setVisibility(View.GONE);
		}else{
			viewHolder.tvTest.setVisibility(View.VISIBLE);
		}
		// Listeners are set again on every bind and replace those left from the row's earlier use
		// by another position.
		viewHolder.tvTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(testClickLis != null)
					testClickLis.testClick(position);
			}
		});
		viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lis != null)
					lis.onItemClick(arg0, mc, position);
				
			}
		});
	}
	
	class ViewHolder extends RecyclerView.ViewHolder{
		private TextView tvName,tvTest,tvEdit;
		public ViewHolder(View itemView) {
			super(itemView);
			tvName = (TextView) itemView.findViewById(R.id.device_manage_name);
			tvTest = (TextView) itemView.findViewById(R.id.btn_test);
			tvEdit = (TextView) itemView.findViewById(R.id.device_manage_edit);
		}
	}
	
	public interface MCTestClick{
		public void testClick(int position);
	}

}
