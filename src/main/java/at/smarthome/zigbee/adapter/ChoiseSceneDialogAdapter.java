/*
 * Backs a list in a scene-choosing dialog: each row inflates one layout, shows a scene's control
 * name, and shows a check mark only on rows whose name equals nowName. setNowName stores the name
 * and asks the list to redraw, so the mark moves without a new adapter.
 */
package at.smarthome.zigbee.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.SuperScene;
import at.smarthome.zigbee.R;

import java.util.List;

/**
 * The scenes to choose from, one name a row; the scene named by setNowName is marked.
 */
public class ChoiseSceneDialogAdapter extends BaseAdapter {
    private final List<SuperScene> list;
    private final Activity activity;
    private String nowName;

    public ChoiseSceneDialogAdapter(List<SuperScene> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    public void setNowName(String nowName) {
        this.nowName = nowName;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_choise_scene_dialog, parent, false);
        }
        String name = list.get(position).getControl_name();
        ((TextView) convertView.findViewById(R.id.tv_choise_scene_name)).setText(name);
        // A null row name or a null nowName marks nothing; two scenes with the same name would
        // both be marked.
        boolean now = name != null && name.equals(nowName);
        // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
        // is marked; it is set on every bind because recycled rows may carry the previous row's
        // mark.
        convertView.findViewById(R.id.iv_choise_scene_check).setVisibility(now ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
