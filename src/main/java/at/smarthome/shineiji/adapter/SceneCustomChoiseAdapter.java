/*
 * Shows scene pictures, one for each name in listFile, with a check mark on the selected position
 * and a delete icon on each item. Each name maps to a drawable called "scene2_" plus that name,
 * and falls back to scene2_default when no such drawable is found. Tapping the delete icon passes
 * the item's position to the DeleteNativeSceneInter given at construction.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.zigbee.inter.DeleteNativeSceneInter;

import java.util.List;

/**
 * 主页配置中的场景选择显示
 */
public class SceneCustomChoiseAdapter extends BaseAdapter{

    private Context  context;
    class ViewHolder{
        ImageView logo,choise,imgDelete;
    }
    /**
     * A single holder field shared by all getView calls; it refers only to the row being bound at
     * that moment.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    private List<String> listFile;
    /**
     * Starts at 1, so the second item is marked until setSelect is called.
     */
    private int select=1;

    public boolean isDelete() {
        return canDelete;
    }

    /**
     * Read only by isDelete; nothing in this class changes it from true.
     */
    private boolean canDelete = true;
    private DeleteNativeSceneInter inter;
    public SceneCustomChoiseAdapter(List<String> listFile, Context context,DeleteNativeSceneInter inter){
        this.context = context;
        this.listFile = listFile;
        inflater = LayoutInflater.from(context);
        this.inter = inter;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listFile.size();
    }

    @Override
    public Object getItem(int i) {
        return listFile.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_scene_set_logo,viewGroup, false);
            AutoUtils.autoSize(view);
            holder.logo = (ImageView) view.findViewById(R.id.img_logo);
            holder.choise = (ImageView) view.findViewById(R.id.img_logo_choise);
            holder.imgDelete = (ImageView) view.findViewById(R.id.img_delete);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String file = listFile.get(i);
        // For example, the name "home" looks up scene2_home. A result of 0 is treated as no match.
        int resId = ResourceUtils.getResIdByName("scene2_"+file, ResourceUtils.ResourceType.DRAWABLE);
        if (resId != 0) {
        } else {// 默认值
            resId = ResourceUtils.getResIdByName("scene2_default", ResourceUtils.ResourceType.DRAWABLE);
        }
        holder.logo.setImageResource(resId);
        holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Set or cleared on every bind, so a recycled view never keeps another item's mark.
        if(i == select){
            holder.choise.setVisibility(View.VISIBLE);
        }else{
            holder.choise.setVisibility(View.GONE);
        }
        // Replaced on every bind, so a recycled view deletes its current position i.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inter != null){
                    inter.deleteNativeScene(i);
                }
            }
        });
        return view;
    }
}
