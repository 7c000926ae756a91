/*
 * Binds a list of devices to rows that show each device's sequence number, room, delay, name,
 * current action state and type icon. The adapter keeps its own list, which setList refills before
 * notifying the view. getView inflates or reuses a row and stores its views in the shared holder
 * field. It then calls showView, which reads that field, so showView must run right after the
 * holder is set. Touches on each row's more-button go to the listener with the row position, and
 * each bind writes position plus one back into the device as its sequence.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.ImageButtonTouchLinstener;
import at.smarthome.zigbee.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每个情景的设备执行列表适配器
 */
public class SceneDeviceAdapter extends BaseAdapter {

    /**
     * Holds the adapter's own copy of the element references, so changes to the caller's list are
     * not seen until setList is called again.
     */
    private List<SuperDevice> list = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Points at the holder of whichever row was bound last, and is only meaningful between getView
     * setting it and showView reading it.
     */
    private ViewHolder holder;
    private Context context;
    private ImageButtonTouchLinstener listener;
    /**
     * Replaced on every bind with the action map of the device being shown. Its keys are used as
     * display text and its values are compared with the device's power state.
     */
    private Map<String, String> mapAction;

    /**
     * A null list leaves the adapter empty instead of failing.
     */
    public SceneDeviceAdapter(List<SuperDevice> list, Context context, ImageButtonTouchLinstener listener) {
        if (list != null) {
            this.list.addAll(list);
        }
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);
        mapAction = new HashMap<>();
    }

    /**
     * Clears before adding, so the new items replace the old contents rather than being appended,
     * and a null list empties the adapter. The notify call makes the list view request its rows
     * again.
     */
    public void setList(List<? extends SuperDevice> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids shift when items are reordered or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so a new one is inflated, scaled
        // by AutoUtils and given a holder through its tag. Reused rows get their holder back from
        // that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_device_layout_item, parent, false);
            AutoUtils.autoSize(convertView);
            holder = new ViewHolder();
            holder.tvDevice = (TextView) convertView.findViewById(R.id.tv_devicename);
            holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_roomname);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.imgButton = (ImageButton) convertView.findViewById(R.id.ib_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SuperDevice devices = this.list.get(position);
        // Renumbers the device from its place in the list: the item at position 0 gets sequence 1,
        // and the same number is shown in tvNum.
        devices.setDev_seq(position + 1);

        holder.tvNum.setText((position + 1) + "");
        holder.imgButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The position is the one captured when this row was bound. A new listener is set
                // on every bind, so a reused row reports its current position.
                listener.touch(v, event, position);

                // Returning false leaves the event unconsumed, so the button still gets its normal
                // touch handling.
                return false;
            }
        });
        showView(devices);

        return convertView;
    }

    // 显示赋值
    private void showView(SuperDevice devices) {
        if (TextUtils.isEmpty(devices.getRoomName())) {
            holder.tvRoom.setText(context.getString(R.string.wrong_room_data));
        } else {
            holder.tvRoom.setText(devices.getRoomName());
        }

        // The delay is shown with a seconds suffix, so an inter_time of 5 reads as 5s.
        holder.tvTime.setText(devices.getInter_time() + "s");
        mapAction = DevicesUtils.getDeviceActions(devices, false);
        holder.tvDevice.setText(devices.getDevicesName());
        // Cleared first because a reused row may still show the previous device's state.
        holder.tvState.setText("");
        for (String str : mapAction.keySet()) {
            // With no state object, the state text stays empty on this bind.
            if (devices.getMyState() != null) {
                String power = mapAction.get(str);
                // Only an entry whose value matches the current power state writes text. If
                // several entries match, the last one visited wins.
                if (power.equals(devices.getMyState().getPower())) {
                    //特殊设备(比如温控器不开不关),进行特殊处理
                    if ("temperature".equals(power)) {
                        str = context.getString(R.string.temperature);
                        holder.tvState.setText(str + "(" + devices.getStateValue() + ")");
                    } else if ("temperature".equals(power)) {
                        str = context.getString(R.string.temperature);
                        holder.tvState.setText(str + "(" + devices.getStateValue() + ")");
                    } else if ("dimmer".equals(devices.getDevClassType()) && "brightness".equals(power)) {
                        str = context.getString(R.string.brightness);
                        holder.tvState.setText(str + "(" + devices.getStateValue() + ")");
                    } else if ("rgb_light".equals(devices.getDevClassType()) && "brightness".equals(power)) {
                        str = context.getString(R.string.brightness);
                        holder.tvState.setText(str + "(" + devices.getFunValueBrightness() + ")");
                    } else if (DevicesUtils.isBGM(devices.getDevClassType()) && "volume".equals(power)) {
                        str = context.getString(R.string.volume);
                        holder.tvState.setText(str + "(" + devices.getStateValue() + ")");
                    } else if ("color_dimmer".equals(devices.getDevClassType())) {
                        holder.tvState.setText(str + "(" + devices.getStateValue() + ")");
                    } else {
                        // Any other match shows the map key itself.
                        holder.tvState.setText(str);
                    }
                }
            }
        }
        String type = devices.getDevClassType();
        // A switch on a null string throws, so every device needs a class type. Types not listed
        // clear the icon.
        switch (type) {
            case "light":
            case "dimmer":
                holder.imgLogo.setImageResource(R.drawable.shebei_light_on);
                break;
            case "socket":
                holder.imgLogo.setImageResource(R.drawable.shebei_socket_on);
                break;
            case "thermostat":    //温控器
            case "thermostat_jg":
                holder.imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                break;
            case "icool": //冰箱
                holder.imgLogo.setImageResource(R.drawable.shebei_icool_on);
                break;
            case "curtain": //窗帘
                holder.imgLogo.setImageResource(R.drawable.shebei_curtain_open);
                break;
            case "aircondition": //空调
                holder.imgLogo.setImageResource(R.drawable.shebei_aircondition_on);
                break;
            case "valve_controller"://水阀
                holder.imgLogo.setImageResource(R.drawable.shebei_manipulator_on);
                break;
            case "fresh_air_system": //新风
                holder.imgLogo.setImageResource(R.drawable.shebei_fresh_air_system_on);
                break;
            case "audio": //音箱
                holder.imgLogo.setImageResource(R.drawable.shebei_audio_on);
                break;
            case "air_purifier": //空气净化器
                holder.imgLogo.setImageResource(R.drawable.shebei_air_purifier_on);
                break;
            case "fan": //风扇
                holder.imgLogo.setImageResource(R.drawable.shebei_fan_on);
                break;
            case "floor_warm": //地暖
            case "floor_warm_longer":
                holder.imgLogo.setImageResource(R.drawable.shebei_floor_warm_on);
                break;
            case "tv": //电视
                holder.imgLogo.setImageResource(R.drawable.shebei_tv_on);
                break;
            case "dvd": // DVD
                holder.imgLogo.setImageResource(R.drawable.shebei_dvd_on);
                break;
            case "color_dimmer": // 旋转灯
                holder.imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
                break;
            case "amplifier": // 功放
                holder.imgLogo.setImageResource(R.drawable.shebei_amplifier_on);
                break;
            case "dryingracks": // 干衣机
                holder.imgLogo.setImageResource(R.drawable.shebei_clothes_drying_open);
                break;
            case "central_air": // 中央空调
            case "central_airwater":
                holder.imgLogo.setImageResource(R.drawable.shebei_centralair_on);
                break;
            case "dvb": // 机顶盒
            case "dvb_net":
                holder.imgLogo.setImageResource(R.drawable.shebei_dvb_on);
                break;

            case "rgb_light": // 彩灯
                holder.imgLogo.setImageResource(R.drawable.shebei_led_light_on);
                break;


            case "projector": // 投影机
                holder.imgLogo.setImageResource(R.drawable.shebei_projector_on);
                break;
            case "gas_heater": // 燃气热水器
                holder.imgLogo.setImageResource(R.drawable.shebei_gas_water_heater_on);
                break;
            case "gas_stove": // 燃气灶
                holder.imgLogo.setImageResource(R.drawable.shebei_gas_stove_on);
                break;
            case "range_hood": // 油烟机
                holder.imgLogo.setImageResource(R.drawable.shebei_range_hood_on);
                break;
            case "sterilizer": // 消毒柜
                holder.imgLogo.setImageResource(R.drawable.shebei_sterilizer_on);
                break;
            case "steam_oven": // 蒸烤一体机
                holder.imgLogo.setImageResource(R.drawable.shebei_steam_oven_on);
                break;
            case "dishwasher": // 洗碗机
                holder.imgLogo.setImageResource(R.drawable.shebei_dishwasher_on);
                break;
            case "electric_heater": // 电热水器
                holder.imgLogo.setImageResource(R.drawable.shebei_ele_water_heater_on);
                break;
            case "water_purifier": // 净水器
                holder.imgLogo.setImageResource(R.drawable.shebei_water_purifier_on);
                break;
            case "coordin_xz_speaker": // XZ音箱
            case "coordin_at_speaker": // AT音箱
            case "speaker_panel": // 面板音箱
                holder.imgLogo.setImageResource(R.drawable.shebei_music_on);
                break;
            // Setting null removes any icon left over from a reused row.
            default:
                holder.imgLogo.setImageDrawable(null);
                break;
        }

    }

    /**
     * Caches the child views of one row, stored as that row's tag, so reuse skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView tvDevice;
        TextView tvRoom;
        TextView tvNum;
        TextView tvTime;
        TextView tvState;
        ImageButton imgButton;
        ImageView imgLogo;
    }

}
