/*
 * Lists the devices of a scene, each row showing a sequence number, the room, the delay time, the
 * chosen action and an icon for the device class. getView numbers each device from 1 by its
 * position, writes that number back into the device, and then calls showView to fill the row. The
 * action text comes from matching the device's stored power value against an action map from
 * DevicesUtils, and some classes add a value in brackets. Touches on a row's more button go to the
 * ImageButtonTouchLinstener with the row position. The adapter draws from its own list, so callers
 * must use setList to show a changed device list.
 */
package at.smarthome.shineiji.adapter;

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
import at.smarthome.shineiji.R;
import at.smarthome.zigbee.inter.ImageButtonTouchLinstener;
import at.smarthome.shineiji.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneDeviceAdapter extends BaseAdapter{

    private Context context;
    /**
     * The adapter's own container: the constructor and setList copy the entries into it instead of
     * keeping the caller's list.
     */
    private List<SuperDevice> list = new ArrayList<SuperDevice>();
    private LayoutInflater inflater;
    /**
     * Must not be null, because the touch handler calls it without a check.
     */
    private ImageButtonTouchLinstener listener;
    /**
     * Shared holder. getView points it at the row being bound and showView writes through it, so
     * showView must run only right after getView has set it.
     */
    private ViewHolder holder;
    /**
     * Replaced on each showView call. As showView uses it, the keys are display labels and the
     * values are command strings.
     */
    private Map<String, String> mapAction;

    public SceneDeviceAdapter(List<SuperDevice> list,Context context,ImageButtonTouchLinstener listener){
        if(list!=null){
            this.list.addAll(list);
        }
        this.listener = listener;
        this.context=context;
        inflater = LayoutInflater.from(context);
        mapAction=new HashMap<String, String>() ;
    }

    /**
     * Accepts a list of any SuperDevice subtype. Null clears all rows.
     */
    public void setList(List<? extends SuperDevice> list){
        this.list.clear();
        if(list!=null){
            this.list.addAll(list);
        }
        notifyDataSetChanged();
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = inflater.inflate(R.layout.scene_device_layout_item,viewGroup, false);
            AutoUtils.autoSize(view);
            holder = new ViewHolder();
            holder.tvDevice = (TextView) view.findViewById(R.id.tv_devicename);
            holder.tvRoom = (TextView) view.findViewById(R.id.tv_roomname);
            holder.tvNum = (TextView) view.findViewById(R.id.tv_num);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvState = (TextView) view.findViewById(R.id.tv_state);
            holder.imgLogo = (ImageView) view.findViewById(R.id.img_logo);
            holder.imgButton = (ImageButton) view.findViewById(R.id.ib_more);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final SuperDevice devices = list.get(i);
        // Sequence numbers follow list order and are rewritten whenever a row is drawn; for
        // example, the third row gets 3. A device that is never drawn keeps its old number.
        devices.setDev_seq(i + 1);
        holder.tvNum.setText("" + (i + 1));
        // Replaced on every bind, so a recycled button reports its current position i.
        holder.imgButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.touch(v, event,i);
                // Returning false lets the button's normal touch handling run as well.
                return false;
            }
        });
        showView(devices);
        return view;
    }

    private void showView(SuperDevice device){
        // A null or empty room name shows the wrong_room_data text instead.
        if(TextUtils.isEmpty(device.getRoomName())){
            holder.tvRoom.setText(context.getString(R.string.wrong_room_data));
        }else{
            holder.tvRoom.setText(device.getRoomName());
        }
        // Shown with an "s" suffix; for example, 5 gives "5s".
        holder.tvTime.setText(device.getInter_time()+"s");
        mapAction= DevicesUtils.getDeviceActions(device,false);
        holder.tvDevice.setText(device.getDevicesName());
        Set<String> key = mapAction.keySet();
        // Cleared first, so a recycled row shows no old text when no action matches.
        holder.tvState.setText("");
        // Only an entry whose command equals the device's stored power value writes text. If
        // several entries match, the last one in the map's iteration order wins.
        for (String input : key)
        {
            // Without a stored state, the action text stays empty.
            if(device.getMyState()!=null){
                String cmd= mapAction.get(input);
                if(cmd.equals(device.getMyState().getPower())){
                    // Shows the localised label with the state value in brackets; for example, a
                    // state value of 26 gives the temperature label followed by "(26)".
                    if("temperature".equals(cmd)){
                        input=context.getString(R.string.temperature);
                        holder.tvState.setText(input+"("+device.getStateValue()+")");
                    }else if("temperature".equals(cmd)){
                        input=context.getString(R.string.temperature);
                        holder.tvState.setText(input+"("+device.getStateValue()+")");
                    }else if("dimmer".equals(device.getDevClassType())&&"brightness".equals(cmd)){
                        input=context.getString(R.string.brightness);
                        holder.tvState.setText(input+"("+device.getStateValue()+")");
                    }
                    else if("rgb_light".equals(device.getDevClassType())&&"brightness".equals(cmd)){
                        input=context.getString(R.string.brightness);
                        holder.tvState.setText(input+"("+device.getFunValueBrightness()+")");
                    }else if(DevicesUtils.isBGM(device.getDevClassType())&&"volume".equals(cmd)){
                        input=context.getString(R.string.volume);
                        holder.tvState.setText(input+"("+device.getStateValue()+")");
                    }else if("gas_stove".equals(device.getDevClassType())&&"child_lock".equals(cmd)){
                        input=context.getString(R.string.child_lock);
                        holder.tvState.setText(input+"("+device.getStateValue()+")");
                    }else if("color_dimmer".equals(device.getDevClassType())){
                        holder.tvState.setText(input+"("+device.getStateValue()+")");
                    }else {
                        holder.tvState.setText(input);
                    }
                }
            }
        }

        // Two steps: the class name picks a number, then the number picks a drawable. Several
        // classes share a number: light and dimmer give 0, central_air and central_airwater give
        // 7, dvb and dvb_net give 9. Any other class leaves type at -1, and the icon is cleared.
        int type=-1;
        // getDevClassType must not be null here, because a switch on a null String throws
        // NullPointerException.
        switch (device.getDevClassType()){
            case "light":
            case "dimmer":
                type=0;
                break;
            case "curtain":
                type=2;
                break;
            case "socket":
                type=3;
                break;
            case "thermostat":
                type=4;
                break;
            case "thermostat_jg":
                type=5;
                break;
            case "aircondition":
                type=6;
                break;
            case "central_air":
            case "central_airwater":
                type=7;
                break;
            case "dvb":
            case "dvb_net":
                type=9;
                break;
            case "tv":
                type=11;
                break;
            case "dvd":
                type=12;
                break;
            case "amplifier":
                type=13;
                break;
            case "dryingracks":
                type=14;
                break;
            case "rgb_light":
                type=15;
                break;
            case "color_dimmer":
                type=16;
                break;
            case "fresh_air_system":
                type=17;
                break;
            case "icool":
                type=18;
                break;
            case "valve_controller":
                type=19;
                break;
            case "floor_warm":
                type=20;
                break;
            case "air_purifier":
                type=21;
                break;
            case "fan":
                type=22;
                break;
            case "audio":
                type=23;
                break;
            case "projector":
                type=24;
                break;
            case "gas_heater":
                type=25;
                break;
            case "gas_stove":
                type=26;
                break;
            case "range_hood":
                type=27;
                break;
            case "sterilizer":
                type=28;
                break;
            case "steam_oven":
                type=29;
                break;
            case "dishwasher":
                type=30;
                break;
            case "electric_heater":
                type=31;
                break;
            case "water_purifier":
                type=32;
                break;
            case "coordin_xz_speaker":
                type=33;
                break;
            case "coordin_at_speaker":
                type=34;
                break;
            case "speaker_panel":
                type=35;
                break;
            default:
                break;
        }
        // Some numbers share a drawable: 4 and 5 give the thermostat icon, and 33 to 35 the music
        // icon. Curtain (2) and dryingracks (14) use their "open" drawables; most others use "on"
        // drawables.
        switch (type){
            case 0:
                holder.imgLogo.setImageResource(R.drawable.shebei_light_on);
                break;
            case 3:
                holder.imgLogo.setImageResource(R.drawable.shebei_socket_on);
                break;
            case 6:
                holder.imgLogo.setImageResource(R.drawable.shebei_aircondition_on);
                break;
            case 7:
                holder.imgLogo.setImageResource(R.drawable.shebei_centralair_on);
                break;
            case 9:
                holder.imgLogo.setImageResource(R.drawable.shebei_dvb_on);
                break;
            case 11:
                holder.imgLogo.setImageResource(R.drawable.shebei_tv_on);
                break;
            case 12:
                holder.imgLogo.setImageResource(R.drawable.shebei_dvd_on);
                break;
            case 17:
                holder.imgLogo.setImageResource(R.drawable.shebei_fresh_air_system_on);
                break;
            case 8:
                holder.imgLogo.setImageResource(R.drawable.shebei_centralair_on);
                break;
            case 4:
            case 5:
                holder.imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                break;
            case 1:
                holder.imgLogo.setImageResource(R.drawable.shebei_light_on);
                break;
            case 2:
                holder.imgLogo.setImageResource(R.drawable.shebei_curtain_open);
                break;
            case 13:
                holder.imgLogo.setImageResource(R.drawable.shebei_amplifier_on);
                break;
            case 14:
                holder.imgLogo.setImageResource(R.drawable.shebei_clothes_drying_open);
                break;
            case 10:
                holder.imgLogo.setImageResource(R.drawable.shebei_dvb_on);
                break;
            case 15:
                holder.imgLogo.setImageResource(R.drawable.shebei_led_light_on);
                break;
            case 16:
                holder.imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
                break;
            case 18:
                holder.imgLogo.setImageResource(R.drawable.shebei_icool_on);
                break;
            case 19:
                holder.imgLogo.setImageResource(R.drawable.shebei_manipulator_on);
                break;
            case 20:
                holder.imgLogo.setImageResource(R.drawable.shebei_floor_warm_on);
                break;
            case 21:
                holder.imgLogo.setImageResource(R.drawable.shebei_air_purifier_on);
                break;
            case 22:
                holder.imgLogo.setImageResource(R.drawable.shebei_fan_on);
                break;

            case 23:
                holder.imgLogo.setImageResource(R.drawable.shebei_audio_on);
                break;
            case 24:
                holder.imgLogo.setImageResource(R.drawable.shebei_projector_on);
                break;
            case 25:
                holder.imgLogo.setImageResource(R.drawable.shebei_gas_water_heater_on);
                break;
            case 26:
                holder.imgLogo.setImageResource(R.drawable.shebei_gas_stove_on);
                break;
            case 27:
                holder.imgLogo.setImageResource(R.drawable.shebei_range_hood_on);
                break;
            case 28:
                holder.imgLogo.setImageResource(R.drawable.shebei_sterilizer_on);
                break;
            case 29:
                holder.imgLogo.setImageResource(R.drawable.shebei_steam_oven_on);
                break;
            case 30:
                holder.imgLogo.setImageResource(R.drawable.shebei_dishwasher_on);
                break;
            case 31:
                holder.imgLogo.setImageResource(R.drawable.shebei_ele_water_heater_on);
                break;
            case 32:
                holder.imgLogo.setImageResource(R.drawable.shebei_water_purifier_on);
                break;
            case 33:
            case 34:
            case 35:
                holder.imgLogo.setImageResource(R.drawable.shebei_music_on);
                break;

            default:
                // Clearing the image keeps a recycled row from showing the previous device's icon
                // when the class is unknown and type stays -1.
                holder.imgLogo.setImageDrawable(null);
                break;
        }
    }
    /**
     * Filled once for each inflated row and stored as that view's tag.
     */
    static class ViewHolder {//用于声明item控件
        TextView tvDevice;
        TextView tvRoom;
        TextView tvNum;
        TextView tvTime;
        TextView tvState;
        ImageButton imgButton;
        ImageView imgLogo;
    }
}
