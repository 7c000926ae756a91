/*
 * Renders one editable list row for a smart-home device and wires its quick controls. changeDeivce
 * stores the device in a field, branches on its class type to pick the logo, state text and which
 * buttons show, and attaches click handlers. Button handlers read the stored device when tapped
 * and send commands to the Zigbee coordinator through controlDevices or hand-built JSON. A tap on
 * the row goes through StartActivity to setChildClick, which opens a per-type control Activity
 * with the device in the Intent. Two types go through startToAtDevice instead, which either opens
 * the bound device's screen or starts a bind request. changeDeivce must run before any button is
 * tapped.
 */
package at.smarthome.zigbee.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.utils.AirBoxInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.infraredcontrol.ui.main.controlui.AirActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAcActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAirPurifyActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAmplifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlBackgroundMusicActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlColorTempLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlCurtainActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDishwasherActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDisinfectionCabinetActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDoorSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDvdActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlEWaterHeaterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlFanActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlHotfilmActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlLoudsSpeakerActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlNoiseSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlProjectorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlRangeHoodActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSocketActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSteamOvenActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempWetSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlThermosterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlWaterPurifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllCenterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllLedActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllNewTrendActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.DryingRacksActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasStolvesActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.JapanLockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockOpenLogActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.SjAirActivity;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.DeviceCategory2Add;
import at.gateway.phone.ui.CustomGestureLockActivity;
import at.smarthome.zigbee.utils.Constant;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.DryingRackUtils;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row view whose children come from edit_zigbee_devices_item_layout. Rebinding with changeDeivce
 * replaces the images, texts and click listeners it touches, but leaves any view it does not touch
 * as it was.
 */
public class EditDevicesItem extends LinearLayout {

    private ImageView imgLogo;
    private TextView tvName;
    private TextView tvState;
    private TextView tvMiddle;
    private TextView tvRoom;
    private ImageButton ibOne;
    private ImageButton ibTwo;
    private ImageButton ibThree;
    private ImageButton ibSwitch;
    /**
     * Context captured in init and used for strings, Intents and Toast-free navigation. It is the
     * same object getContext() returns, so the two are used interchangeably below.
     */
    private Context context;
    private LinearLayout llContain;
    /**
     * Device most recently passed to changeDeivce. Every button handler reads this field when
     * clicked rather than a copy, so handlers act on the latest bound device. It stays null until
     * the first bind, and controlDevices then does nothing.
     */
    private SuperDevice device;

    //数据库操作设备
    private DeviceCountDao deviceDao;

