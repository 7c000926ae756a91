/*
 * Shows the application's community list as one text row per entry. The list is copied once in the
 * constructor, so later changes to the application's list do not reach the adapter, and a null
 * list gives an empty adapter.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The communities bound to the account, one name a row (the account when it has no name).
 */
public class ChoiseCommunityAdapter extends BaseAdapter {
    private final Context context;
    private final List<FriendInfo> list = new ArrayList<>();

    public ChoiseCommunityAdapter(Context context) {
        this.context = context;
        // The application's list is read only here; a fresh adapter is needed to show a changed
        // set of communities.
        List<FriendInfo> communitys = BaseApplication.getInstance().baseGetCommunitys();
        if (communitys != null) {
            list.addAll(communitys);
        }
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choise_community, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_community_name)).setText(list.get(position).getName());
        return convertView;
    }
}
