/*
 * Shows scenes as icons with names; tapping an icon starts a circular loading animation on that
 * row and reports the position to the RecyleSceneOnItemClick listener. Each Scene's isShowing
 * value drives the row: 2 means running, with the animation shown and further taps ignored; 3
 * shows a success mark for 500 ms and then returns to 1; any other value shows the idle icon. The
 * animation's end callback also sets the value back to 1. The adapter keeps the caller's list by
 * reference, so these state values stay on the Scene objects across rebinds.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.Scene;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.RecyleSceneOnItemClick;
import at.smarthome.zigbee.views.ZigbeeCircleLoadingAnimotion;

import java.util.List;

public class RecycleSceneAdapter extends RecyclerView.Adapter<RecycleSceneAdapter.ViewHolder>{

	private List<Scene> sceneList;
	private RecyleSceneOnItemClick listener;
	private Context context;
	/**
	 * Created on the thread that builds the adapter and tied to that thread's Looper, so the
	 * delayed reset below runs there.
	 */
	private Handler handler = new Handler(); 
	
	
	public RecycleSceneAdapter (List<Scene> sceneList,Context context,RecyleSceneOnItemClick listener){
		this.listener = listener;
		this.sceneList = sceneList;
		this.context = context;
	}
	
	
	/**
	 * A null argument keeps the current list but still refreshes every row.
	 */
	public void setList(List<Scene> sceneList){
		if(sceneList != null){
			this.sceneList = sceneList;
		}
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public int getItemCount() {
		return sceneList.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		final Scene scene = sceneList.get(position);
		String file = scene.getResId();
		Logger.e("resId==>" + file);
		// The drawable name is built from the scene's key, e.g. key "home" looks up "scene_home";
		// when that lookup gives 0 the "scene_default" drawable is used.
		int resId = ResourceUtils.getResIdByName("scene_"+file, ResourceUtils.ResourceType.DRAWABLE);
		if(resId == 0 ){
			resId = ResourceUtils.getResIdByName("scene_default", ResourceUtils.ResourceType.DRAWABLE);
		}
		viewHolder.imgLogo.setImageResource(resId);
		// Sets isShowing to 1 without notifying the adapter, so the row shows idle only on its
		// next bind.
		viewHolder.circleBar.setAnimotionEnd(new ZigbeeCircleLoadingAnimotion.AnimotionEnd() {
			
			@Override
			public void end() {
				if(scene != null ){
					scene.setIsShowing(1);
				}
				
			}
		});
		viewHolder.imgLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ignores taps while this scene is already running, so one run gives one
				// itemClick.
				if(scene.getIsShowing() == 2){
					return;
				}
				scene.setIsShowing(2);
				// Passes null, so the animation starts with -1 instead of the scene's duration.
				showAnimotion(viewHolder,null);
				listener.itemClick(position);
			}
		});
		
		if(scene.getIsShowing() == 3){
			clearAnimotion(viewHolder);
			viewHolder.imgStartSuccess.setVisibility(View.VISIBLE);
			// After 500 ms the scene is reset to 1 and this position is rebound, which hides the
			// success mark.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					scene.setIsShowing(1);
					notifyItemChanged(position);
				}
			}, 500);
			
		}else if(scene.getIsShowing() == 2){
			showAnimotion(viewHolder,scene);
			viewHolder.imgStartSuccess.setVisibility(View.GONE);
		}else {
			clearAnimotion(viewHolder);
			viewHolder.imgStartSuccess.setVisibility(View.GONE);
		}
		
		viewHolder.tvscene.setText(scene.getName());
		viewHolder.itemView.setTag(position);
		
	}
	
	private void showAnimotion(ViewHolder viewHolder,Scene scene){
		viewHolder.circleBar.setVisibility(View.VISIBLE);
		// Duration is converted from seconds to milliseconds, e.g. 3 becomes 3000.
		viewHolder.circleBar.animotionStart(scene == null ? -1 : scene.getDuration() * 1000);
	}
	
	private void clearAnimotion(ViewHolder viewHolder){
		viewHolder.circleBar.setVisibility(View.GONE);
		viewHolder.circleBar.animotionStop();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		
		View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_scene_item_layout, parent,false);
		AutoUtils.autoSize(item);
		return new ViewHolder(item);
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		ImageView imgLogo,imgStartSuccess;
		TextView tvscene;
		ZigbeeCircleLoadingAnimotion circleBar;
		public ViewHolder(View itemView) {
			super(itemView);
			imgLogo = (ImageView) itemView.findViewById(R.id.img_scenelogo);
			imgStartSuccess = (ImageView) itemView.findViewById(R.id.img_start_success);
			tvscene = (TextView) itemView.findViewById(R.id.tv_scenename);
			circleBar = (ZigbeeCircleLoadingAnimotion)itemView.findViewById(R.id.circle_bar);
		}
	}
	
}
