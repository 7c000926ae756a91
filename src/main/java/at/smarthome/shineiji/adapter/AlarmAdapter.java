/*
 * Backs a ListView with one flat list in which header beans and alarm beans are interleaved;
 * isIs_head on each bean chooses both the view type and the layout. Headers show a friend name
 * looked up in the application's device friend list. Alarm rows show the device name or MAC, the
 * room and a formatted time. setList swaps in a new list and redraws.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.shineiji.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The pending alarms grouped by device: a header row per device account (its name and a hint that
 * a tap disarms it), then its alarms with the sensor's name and room (as the alarm names them; the
 * MAC when it names none) and the alarm time (given in seconds).
 */
public class AlarmAdapter extends BaseAdapter {
    private final Context context;
    private List<AlaramBean> list;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public AlarmAdapter(List<AlaramBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<AlaramBean> list) {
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
    public int getViewTypeCount() {
        // There are two row layouts, and getItemViewType returns 1 for headers and 0 for alarms.
        // The list therefore only passes back a convertView of the matching layout, and getView
        // can reuse it without checking its kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).isIs_head() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlaramBean alarm = list.get(position);
        if (alarm.isIs_head()) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_head, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_alarm_head_name)).setText(getFriendName(alarm.getFrom_username()));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false);
        }
        String name = TextUtils.isEmpty(alarm.getDevice_name()) ? alarm.getDev_mac_addr() : alarm.getDevice_name();
        ((TextView) convertView.findViewById(R.id.tv_alarm_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_alarm_room)).setText(alarm.getRoom_name());
        ((TextView) convertView.findViewById(R.id.tv_alarm_time)).setText(format.format(new Date(alarm.getTime() * 1000L)));
        return convertView;
    }

    private String getFriendName(String account) {
        // The first friend whose getFriend equals the account supplies the name. When the friend
        // list or the account is null, or no friend matches, the raw account is shown.
        List<FriendInfo> friends = BaseApplication.getInstance().getDevicesFriend();
        if (friends != null && account != null) {
            for (FriendInfo friend : friends) {
                if (account.equals(friend.getFriend())) {
                    return friend.getName();
                }
            }
        }
        return account;
    }
}
