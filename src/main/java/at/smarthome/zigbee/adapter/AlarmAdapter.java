/*
 * Binds a list of AlaramBean records into item_alarm rows. Each row looks up its sensor by MAC in
 * BaseApplication's device list at bind time, so a renamed device shows its new name on the next
 * redraw. setList swaps the list and redraws.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.zigbee.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The sensor alarms: the sensor's name and room (found by its MAC among the coordinator's
 * devices, else the MAC) and the alarm time (given in milliseconds).
 */
public class AlarmAdapter extends BaseAdapter {
    private final Context context;
    private List<AlaramBean> list;
    /**
     * One formatter, reused for every row, in the device's default locale.
     */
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
        // A null list counts as no rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false);
        }
        AlaramBean alarm = list.get(position);
        // Defaults used when the MAC matches no device: the MAC as the name and an empty room.
        String name = alarm.getDev_mac_addr();
        String room = "";
        Devices device = findDevice(alarm.getDev_mac_addr());
        if (device != null) {
            name = device.getDevicesName();
            room = device.getRoomName();
        }
        ((TextView) convertView.findViewById(R.id.tv_alarm_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_alarm_room)).setText(room);
        ((TextView) convertView.findViewById(R.id.tv_alarm_time)).setText(format.format(new Date(alarm.getTime())));
        return convertView;
    }

    /**
     * A linear scan that returns the first device with an equal MAC; a null MAC or a null device
     * list gives null.
     */
    private Devices findDevice(String mac) {
        List<Devices> devices = BaseApplication.getDeviceList();
        if (mac == null || devices == null) {
            return null;
        }
        for (Devices device : devices) {
            if (mac.equals(device.getDev_mac_addr())) {
                return device;
            }
        }
        return null;
    }
}