    /**
     * Looks up every child view once after inflation and creates the DeviceCountDao that
     * controlDevices uses. The casts assume the layout ids map to these widget types.
     */
    private void findView(View view) {
        deviceDao = new DeviceCountDao(getContext());
        imgLogo = (ImageView) view.findViewById(R.id.img_logo);
        tvName = (TextView) view.findViewById(R.id.tv_device_name);
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvMiddle = (TextView) view.findViewById(R.id.tv_middle);
        tvRoom = (TextView) view.findViewById(R.id.tv_room);
        ibOne = (ImageButton) view.findViewById(R.id.ib_one);
        ibTwo = (ImageButton) view.findViewById(R.id.ib_two);
        ibThree = (ImageButton) view.findViewById(R.id.ib_three);
        ibSwitch = (ImageButton) view.findViewById(R.id.img_switch);
        // Because a view with a click listener consumes its own taps, taps inside this container
        // never reach the row listener installed in changeDeivce.
        llContain = (LinearLayout) view.findViewById(R.id.ll_contain);
        // 拦截内容区域的点击
        llContain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public EditDevicesItem(Context context) {
        this(context, null);
    }

    /**
     * Constructor chain ends in the three-argument form, so init runs exactly once however the
     * view is created, from code or from XML.
     */
    public EditDevicesItem(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public EditDevicesItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the row layout and attaches it as the only child of this LinearLayout, then
     * resolves the child views. findView must come after addView's inflate call, because it
     * searches the inflated tree.
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with a null root means the layout_ attributes on the layout's root element are
        // not applied. addView then gives it this LinearLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_zigbee_devices_item_layout, null, false);
        addView(view);
        findView(view);
    }

    /**
     * 插入数据
     *
     * @param device
     * @param showRoomNameFlag true 显示房间名 ， false 不显示
     */
    public void changeDeivce(SuperDevice device, boolean showRoomNameFlag) {
        // A null device leaves the row exactly as it was, including its old listeners and the old
        // device field.
        if (device != null) {
            this.device = device;
            // One listener object serves the whole row and the "look" buttons of the view-only
            // types below. It holds its own reference to this device, so it opens the screen for
            // the device bound at this moment.
            StartActivity listener = new StartActivity(device);
            this.setOnClickListener(listener);

            // Branches test the class type in order and the first match wins. That order matters
            // for the DevicesUtils checks, which can cover several type strings; for example,
            // sensor_ws and noise are tested before isDefendDevices.
            String type = device.getDevClassType();
            tvName.setText(device.getDevicesName());
            // When the flag is false the room label becomes INVISIBLE, keeping its space in the
            // layout. The true branch only sets the text.
            if (showRoomNameFlag) {
                tvRoom.setText(device.getRoomName());
            } else {
                tvRoom.setVisibility(INVISIBLE);
            }

            // Simple switch devices follow one pattern: hide the three buttons, show the switch,
            // pick on or off images from the power string, then install the toggle handler. Only
            // the exact string "on" counts as on; null or any other value renders off.
            if ("light".equals(type)) {
                //灯
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_light_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {

                    imgLogo.setImageResource(R.drawable.shebei_light_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("valve_controller".equals(type)) {
                //水阀控制器
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                imgLogo.setImageResource(R.drawable.shebei_manipulator_s);
                // Valve controllers report their open state as "open", not "on", so a valve with
                // power "on" would render as closed.
                if ("open".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_manipulator_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_manipulator_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("dimmer".equals(type)) {
                //调光灯
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {

                    imgLogo.setImageResource(R.drawable.shebei_dimmer_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("color_dimmer".equals(type)) {
                //调色调光
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {

                    imgLogo.setImageResource(R.drawable.shebei_dimmer_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("curtain".equals(type) || "curtain_sf".equals(type)) {
                //窗帘 || 罗马帘
                goneIbSwitch();
                justShowThreeButton();
                imgLogo.setImageResource(R.drawable.shebei_curtain_open);
                changeCurtainButton();
                if ("open".equals(device.getPower())) {
                    tvState.setText(context.getString(R.string.opend));
                    ibOne.setImageResource(R.drawable.curtain_open);
                    ibTwo.setImageResource(R.drawable.a_icon_curtain_shop_n);
                    ibThree.setImageResource(R.drawable.a_curtain_close_n);
                } else if ("stop".equals(device.getPower())) {
                    tvState.setText(context.getString(R.string.pause));
                    ibOne.setImageResource(R.drawable.a_curtain_open_n);
                    ibTwo.setImageResource(R.drawable.icon_curtain_shop);
                    ibThree.setImageResource(R.drawable.a_curtain_close_n);
                } else if ("close".equals(device.getPower())) {
                    tvState.setText(context.getString(R.string.closed));
                    ibOne.setImageResource(R.drawable.a_curtain_open_n);
                    ibTwo.setImageResource(R.drawable.a_icon_curtain_shop_n);
                    ibThree.setImageResource(R.drawable.curtain_close);
                    imgLogo.setImageResource(R.drawable.shebei_curtain_close);
                } else {
                    tvState.setText("");
                    ibOne.setImageResource(R.drawable.a_curtain_open_n);
                    ibTwo.setImageResource(R.drawable.a_icon_curtain_shop_n);
                    ibThree.setImageResource(R.drawable.a_curtain_close_n);
                }

            } else if ("aircondition".equals(type)) {
                //空调
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                setAddAndReduceType(context.getString(R.string.temperature), device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_aircondition_on);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_aircondition_on);

                }
            } else if ("icool".equals(type)) {
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                setAddAndReduceType(context.getString(R.string.temperature), device);
                imgLogo.setImageResource(R.drawable.shebei_icool_on);
            } else if ("dvb".equals(type) || "dvb_net".equals(type)) {
                //电视盒子
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                imgLogo.setImageResource(R.drawable.shebei_dvb_on);
                setAddAndReduceType(context.getString(R.string.tv_channel_), device);
            } else if ("tv".equals(type)) {
                //电视
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                imgLogo.setImageResource(R.drawable.shebei_tv_on);
                setAddAndReduceType(context.getString(R.string.tv_channel_), device);
            } else if (DevicesUtils.isBGM(device)) {
                //背景音乐
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                if ("speaker_panel".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_music_on);
                } else if ("coordin_at_speaker".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_panel_on);
                } else if ("coordin_xz_speaker".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_xiaozhi_on);
                } else if ("audio".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_audio_on);
                }
                changeBackMusicButton(device);
            } else if ("dvd".equals(type)) {
                //dvd
                tvState.setText("");
                goneIbSwitch();
                justShowThreeButton();
                imgLogo.setImageResource(R.drawable.shebei_dvd_on);
                changeBackMusicButton(device);
            } else if ("amplifier".equals(type)) {
                //功率放大器
                tvState.setText("");
                // Amplifier, fan, projector and audio rows always show the on icon whatever the
                // power value. A tap still sends the action DevicesUtils.getSwitchAction derives
                // from the device.
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_on);
                imgLogo.setImageResource(R.drawable.shebei_amplifier_on);
                setIbSwitch(device);
            } else if ("dryingracks".equals(type)) {
                goneIbSwitch();
                SuperState state = device.getMyState();
                if ("rise".equals(state.getMotor())) {
                    tvState.setText(context.getString(R.string.rise));
                } else if ("stop".equals(state.getMotor())) {
                    tvState.setText(context.getString(R.string.stop));
                } else {
                    tvState.setText(context.getString(R.string.drop));
                }
                justShowThreeButton();
                changeDryingRackButton();
                imgLogo.setImageResource(R.drawable.shebei_clothes_drying_open);
            } else if ("smartlock".equals(type)) {
                //智能锁
                goneThreeButton();
                // Plain smart locks always show the unlocked image. Tapping the switch goes
                // through setIbSwitch to the gesture-unlock screen.
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                setIbSwitch(device);
            } else if ("smartlock_miwa".equals(type)) {
                //日本锁
                goneThreeButton();
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
                ibSwitch.setVisibility(VISIBLE);
                // The lock image maps the reported status to the action a tap will take. unlocking
                // or failed_locking shows the unlocked image, and a tap sends lock directly.
                // locking or failured_unlocking shows the locked image, and a tap opens the
                // gesture screen. Any other status, or no state at all, falls back to the unlocked
                // image.
                if (device.getDev_state() != null) {
                    if ("unlocking".equals(device.getDev_state().getLock_status()) || "failed_locking".equals(device.getDev_state().getLock_status())) {
                        //未上锁
                        ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                    } else if ("locking".equals(device.getDev_state().getLock_status()) || "failured_unlocking".equals(device.getDev_state().getLock_status())) {
                        //已上锁，点击解锁
                        ibSwitch.setImageResource(R.drawable.japan_lock_lock);
                    } else {
                        ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                    }
                } else {
                    ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                }
                setIbSwitch(device);
            } else if ("smartlock_hl".equals(type) || "smartlock_at".equals(type)) {
                //锁
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.japan_lock_unlock);
                setIbSwitch(device);
                goneThreeButton();
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
            } else if ("rgb_light".equals(type)) {
                //led 灯
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                goneThreeButton();
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_led_light_on);
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    tvState.setText(R.string.opend);
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_led_light_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("socket".equals(type)) {
                //智能插座
                justShowThreeButton();
                ibSwitch.setVisibility(GONE);
                setSocketButton(device);
            } else if ("camera_onvif".equals(type) || "ipcam".equals(type)) {
                //摄像头
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(listener);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_camera_on);
            } else if ("sensor_ws".equals(type)) {
                //温湿度感应器
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(listener);
                if (device.getDev_state() != null) {
                    // The temperature is truncated to an int before display. For example, 23.7
                    // with humidity 55 shows "23°  55%", with two spaces. A missing state shows
                    // zeros.
                    tvState.setText(((int) device.getDev_state().getTemperature()) + "° " + " " + device.getDev_state().getHumidity() + "%");
                } else {
                    tvState.setText("0°" + "  " + "0%");
                }
                imgLogo.setImageResource(R.drawable.shebei_sensor_wenshidu_on);
            } else if ("noise".equals(type) || "noise_jhm".equals(type)) {
                //噪音传感器
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(listener);
                if (device.getDev_state() != null) {
                    tvState.setText(device.getDev_state().getNoise() + "dB");
                } else {
                    tvState.setText("0dB");
                }
                imgLogo.setImageResource(R.drawable.shebei_sensor_zaoyin_on);
            } else if (DevicesUtils.isDefendDevices(device)) {
                //安防传感器
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(listener);

                // Null power is turned into an empty string so the switch statement below does not
                // throw; it then takes the default case.
                String power = device.getPower();
                if (power == null) {
                    power = "";
                }
                // Example: sensor_hw with "open" shows sensor_person, while with "close" or null
                // it shows sensor_no_person. A type not listed here shows sensor_exception only
                // for "open", and normal otherwise.
                switch (power) {
                    case "open":
                        switch (device.getDevClassType()) {
                            case "sensor_mc":
                                tvState.setText(R.string.sensor_open);
                                break;
                            case "sensor_hw":
                                tvState.setText(R.string.sensor_person);
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                tvState.setText(R.string.sensor_open);
                                break;
                            default:
                                tvState.setText(R.string.sensor_exception);
                                break;
                        }
                        break;
                    case "close":
                        switch (device.getDevClassType()) {
                            case "sensor_mc":
                                tvState.setText(R.string.sensor_close);
                                break;
                            case "sensor_hw":
                                tvState.setText(R.string.sensor_no_person);
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                tvState.setText(R.string.sensor_close);
                                break;
                            default:
                                tvState.setText(R.string.normal);
                                break;
                        }
                        break;
                    default:
                        switch (device.getDevClassType()) {
                            case "sensor_mc":
                                tvState.setText(R.string.sensor_close);
                                break;
                            case "sensor_hw":
                                tvState.setText(R.string.sensor_no_person);
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                tvState.setText(R.string.sensor_close);
                                break;
                            default:
                                tvState.setText(R.string.normal);
                                break;
                        }
                        break;
                }

                // This switch has no default, so a defend-type device not listed here keeps the
                // logo the view already had.
                switch (device.getDevClassType()) {
                    case "sensor_mc":
                        //门磁传感器
                        imgLogo.setImageResource(R.drawable.shebei_sensor_menci_on);
                        break;
                    case "sensor_co":
                        //CO传感器
                        imgLogo.setImageResource(R.drawable.shebei_sensor_co_on);
                        break;
                    case "sensor_hw":
                        //人体传感器
                        imgLogo.setImageResource(R.drawable.shebei_sensor_hw_on);
                        break;
                    case "sensor_rq":
                        //燃气传感器
                        imgLogo.setImageResource(R.drawable.shebei_sensor_rq_on);
                        break;
                    case "sensor_sj":
                        //水浸传感器
                        imgLogo.setImageResource(R.drawable.shebei_sensor_sj_on);
                        break;
                    case "sensor_sos":
                        //SOS传感器
                        imgLogo.setImageResource(R.drawable.shebei_sensor_sos_on);
                        break;
                    case "sensor_yw":
                        //烟雾传感器
                        imgLogo.setImageResource(R.drawable.shebei_sensor_yw_on);
                        break;
                    case "sensor_builtin":
                    case "sensor_builtout":
                        //防区
                        imgLogo.setImageResource(R.drawable.shebei_sensor_af_on);
                        break;
                }

            } else if ("fresh_air_system".equals(type)) {
                //新风系统
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_fresh_air_system_on);
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    tvState.setText(R.string.opend);
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_fresh_air_system_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("floor_warm".equals(type) || "floor_warm_longer".equals(type)) {
                //地暖
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_floor_warm_on);
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    tvState.setText(R.string.opend);
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_floor_warm_off);
                    tvState.setText(R.string.closed);
                }
            } else if (DevicesUtils.isCenterAir(device) || "central_airwater".equals(type)) {
                //中央空调
                goneIbSwitch();
                justShowThreeButton();
                setAddAndReduceType(context.getString(R.string.temperature), device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_centralair_on);
                    tvState.setText(R.string.opend);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_centralair_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("thermostat".equals(type)) {
                //温控器
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    tvState.setText(R.string.opend);
                } else {
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("thermostat_jg".equals(type) || "thermostat_knf".equals(type)) {
                //金鸽温控、科能芙温控
                goneIbSwitch();
                justShowThreeButton();
                setAddAndReduceType(context.getString(R.string.temperature), device);
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                    tvState.setText(R.string.opend);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_off);
                    tvState.setText(R.string.closed);
                }
            } else if ("coordin_air_haier".equals(type) || "air_detect_sj".equals(type)) {
                //海尔新风、空气检测仪
                imgLogo.setImageResource(R.drawable.shebei_coordin_ha_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(listener);
            } else if ("aqms".equals(type)) {
                //AT 空气盒子
                imgLogo.setImageResource(R.drawable.shebei_aqms_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(listener);
            } else if ("fan".equals(type)) {
                //风扇
                imgLogo.setImageResource(R.drawable.shebei_fan_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_on);
                setIbSwitch(device);
            } else if ("projector".equals(type)) {
                //投影仪
                imgLogo.setImageResource(R.drawable.shebei_projector_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_on);
                setIbSwitch(device);
            } else if ("air_purifier".equals(type)) {
                //空气净化器
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                setIbSwitch(device);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_air_purifier_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_air_purifier_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
            } else if ("audio".equals(type)) {
                //音响
                imgLogo.setImageResource(R.drawable.shebei_audio_on);
                goneThreeButton();
                tvState.setText("");
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_on);
                setIbSwitch(device);
            } else if ("telecontroller_a9".equals(type)) {
                //扬声器
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(listener);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_loudspeaker_on);
            } else if ("gas_heater".equals(type)) {
                //燃气热水器
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_gas_water_heater_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_gas_water_heater_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("gas_stove".equals(type)) {
                //燃气灶
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                // A gas stove counts as on when either burner reports on. Example: stove_left
                // "stove_on_left" with any right value renders on; no state at all renders off.
                if (device.getDev_state() != null) {
                    if ("stove_on_left".equals(device.getDev_state().getStove_left()) || "stove_on_right".equals(device.getDev_state().getStove_right())) {
                        ibSwitch.setImageResource(R.drawable.icon_on);
                        imgLogo.setImageResource(R.drawable.shebei_gas_stove_on);

                        tvState.setText(context.getString(R.string.opend));
                    } else {
                        imgLogo.setImageResource(R.drawable.shebei_gas_stove_off);
                        ibSwitch.setImageResource(R.drawable.icon_off);
                        tvState.setText(context.getString(R.string.closed));
                    }
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_gas_stove_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("sterilizer".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_sterilizer_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_sterilizer_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("range_hood".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_range_hood_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_range_hood_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("steam_oven".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_steam_oven_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_steam_oven_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("water_purifier".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_water_purifier_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_water_purifier_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("electric_heater".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_ele_water_heater_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_ele_water_heater_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else if ("dishwasher".equals(type)) {
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                if ("on".equals(device.getPower())) {
                    ibSwitch.setImageResource(R.drawable.icon_on);
                    imgLogo.setImageResource(R.drawable.shebei_dishwasher_on);
                    tvState.setText(context.getString(R.string.opend));
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_dishwasher_off);
                    ibSwitch.setImageResource(R.drawable.icon_off);
                    tvState.setText(context.getString(R.string.closed));
                }
                setIbSwitch(device);
            } else {
                //其他未知的设备
                goneThreeButton();
                ibSwitch.setVisibility(VISIBLE);
                ibSwitch.setImageResource(R.drawable.icon_look);
                ibSwitch.setOnClickListener(listener);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.epuiment_set);
                tvName.setText(R.string.unrecognized_device);
            }
        }
    }

    /**
     * Click listener bound to one device. Both the row and the "look" buttons delegate to
     * setChildClick with the device captured at bind time.
     */
    private class StartActivity implements OnClickListener {

        SuperDevice device;

        StartActivity(SuperDevice dev) {
            super();
            this.device = dev;
        }

        @Override
        public void onClick(View view) {
            setChildClick(device);
        }
    }

    /**
     * 点击跳转具体控制界面
     *
     * @param device
     */
    public void setChildClick(SuperDevice device) {
        // Opens the full control UI for a device. Most types get an Intent carrying the device as
        // a Parcelable under "devices", sent through the private startActivity helper. Cameras and
        // AT devices go through other utilities instead. Types with no branch, such as light and
        // valve_controller, do nothing on tap.
        String type = device.getDevClassType();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The device is put in the bundle before the type is known, so every Activity started here
        // receives it under the same key.
        bundle.putParcelable("devices", device);
        intent.putExtras(bundle);
        if ("dimmer".equals(type)) {
            intent.setClass(context, ControlLightActivity.class);
            startActivity(intent);
        } else if ("curtain".equals(type) || "curtain_sf".equals(type)) {
            intent.setClass(context, ControlCurtainActivity.class);
            startActivity(intent);
        } else if ("aircondition".equals(type)) {
            intent.setClass(context, ControlAcActivity.class);
            startActivity(intent);
        } else if ("dvb".equals(type) || "dvb_net".equals(type)) {
            intent.setClass(context, ControlTvActivity.class);
            startActivity(intent);
        } else if ("tv".equals(type)) {
            intent.setClass(context, ControlTvActivity.class);
            startActivity(intent);
        } else if ("dvd".equals(type)) {
            intent.setClass(context, ControlDvdActivity.class);
            startActivity(intent);
        } else if ("amplifier".equals(type)) {
            intent.setClass(context, ControlAmplifierActivity.class);
            startActivity(intent);
        } else if ("icool".equals(type)) {
            intent.setClass(context, ControlAcActivity.class);
            startActivity(intent);
        } else if ("coordin_zigbee".equals(type)) {
            // 协调器没有控制界面
        } else if (DevicesUtils.isBGM(device)) {
            intent.setClass(context, ControlBackgroundMusicActivity.class);
            startActivity(intent);
        } else if ("dryingracks".equals(type)) {
            intent.setClass(getContext(), DryingRacksActivity.class);
            startActivity(intent);
        } else if ("smartlock".equals(type) || "smartlock_at".equals(type)) {
            intent.setClass(getContext(), LockActivity.class);
            startActivity(intent);
        } else if ("smartlock_hl".equals(type)) {
            intent.setClass(getContext(), LockOpenLogActivity.class);
            startActivity(intent);
        } else if ("smartlock_miwa".equals(type)) {
            intent.setClass(getContext(), JapanLockActivity.class);
            startActivity(intent);
        } else if ("rgb_light".equals(type)) {
            intent.setClass(context, ControllLedActivity.class);
            startActivity(intent);
        } else if ("camera_onvif".equals(type)) {
            // ONVIF cameras do not use the Intent. The device and context are handed to
            // CameraInterfaceUtils, which opens the monitor window.
            OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
            outInterfaceBean.setContext(context);
            outInterfaceBean.setSuperDevice(device);
            CameraInterfaceUtils.dealWithCameraMonitorWindow(outInterfaceBean);
        } else if ("fresh_air_system".equals(type)) {
            intent.setClass(context, ControllNewTrendActivity.class);
            startActivity(intent);
        } else if ("floor_warm".equals(type) || "floor_warm_longer".equals(type)) {
            intent.setClass(context, ControlHotfilmActivity.class);
            startActivity(intent);
        } else if (DevicesUtils.isCenterAir(device) || "central_airwater".equals(type)) {
            intent.setClass(context, ControllCenterActivity.class);
            startActivity(intent);
        } else if ("coordin_air_haier".equals(type)) {
            intent.setClass(context, AirActivity.class);
            startActivity(intent);
        } else if ("air_detect_sj".equals(type)) {
            intent.setClass(context, SjAirActivity.class);
            startActivity(intent);
        } else if ("aqms".equals(type)) {
            startToAtDevice(device);
        } else if ("ipcam".equals(type)) {
            startToAtDevice(device);
        } else if ("fan".equals(type)) {
            intent.setClass(context, ControlFanActivity.class);
            startActivity(intent);
        } else if ("air_purifier".equals(type)) {
            intent.setClass(context, ControlAirPurifyActivity.class);
            startActivity(intent);
        } else if ("projector".equals(type)) {
            intent.setClass(context, ControlProjectorActivity.class);
            startActivity(intent);
        } else if ("telecontroller_a9".equals(type)) {
            intent.setClass(context, ControlLoudsSpeakerActivity.class);
            startActivity(intent);
        } else if ("socket".equals(type)) {
            intent.setClass(context, ControlSocketActivity.class);
            startActivity(intent);
        } else if ("thermostat".equals(type)) {
            intent.setClass(context, ControlTempActivity.class);
            startActivity(intent);
        } else if ("thermostat_jg".equals(type) || "thermostat_knf".equals(type)) {
            intent.setClass(context, ControlThermosterActivity.class);
            startActivity(intent);
        } else if ("gas_heater".equals(type)) {
            intent.setClass(context, GasWaterHeaterActivity.class);
            startActivity(intent);
        } else if ("gas_stove".equals(type)) {
            intent.setClass(context, GasStolvesActivity.class);
            startActivity(intent);
        } else if ("sterilizer".equals(type)) {
            intent.setClass(context, ControlDisinfectionCabinetActivity.class);
            startActivity(intent);
        } else if ("range_hood".equals(type)) {
            intent.setClass(context, ControlRangeHoodActivity.class);
            startActivity(intent);
        } else if ("steam_oven".equals(type)) {
            intent.setClass(context, ControlSteamOvenActivity.class);
            startActivity(intent);
        } else if ("color_dimmer".equals(type)) {
            intent.setClass(context, ControlColorTempLightActivity.class);
            startActivity(intent);
        } else if ("electric_heater".equals(type)) {
            intent.setClass(context, ControlEWaterHeaterActivity.class);
            startActivity(intent);
        } else if ("dishwasher".equals(type)) {
            intent.setClass(context, ControlDishwasherActivity.class);
            startActivity(intent);
        } else if ("sensor_ws".equals(type)) {
            intent.setClass(context, ControlTempWetSensorActivity.class);
            startActivity(intent);
        } else if (DevicesUtils.isDefendDevices(device)) {
            intent.setClass(context, ControlDoorSensorActivity.class);
            startActivity(intent);
        } else if ("noise".equals(type) || "noise_jhm".equals(type)) {
            intent.setClass(context, ControlNoiseSensorActivity.class);
            startActivity(intent);
        } else if ("water_purifier".equals(type)) {
            intent.setClass(context, ControlWaterPurifierActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 进入AT的设备界面
     *
     * @param device
     */
    private void startToAtDevice(SuperDevice device) {
        // Looks for a friend entry whose friend field equals this device's MAC, using exact,
        // case-sensitive matching and stopping at the first hit. A found aqms entry becomes the
        // current target before the air-box UI opens. A found ipcam entry opens the camera
        // monitor. If there is no match, a bind request is sent for either type.
        List<FriendInfo> listTemp = BaseApplication.getInstance().getNeedMyEquipment();
        boolean exist = false;
        FriendInfo friendInfo = null;
        for (FriendInfo info : listTemp) {
            if (info.friend.equals(device.getDev_mac_addr())) {
                exist = true;
                friendInfo = info;
                break;
            }
        }
        // The type test here ignores case, unlike setChildClick, which routes only the exact
        // lowercase strings. exist is true exactly when friendInfo is non-null.
        if ("aqms".equalsIgnoreCase(device.getDevClassType())) {
            if (exist) {
                BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                // The target account and type are set on SocketServer before the air-box Activity
                // starts, so its traffic goes to this friend.
                SocketServer.setTargetAccount(friendInfo.friend);
                SocketServer.setTargetType(friendInfo.type);
                OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                outInterfaceBean.setContext(getContext());
                AirBoxInterfaceUtils.startAirboxMainActivity(outInterfaceBean);
            } else {
                try {
                    // Before the force-add request goes out, a message with cmd force_bind_start
                    // and result success is built locally and passed to
                    // DataUpPretreatment.pretreatment.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "force_bind_start");
                    jsonObject.put("result", "success");
                    DataUpPretreatment.pretreatment(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String friend = device.getDev_mac_addr();
                // The default friend name is a localised label plus the MAC's last two characters.
                // For example, MAC "00124B0001AB12CD" gives the suffix "CD". The MAC must be at
                // least two characters long, or substring throws.
                String suffix = friend.substring(friend.length() - 2, friend.length());
                String friend_name = context.getString(R.string.air_box) + suffix;
                DataSendToServer.sendToServer(JsonCommand.forceAddFriend(friend, friend_name, SocketServer.getTargetAccount(), "aqms"));
            }
        } else if ("ipcam".equalsIgnoreCase(device.getDevClassType())) {
            // Opening the IP camera needs the friend entry as well as the device, because the
            // monitor window is started with both.
            if (friendInfo != null) {
                OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                outInterfaceBean.setContext(context);
                outInterfaceBean.setFriendInfo(friendInfo);
                outInterfaceBean.setSuperDevice(device);
                CameraInterfaceUtils.dealWithIpCameraMonitorWindow2(outInterfaceBean);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "force_bind_start");
                    jsonObject.put("result", "success");
                    DataUpPretreatment.pretreatment(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String friend = device.getDev_mac_addr();
                String suffix = friend.substring(friend.length() - 2, friend.length());
                String friend_name = context.getString(R.string.at_camera) + suffix;
                DataSendToServer.sendToServer(JsonCommand.forceAddFriend(friend, friend_name, SocketServer.getTargetAccount(), "ipcam"));
            }
        }
    }

    /**
     * 显示未绑定的提示弹窗,点击后进入到添加设备界面
     */
    private void showBindDialog() {
        // Shows a confirm dialog asking the user to bind the device. Confirming closes it and
        // opens DeviceCategory2Add through the startActivity helper, so nothing opens unless the
        // context is an Activity.
        final DelConfirmDialog delConfirmDialog = new DelConfirmDialog(getContext());
        delConfirmDialog.setText(getContext().getString(R.string.please_bind_from_app));
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                delConfirmDialog.dismiss();
                startActivity(new Intent(getContext(), DeviceCategory2Add.class));
            }
        });
        delConfirmDialog.show();
    }

    /**
     * Starts SocketServer with the target account and type as Intent extras and always returns
     * true. Android starts the service if it is not already running, or delivers the Intent to the
     * running one.
     */
    private boolean startService(String address, String type, boolean choiseFlag) {
        //启动service
        Intent intent = new Intent(context, SocketServer.class);           //创建Intent对象
        intent.putExtra("targetAccount", address);
        intent.putExtra("targetType", type);
        context.startService(intent);
        return true;
    }

    /**
     * The stop request travels as an ordinary startService Intent whose extras are type "stop" and
     * the MAC, so it reaches the service's start-command handling. It always returns true.
     */
    private boolean stopService(String address) {
        Intent intent = new Intent(getContext(), SocketServer.class);
        intent.putExtra("type", "stop");
        intent.putExtra("mac", address);
        getContext().startService(intent);
        return true;
    }

    /**
     * Launching needs an Activity context. If the view was created with any other Context, the
     * Intent is silently dropped rather than started with a new-task flag.
     */
    private void startActivity(Intent intent) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivity(intent);
        }
    }

    /**
     * Starts an Activity for a result only when the context is an Activity. The result is then
     * delivered to that Activity's onActivityResult, not to this view.
     */
    private void startActivityForResult_2(Intent intent, int requestCode) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 设置开关按钮
     *
     * @param devices
     */
    private void setIbSwitch(final SuperDevice devices) {
        // Installs the single switch handler, replacing the previous one. Lock types either send a
        // lock command, show a Toast, or open the gesture screen. Gas stoves turn off whichever
        // burners are on. Everything else sends the toggle action from
        // DevicesUtils.getSwitchAction. Commands go through controlDevices, which reads the device
        // field, not the captured devices.
        ibSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != devices && ("smartlock_hl".equals(devices.getDevClassType()) || "smartlock".equals(devices.getDevClassType()) || "smartlock_miwa".equals(devices.getDevClassType()) || "smartlock_at".equals(devices.getDevClassType()))) {

                    if ("smartlock_miwa".equals(devices.getDevClassType())) {
                        // A dev_lock of 0 means remote opening is not allowed, so the tap only
                        // shows a Toast.
                        if (0 == devices.getDev_lock()) {
                            Toast.makeText(getContext().getApplicationContext(), R.string.not_support_remote_open, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (null != devices.getDev_state()) {
                            // unknown or error status stops the tap with a fault Toast. unlocking
                            // or failed_locking sends lock directly, with no gesture check. Any
                            // other status, or a null state, falls through to the gesture screen.
                            if ("unknown".equals(devices.getDev_state().getLock_status()) || "error".equals(devices.getDev_state().getLock_status())) {
                                Toast.makeText(getContext().getApplicationContext(), R.string.jp_lock_occur_malfunction, Toast.LENGTH_SHORT).show();
                                return;
                            } else if ("unlocking".equals(devices.getDev_state().getLock_status()) || "failed_locking".equals(devices.getDev_state().getLock_status())) {
                                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "lock", ""));
                                return;
                            }
                        }
                    }

                    // Unlocking goes through the gesture screen with flag 6 and request code 101.
                    // The hosting Activity receives the result; this view does not handle it.
                    Intent intent = new Intent(getContext(), CustomGestureLockActivity.class);
                    intent.putExtra("flag", 6);
                    intent.putExtra("devices", devices);
                    startActivityForResult_2(intent, 101);
                } else if ("gas_stove".equals(devices.getDevClassType())) {
                    if (null != devices.getDev_state()) {
                        if ("stove_on_left".equals(devices.getDev_state().getStove_left())) {
                            controlDevices("stove_off_left", 0);
                        }
                        if ("stove_on_right".equals(devices.getDev_state().getStove_right())) {
                            controlDevices("stove_off_right", 0);
                        }
                    } else {
                        controlDevices("stove_off_left", 0);
                        controlDevices("stove_off_right", 0);
                    }
                } else {
                    controlDevices(DevicesUtils.getSwitchAction(devices), 0);
                }

            }
        });
    }

    /**
     * 控制设备
     *
     * @param action
     * @param value
     */
    private void controlDevices(String action, int value) {
        // Sends one control command for the bound device and does nothing while the field is null.
        // value carries the target temperature for "temperature" actions and is 0 for every other
        // caller here.
        if (null != device) {
            // The device is passed to deviceDao.addOrUpdate under the current target account
            // before the command is sent, so that call happens even if sending then fails.
            deviceDao.addOrUpdate(device, SocketServer.getTargetAccount());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(device, action, value));
        }
    }

    /**
     * 窗帘的打开、暂停、关闭按钮
     */
    private void changeCurtainButton() {
        // The curtain buttons send fixed actions. Their images are chosen in changeDeivce from the
        // current power state.
        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevices("open", 0);
            }
        });

        ibTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevices("stop", 0);
            }
        });

        ibThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevices("close", 0);
            }
        });
    }

    /**
     * 晾衣架的上升、暂停、下降按钮
     */
    private void changeDryingRackButton() {
        // Drying-rack commands bypass controlDevices and build their own JSON. The JSON is
        // addressed by name and room for MyDevices, or by MAC and network fields otherwise. Every
        // other SuperDevice is cast to Devices. The lower button sends "fall", not "drop".
        ibOne.setImageResource(R.drawable.airer_extend);
        ibTwo.setImageResource(R.drawable.icon_curtain_shop);
        ibThree.setImageResource(R.drawable.airer_shrink);

        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device field is read at click time, so after a rebind these handlers address
                // the new device.
                if (device instanceof MyDevices) {
                    DataSendToServer.sendToZigbeeCoordin(getShiNeiJiJson(device, "rise"));
                } else {
                    Devices dev = (Devices) device;
                    DataSendToServer.sendToZigbeeCoordin(getWangGuanJson("rise", dev));
                }
            }
        });

        ibTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device instanceof MyDevices) {
                    DataSendToServer.sendToZigbeeCoordin(getShiNeiJiJson(device, "stop"));
                } else {
                    Devices dev = (Devices) device;
                    DataSendToServer.sendToZigbeeCoordin(getWangGuanJson("stop", dev));
                }

            }
        });

        ibThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device instanceof MyDevices) {
                    DataSendToServer.sendToZigbeeCoordin(getShiNeiJiJson(device, "fall"));
                } else {
                    Devices dev = (Devices) device;
                    DataSendToServer.sendToZigbeeCoordin(getWangGuanJson("fall", dev));
                }
            }
        });
    }

    /**
     * Builds a control message that identifies the device by class type, MAC, uptype, net address
     * and key. func_value is taken from DryingRackUtils.getFuncValue. If a put throws, the stack
     * trace is printed and the partly filled object is still returned.
     */
    public JSONObject getWangGuanJson(String funcCommand, Devices deivce) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "device_control");
            json.put("command", "control");
            json.put("dev_class_type", deivce.getDevClassType());
            json.put("dev_mac_addr", deivce.getDev_mac_addr());
            json.put("dev_uptype", deivce.getDev_uptype());
            json.put("dev_net_addr", deivce.getDev_net_addr());
            json.put("dev_key", deivce.getDev_key());
            json.put("func_command", funcCommand);
            json.put("func_value", DryingRackUtils.getFuncValue(deivce));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the name-and-room form of the control message for MyDevices, with the same func_value
     * source and the same partial-object behaviour on JSONException.
     */
    private JSONObject getShiNeiJiJson(SuperDevice dev, String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "device_control");
            json.put("command", "control");
            json.put("device_name", dev.getDevicesName());
            json.put("room_name", dev.getRoomName());
            json.put("func_command", action);
            json.put("func_value", DryingRackUtils.getFuncValue(dev));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 控制背景音乐 上一首 暂停、播放 停止 下一首
     *
     * @param devices
     */
    private void changeBackMusicButton(final SuperDevice devices) {
        // Sets the previous, play/pause and next images and handlers. ibTwo's selected flag is
        // reset to false on each bind, then set true only when a play status exists and is neither
        // "pause" nor empty. With no state object, the image from the previous bind stays.
        ibOne.setImageResource(R.drawable.music_previous);
        ibTwo.setSelected(false);
        if (devices.getMyState() != null) {
            if ("pause".equals(devices.getMyState().getPlaystatus()) || TextUtils.isEmpty(devices.getMyState().getPlaystatus())) {
                ibTwo.setImageResource(R.drawable.music_play);
            } else {
                ibTwo.setImageResource(R.drawable.music_shop);
                ibTwo.setSelected(true);
            }
        }
        ibThree.setImageResource(R.drawable.music_next);
        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevices("play_previous", 0);
            }
        });

        ibTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // DVD play/pause follows ibTwo's selected flag, which is set from the device's
                // play status at each bind and toggled on every tap.
                if ("dvd".equals(devices.getDevClassType())) {
                    if (ibTwo.isSelected()) {
                        controlDevices("pause", 0);
                        ibTwo.setImageResource(R.drawable.music_play);
                    } else {
                        controlDevices("play", 0);
                        ibTwo.setImageResource(R.drawable.music_shop);
                    }
                    ibTwo.setSelected(!ibTwo.isSelected());
                } else {
                    // Non-DVD players do not track the selected flag. The middle button sends the
                    // toggle action for the bound device and leaves the image as it is.
                    controlDevices(DevicesUtils.getSwitchAction(device), 0);
                }
            }
        });

        ibThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevices("play_next", 0);
            }
        });
    }

    /**
     * 隐藏3个按钮
     */
    private void goneThreeButton() {
        // Used by single-switch and view-only rows. tvMiddle is hidden as well, so a label left by
        // an earlier bind does not remain.
        ibOne.setVisibility(GONE);
        ibTwo.setVisibility(GONE);
        ibThree.setVisibility(GONE);
        tvMiddle.setVisibility(GONE);
    }

    /**
     * 显示3个按钮
     */
    private void justShowThreeButton() {
        // Shows the three buttons and hides the middle label. Callers that need the label, such as
        // setAddAndReduceType and setSocketButton, hide ibTwo and show tvMiddle afterwards.
        ibOne.setVisibility(VISIBLE);
        ibTwo.setVisibility(VISIBLE);
        ibThree.setVisibility(VISIBLE);
        tvMiddle.setVisibility(GONE);
    }

    /**
     * 隐藏开关按钮
     */
    private void goneIbSwitch() {
        ibSwitch.setVisibility(GONE);
    }

    /*
     * 设置+ 和-
     */
    private void setAddAndReduceType(String text, final SuperDevice dev) {
        // Turns the three-button area into minus, label and plus. Climate types send "temperature"
        // with a value from Constant.getAirconditionTemp, where false lowers and true raises. All
        // other types send channel- or channel+ with value 0. The type checks read the device
        // field, while the temperature is computed from dev.
        ibTwo.setVisibility(GONE);
        tvMiddle.setVisibility(VISIBLE);
        tvMiddle.setText(text);
        // The icon choice and the click action use the same list of climate types, so a type that
        // gets the arc icons also gets temperature commands.
        if ("aircondition".equals(device.getDevClassType()) || "icool".equals(device.getDevClassType()) || "central_air".equals(device.getDevClassType()) || "thermostat".equals(device.getDevClassType()) || "thermostat_jg".equals(device.getDevClassType()) || "thermostat_knf".equals(device.getDevClassType()) || "central_airwater".equals(device.getDevClassType())) {
            ibOne.setImageResource(R.drawable.arc_minus);
            ibThree.setImageResource(R.drawable.arc_add);
        } else if ("tv".equals(device.getDevClassType()) || "dvb".equals(device.getDevClassType()) || "dvd".equals(device.getDevClassType())) {
            ibOne.setImageResource(R.drawable.tv_minus);
            ibThree.setImageResource(R.drawable.tv_add);
        } else {
            ibOne.setImageResource(R.drawable.reduce_bt_selector);
            ibThree.setImageResource(R.drawable.add_bt_selector);
        }

        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("aircondition".equals(device.getDevClassType()) || "icool".equals(device.getDevClassType()) || "central_air".equals(device.getDevClassType()) || "thermostat".equals(device.getDevClassType()) || "thermostat_jg".equals(device.getDevClassType()) || "thermostat_knf".equals(device.getDevClassType()) || "central_airwater".equals(device.getDevClassType())) {
                    // The new temperature is computed from the device state captured at bind time
                    // in dev, not from the device field the command is sent for.
                    int value = Constant.getAirconditionTemp(dev,false);
                    controlDevices("temperature", value);
                } else {
                    controlDevices("channel-", 0);
                }

            }
        });

        ibThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("aircondition".equals(device.getDevClassType()) || "icool".equals(device.getDevClassType()) || "central_air".equals(device.getDevClassType()) || "thermostat".equals(device.getDevClassType()) || "thermostat_jg".equals(device.getDevClassType()) || "thermostat_knf".equals(device.getDevClassType()) || "central_airwater".equals(device.getDevClassType())) {
                    int value = Constant.getAirconditionTemp(dev,true);
                    controlDevices("temperature", value);
                } else {
                    controlDevices("channel+", 0);
                }

            }
        });
    }

    /**
     * 插座面板按钮设置
     *
     * @param dev
     */
    private void setSocketButton(SuperDevice dev) {
        // Socket rows use ibOne for power and ibThree for the child lock, with ibTwo hidden and an
        // empty label between them. Everything reads the device field, not dev.
        ibTwo.setVisibility(GONE);
        tvMiddle.setVisibility(VISIBLE);
        tvMiddle.setText("");
        ibThree.setImageResource(R.drawable.japan_lock_unlock);
        if ("on".equals(device.getPower())) {
            ibOne.setImageResource(R.drawable.icon_on);
            imgLogo.setImageResource(R.drawable.shebei_socket_on);
            tvState.setText(context.getString(R.string.opend));
        } else {
            ibOne.setImageResource(R.drawable.icon_off);
            imgLogo.setImageResource(R.drawable.shebei_socket_off);
            tvState.setText(context.getString(R.string.closed));
        }
        if (device.getDev_state() != null) {
            SuperState devState = device.getDev_state();
            // Only the exact strings lock and unlock change the lock icon. Any other value keeps
            // the unlocked image set above.
            if ("lock".equals(devState.get_c_l_t())) {
                ibThree.setImageResource(R.drawable.japan_lock_lock);
            } else if ("unlock".equals(devState.get_c_l_t())) {
                ibThree.setImageResource(R.drawable.japan_lock_unlock);
            }
        }
        ibOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevices(DevicesUtils.getSwitchAction(device), 0);
            }
        });

        ibThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unlocked socket is locked directly. When the status is not unlock and
                // dev_lock is 1, the gesture screen must confirm first; otherwise unlock is sent
                // directly. With no state at all, the gesture screen is opened.
                if (null != device.getDev_state()) {
                    if ("unlock".equals(device.getDev_state().get_c_l_t())) {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", ""));
                    } else {
                        Log.i("ls", "dev_lock" + device.getDev_lock());
                        if (device.getDev_lock() == 1) {
                            Intent intent = new Intent(getContext(), CustomGestureLockActivity.class);
                            intent.putExtra("flag", 6);
                            intent.putExtra("devices", device);
                            startActivityForResult_2(intent, 101);
                        } else {
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "unlock", ""));
                        }
                    }
                } else {
                    // This is the same gesture request as the lock path in setIbSwitch: flag 6 and
                    // request code 101, with the result delivered to the hosting Activity.
                    Intent intent = new Intent(getContext(), CustomGestureLockActivity.class);
                    intent.putExtra("flag", 6);
                    intent.putExtra("devices", device);
                    startActivityForResult_2(intent, 101);
                }

            }
        });
    }

}
