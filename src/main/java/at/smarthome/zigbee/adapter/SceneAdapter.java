/*
 * Adapts a list of scenes, each row showing a picture and the scene's control name. The picture's
 * drawable is looked up by name on every bind, and setList swaps the list and redraws.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.zigbee.R;

import java.util.List;

/**
 * The scenes, one a row: picture and name. Row taps go to the list's item listener, so the
 * rows have no buttons for callBack.
 */
public class SceneAdapter extends BaseAdapter {
    private final Context context;
    private List<SuperScene> list;

    public SceneAdapter(Context context, List<SuperScene> list, ListViewItemClickHelp callBack) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<SuperScene> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scene, parent, false);
        }
        // Row views are looked up again on every bind, since no holder is kept.
        SuperScene scene = list.get(position);
        ImageView imgLogo = (ImageView) convertView.findViewById(R.id.img_scene_logo);
        // "scene2_" plus the scene's picture name, or the default picture when there is none.
        int resId = ResourceUtils.getResIdByName("scene2_" + scene.getImageSrc(), ResourceUtils.ResourceType.DRAWABLE);
        // 0 is taken as not found, e.g. a scene whose picture name has no matching drawable, and
        // the default picture is used instead.
        if (resId == 0) {
            resId = ResourceUtils.getResIdByName("scene2_default", ResourceUtils.ResourceType.DRAWABLE);
        }
        imgLogo.setImageResource(resId);
        ((TextView) convertView.findViewById(R.id.tv_scene_name)).setText(scene.getControl_name());
        return convertView;
    }
}
