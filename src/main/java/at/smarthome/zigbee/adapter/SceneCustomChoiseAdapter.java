/*
 * Backs a list of scene icon names, mapping each name to a "scene2_" drawable and marking the
 * entry at select with a check image. Each row has a delete icon that reports its position through
 * DeleteNativeSceneInter; the adapter does not remove the entry itself, so the caller must change
 * listFile and refresh. setSelect stores the index and refreshes at once.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.DeleteNativeSceneInter;

import java.util.List;

public class SceneCustomChoiseAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<String> listFile;
	private Context context;
	/**
	 * Starts at 1, so the second entry is marked until setSelect is called.
	 */
	private int select = 1;
	
	private boolean canDelete = true;
	
	/**
	 * Shared field overwritten by each getView call, so it refers only to the row being built at
	 * that moment.
	 */
	private ViewHolder holder;
	
	private DeleteNativeSceneInter inter;
	
	public SceneCustomChoiseAdapter(List<String> listFile,Context context,DeleteNativeSceneInter inter){
		this.context = context;
		this.listFile = listFile;
		this.inflater = LayoutInflater.from(context);
		this.inter = inter;
	}
	
	
	public boolean isDelete(){
		return canDelete;
	}
	
	public void setSelect(int select){
		this.select = select;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listFile.size();
	}

	@Override
	public Object getItem(int position) {
		return listFile.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_scene_set_logo, parent, false);
			AutoUtils.autoSize(convertView);
			holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.choise = (ImageView) convertView.findViewById(R.id.img_logo_choise);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String file = listFile.get(position);
		// For example the name "beach" looks up "scene2_beach"; when that lookup gives 0 the
		// "scene2_default" drawable is used.
		int resId = ResourceUtils.getResIdByName("scene2_"+file, ResourceUtils.ResourceType.DRAWABLE);
		if(resId == 0 ){
			resId = ResourceUtils.getResIdByName("scene2_default", ResourceUtils.ResourceType.DRAWABLE);
		}
		holder.logo.setImageResource(resId);
		holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if(position == select){
			holder.choise.setVisibility(View.VISIBLE);
		}else{
			holder.choise.setVisibility(View.GONE);
		}
		// Set again on every call so a recycled view reports its current position, not the one it
		// was first built for.
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(inter != null)
					inter.deleteNativeScene(position);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView logo,choise,imgDelete;
	}

}
