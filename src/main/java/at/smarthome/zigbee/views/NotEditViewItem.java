/*
 * Renders one list row holding up to three device slots, each with a name, logo, state text, a
 * switch ImageButton and a Button, and wires those controls to device actions. A caller passes a
 * list or a single Devices to changeDevicesList. That method resets the shared flag and deviceKey,
 * sets which slots are visible, and binds state icons and click listeners through setClickOne,
 * setClickTwo and setClickThree. It then runs showView on each device to pick labels and icons
 * from dev_uptype. Switch taps send a JSON control command to the Zigbee coordinator, and button
 * taps open an edit screen with the device parcelled under "devices".
 */
package at.smarthome.zigbee.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.DeviceEditActivity;
import at.smarthome.zigbee.ui.main.ProbeEditActivity;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.List;

/**
 * The same instance is filled again on each changeDevicesList call, so a visibility set by an
 * earlier call stays unless a later path sets it again. For example, tvOneState made GONE for a
 * speaker (type 14) is not restored by cases that only clear its text, such as 185.
 */
public class NotEditViewItem extends LinearLayout {


    /**
     * Kept from the constructor and used both for string lookups and to start the edit activities
     * from the button listeners.
     */
    private Context context;
    /**
     * Reset by both changeDevicesList methods and read only in showView's three-key, two-device
     * branch, where it marks that the first device's key has already been captured into deviceKey.
     */
    private boolean flag = false;
    /**
     * Zero means no key captured yet. After the first showView of such a fill it holds that
     * device's dev_key, which decides whether later devices go to slot one or slot two.
     */
    private int deviceKey = 0;

    private TextView tvOneName, tvTwoName, tvThreeName, tvType, tvOneState, tvTwoState, tvThreeState;
    private ImageView imgLogoOne, imgLogoTwo, imgLogoThree, lineType;
    /**
     * Containers for slots two and three. This class never hides slot one, so only these two are
     * toggled by device count.
     */
    private RelativeLayout rlTwo, rlThree;

    /**
     * Switch icons whose image reflects on/off state and whose click sends a control command. Slot
     * one's icon is also hidden or shown per device type in showView.
     */
    private ImageButton ibOne, ibTwo, ibThree;
    /**
     * Buttons laid over each slot that open the edit screen for that slot's device.
     */
    private Button btOne, btTwo, btThree;


    public NotEditViewItem(Context context) {
        this(context, null);
    }

    public NotEditViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors funnel here, so inflation and view lookup happen once whether the
     * view is built in code or from XML.
     */
    public NotEditViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with a null root and then adds the result as a child, so the XML root's own layout_
     * parameters are not applied; the lint warning about that is suppressed. findView must run
     * after addView's inflation because every lookup searches the inflated tree.
     */
    @SuppressLint("InflateParams")
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.not_edit_item, null, false);
        addView(view);
        findView(view);
    }

    /**
     * Caches each child view in a field once so later updates avoid repeated lookups. findViewById
     * returns null for an id not in the inflated layout, which would surface as a
     * NullPointerException at first use.
     */
    private void findView(View view) {
        tvOneName = (TextView) view.findViewById(R.id.tv_child_one_name);  //一孩名称
        tvTwoName = (TextView) view.findViewById(R.id.tv_child_two_name);  //二孩名称
        tvThreeName = (TextView) view.findViewById(R.id.tv_child_three_name); //三孩名称
        tvType = (TextView) view.findViewById(R.id.tv_device_type);                    //一孩按键类型(2键开或三键开...)
        tvOneState = (TextView) view.findViewById(R.id.tv_child_one_state);   //一键开关状态

        tvTwoState = (TextView) view.findViewById(R.id.tv_child_two_state);	//二键开关状态
        tvThreeState = (TextView) view.findViewById(R.id.tv_child_three_state);	//三键开关状态

        lineType = (ImageView) view.findViewById(R.id.line_1);    //标示一孩按键类型的竖直imageview


        rlTwo = (RelativeLayout) view.findViewById(R.id.rl_child_two);  //二孩RelativeLayout
        rlThree = (RelativeLayout) view.findViewById(R.id.rl_child_three); //三孩RelativeLayout

        ibOne = (ImageButton) view.findViewById(R.id.img_choild_one_switch); //一孩开关状态图标
        ibTwo = (ImageButton) view.findViewById(R.id.img_choild_two_switch);	//二孩开关状态图标
        ibThree = (ImageButton) view.findViewById(R.id.img_choild_three_switch); //三孩开关状态图标

        btOne = (Button) view.findViewById(R.id.bt_child_one_click); //一孩RelativeLayout中的按键(可点击图标和设备名称等 详见xml文件)
        btTwo = (Button) view.findViewById(R.id.bt_child_two_click);	//二孩RelativeLayout中的按键
        btThree = (Button) view.findViewById(R.id.bt_child_three_click); //三孩中RelativeLayout中的按键

        imgLogoOne = (ImageView) view.findViewById(R.id.img_child_one_logo); //一孩中的Logo
        imgLogoTwo = (ImageView) view.findViewById(R.id.img_child_two_logo);	//二孩中的Logo
        imgLogoThree = (ImageView) view.findViewById(R.id.img_child_three_logo); //三孩中的Logo

    }

    /**
     * Fills the row from one to three devices, such as the key channels of a multi-gang switch. A
     * null or empty list throws RuntimeException. flag and deviceKey are reset first because
     * showView's two-device path relies on them starting clear for this fill.
     */
    public void changeDevicesList(List<Devices> device) {
        if (device != null && device.size() > 0) {
            flag = false;
            deviceKey = 0;
            // Slot visibility and the first listeners follow list order: device 0 goes to slot
            // one, device 1 to slot two and device 2 to slot three. A list longer than three
            // matches no case, so visibility and listeners stay as the previous call left them.
            switch (device.size()) {
                case 1:
                    //控制第一个设备控制
                    rlTwo.setVisibility(View.GONE);
                    rlThree.setVisibility(View.GONE);
                    setClickOne(device.get(0));
                    break;
                case 2:
                    rlTwo.setVisibility(View.VISIBLE);
                    rlThree.setVisibility(View.GONE);
                    //控制第一个设备控制
                    setClickOne(device.get(0));
                    setClickTwo(device.get(1));
                    break;
                case 3:
                    // Only the three-device case forces slot one's switch visible here; for other
                    // counts showView decides it per type.
                    ibOne.setVisibility(VISIBLE);
                    rlTwo.setVisibility(View.VISIBLE);
                    rlThree.setVisibility(View.VISIBLE);
                    setClickOne(device.get(0));
                    setClickTwo(device.get(1));
                    setClickThree(device.get(2));
                    break;

            }
            // showView runs after all setClick calls because for multi-key types it may rebind a
            // slot to the device with the matching key. Example for type 19 with keys [2, 1]: the
            // switch above binds slot one to key 2 and slot two to key 1. showView then moves key
            // 2 to slot two and key 1 to slot one, so labels and listeners end up in key order.
            // The i < 3 bound keeps extra devices from touching the row.
            for (int i = 0; i < device.size() && i < 3; i++) {
                showView(device.get(i), device.size());
            }
        } else {
            throw new RuntimeException("未编辑设备为null");
        }


    }

    // 传递单联开关设备
    public void changeDevicesList(final Devices device) {
        if (device != null) {
            flag = false;
            deviceKey = 0;
            rlTwo.setVisibility(View.GONE);
            rlThree.setVisibility(View.GONE);
            //控制第一个设备控制
            setClickOne(device);
            showView(device, 1);
        } else {
            throw new RuntimeException("未编辑设备为null");
        }

    }


    /**
     * Binds slot one to the given device: its state icon and text, its switch action and its edit
     * button. Power is read straight from the device. "on" or "open" shows the on icon, and any
     * other value, including null, shows off, since the literal-first equals calls never
     * dereference it. Calling this again replaces both listeners, which showView relies on to
     * rebind slot one.
     */
    private void setClickOne(final Devices device) {
        // 根据设备的状态显示相应的图标
        if (!"on".equals(device.getPower()) && !"open".equals(device.getPower())) {
            ibOne.setImageResource(R.drawable.switch_off_72_selector);
            tvOneState.setText(context.getString(R.string.closed));
        } else {
            ibOne.setImageResource(R.drawable.switch_on_72_selector);
            tvOneState.setText(context.getString(R.string.opend));
        }
        // 点击设备图标，根据设备的状态切换
        ibOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A smartlock_hl device gets an "on" command followed at once by "off", as two
                // separate sends with no wait between them. A repeater is only ever sent "on". All
                // other devices get the action DevicesUtils.getSwitchAction picks for them.
                if ("smartlock_hl".equals(device.getDevClassType())) {
                    DataSendToServer.sendToZigbeeCoordin(
                            JsonCommand.getInstance().controllDevice(device,
                                    "on", 0));
                    DataSendToServer.sendToZigbeeCoordin(
                            JsonCommand.getInstance().controllDevice(device,
                                    "off", 0));
                } else if ("repeater".equals(device.getDevClassType())) {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(device, "on", 0));
                } else {
                    DataSendToServer.sendToZigbeeCoordin(
                            JsonCommand.getInstance().controllDevice(device,
                                    DevicesUtils.getSwitchAction(device), 0));
                }
            }
        });
        // 点击设备按键进入该设备编辑界面
        btOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (device != null) {
                    Intent intent = new Intent();
                    // Devices for which DevicesUtils.isDefendDevices is true open
                    // ProbeEditActivity, and all others open DeviceEditActivity. Only this slot
                    // adds type "add" to the extras; slots two and three pass the device alone.
                    if (DevicesUtils.isDefendDevices(device)) {
                        intent.setClass(context, ProbeEditActivity.class);
                    } else {
                        intent.setClass(context, DeviceEditActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("devices", device);
                    bundle.putString("type", "add");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Unlike slot one, state is read from the nested dev_state object rather than the device's own
     * power value. The switch always sends DevicesUtils.getSwitchAction, with no class-type
     * special cases.
     */
    private void setClickTwo(final Devices device) {
        // With no dev_state the slot is shown as off, and both listeners are still bound.
        if (device.getDev_state() == null || (!"on".equals(device.getDev_state().getPower()) && !"open".equals(device.getDev_state().getPower()))) {
            ibTwo.setImageResource(R.drawable.switch_off_72_selector);
            tvTwoState.setText(context.getString(R.string.closed));
        } else {
            ibTwo.setImageResource(R.drawable.switch_on_72_selector);
            tvTwoState.setText(context.getString(R.string.opend));
        }            // 点击设备图标 根据设备的状态切换
        ibTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                        .controllDevice(device, DevicesUtils.getSwitchAction(device), 0));
            }
        });
        // Always opens DeviceEditActivity, even for a device that slot one would route to
        // ProbeEditActivity.
        btTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (device != null) {
                    Intent intent = new Intent(context, DeviceEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("devices", device);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * As in slot two, a missing dev_state here still binds both listeners and simply shows the
     * slot as off.
     */
    private void setClickThree(final Devices device) {
        // Same on/off rule as slot two, written as the positive test: the on icon appears only
        // when dev_state exists and its power is "on" or "open".
        if (device.getDev_state() != null && ("on".equals(device.getDev_state().getPower()) || "open".equals(device.getDev_state()
                .getPower()))) {
            ibThree.setImageResource(R.drawable.switch_on_72_selector);
            tvThreeState.setText(context.getString(R.string.opend));
        } else {
            ibThree.setImageResource(R.drawable.switch_off_72_selector);
            tvThreeState.setText(context.getString(R.string.closed));
        }
        // 点击设备开关图标 设备状态切换
        ibThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                        .controllDevice(device, DevicesUtils.getSwitchAction(device), 0));
            }
        });
        //点击进入设备详情界面
        btThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (device != null) {
                    Intent intent = new Intent(context, DeviceEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("devices", device);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Hides the key-type caption and its divider together. Every type except 19, 20 and 35 calls
     * this, so a caption left by a multi-key device in an earlier fill does not remain.
     */
    private void goneTvType() {
        tvType.setVisibility(View.GONE);
        lineType.setVisibility(View.GONE);
    }

    /**
     * Shows the caption and divider. Only the multi-key switch types 19, 35 and 20 call this, and
     * each sets the caption text right after.
     */
    private void visibleTvType() {
        tvType.setVisibility(View.VISIBLE);
        lineType.setVisibility(View.VISIBLE);
    }

    /**
     * Sets labels, logos and switch visibility for one device from its dev_uptype. count is the
     * number of devices in the current fill, and only types 19, 35 and 20 read it to decide which
     * slot a device lands in. Every other type writes only slot one, so with several devices each
     * later call overwrites slot one again. Text comes from string resources, except for types 60,
     * 61 and 65, which show the device's own name.
     */
    private void showView( Devices device, int count) {
        switch (device.getDev_uptype()) {
            case 160:  // 安防红外探测器
            case 161:  // 安防门磁探测器
            case 162:  // 安防烟雾感应器
            case 163:  // 安防可燃气感应器
            case 164:  // 安防一氧化碳传感器
            case 165:  // 安防湿度传感器
            case 166:  // 安防水浸感应传感
            case 167:  // SOS
                // INVISIBLE keeps the switch's space in the layout, while GONE (used for types
                // such as 14, 181 and 182) removes it, so the two choices change how the row is
                // laid out.
                ibOne.setVisibility(View.INVISIBLE);  // 隐藏开关按钮
                goneTvType();
                // The name comes from the sensor type, not from the device's stored name.
                tvOneName.setText(getDefendDevicesDefaultName(device));
                imgLogoOne.setImageResource(R.drawable.alert_default);
                tvOneState.setText("");
                break;
            case 14: // 音箱
                goneTvType();
                // The switch is hidden with GONE yet still given the on image, and the state text
                // is hidden too, so a speaker row shows only logo and name.
                ibOne.setVisibility(View.GONE);
                ibOne.setImageResource(R.drawable.switch_on_72_selector);
                tvOneState.setVisibility(View.GONE);
                imgLogoOne.setImageResource(R.drawable.shebei_music_on);
                tvOneName.setText(context.getString(R.string.coordin_xz_speaker));
                break;
            case 18: //一键开关
                goneTvType();
                tvOneState.setVisibility(View.VISIBLE);
                tvOneName.setText(context.getString(R.string.onekeyswitch));
                imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                ibOne.setVisibility(View.VISIBLE);
                break;
            case 19: //两建开关
                visibleTvType();
                tvOneState.setVisibility(View.VISIBLE);
                tvType.setText(context.getString(R.string.twokeyswitch));
                // With count 1 the device fills slot one and is labelled by its own dev_key, 1 or
                // 2. Any other key leaves the previous name in place.
                if (count == 1) {
                    imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                    ibOne.setVisibility(View.VISIBLE);
                    if (device.getDev_key() == 1) {
                        tvOneName.setText(context.getString(R.string.keyone));
                    } else if (device.getDev_key() == 2) {  //二键开通道二状态
                        tvOneName.setText(context.getString(R.string.keytwo));
                    }

                } else {
                    // With two or more devices, key 1 rebinds slot one and key 2 rebinds slot two
                    // through setClickOne and setClickTwo. This replaces the listeners
                    // changeDevicesList bound by list order. Keys other than 1 or 2 change nothing
                    // here.
                    if (device.getDev_key() == 1) {
                        setClickOne(device);
                        ibOne.setVisibility(View.VISIBLE);
                        imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                        tvOneName.setText(context.getString(R.string.keyone));
                    } else if (device.getDev_key() == 2) {
                        imgLogoTwo.setImageResource(R.drawable.shebei_light_on);
                        tvTwoName.setText(context.getString(R.string.keytwo));

                        ibTwo.setVisibility(View.VISIBLE);
                        setClickTwo(device);
                    }
                }
                break;
            // Same slot logic as type 19; only the caption text differs.
            case 35: //两建调光开关
                visibleTvType();
                tvOneState.setVisibility(View.VISIBLE);
                tvType.setText(context.getString(R.string.dimmertwokeyswitch));
                if (count == 1) {
                    imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                    ibOne.setVisibility(View.VISIBLE);
                    if (device.getDev_key() == 1) {
                        tvOneName.setText(context.getString(R.string.keyone));
                    } else if (device.getDev_key() == 2) {
                        tvOneName.setText(context.getString(R.string.keytwo));
                    }

                } else {
                    if (device.getDev_key() == 1) {
                        setClickOne(device);
                        ibOne.setVisibility(View.VISIBLE);
                        imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                        tvOneName.setText(context.getString(R.string.keyone));
                    } else if (device.getDev_key() == 2) {
                        imgLogoTwo.setImageResource(R.drawable.shebei_light_on);
                        tvTwoName.setText(context.getString(R.string.keytwo));

                        ibTwo.setVisibility(View.VISIBLE);
                        setClickTwo(device);
                    }
                }
                break;
            case 20: //三键开关
                visibleTvType();
                tvOneState.setVisibility(View.VISIBLE);
                tvType.setText(context.getString(R.string.threekeyswitch));
                // With count 1 any of the three keys maps onto slot one by name only, and the
                // listeners stay as the caller bound them.
                if (count == 1) {
                    ibOne.setVisibility(View.VISIBLE);
                    imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                    if (device.getDev_key() == 1) {
                        tvOneName.setText(context.getString(R.string.keyone));
                    } else if (device.getDev_key() == 2) {
                        tvOneName.setText(context.getString(R.string.keytwo));
                    } else if (device.getDev_key() == 3) {
                        tvOneName.setText(context.getString(R.string.keythree));
                    }
                } else {
                    // With two devices, slots follow arrival order instead of key number. The
                    // first device seen stores its key in deviceKey; any device whose key equals
                    // it is written to slot one, and the others to slot two. Example with keys [3,
                    // 1]: deviceKey becomes 3, key 3 goes to slot one as keythree, and key 1 goes
                    // to slot two as keyone. No listener is rebound here, so the list-order
                    // binding from changeDevicesList matches these labels.
                    if (count == 2) {  //判断两联逻辑
                        ibOne.setVisibility(View.VISIBLE);
                        // flag is cleared at the start of each fill, so only the first device of
                        // that fill sets deviceKey. Two devices with the same key would therefore
                        // both write slot one.
                        if (!flag) {
                            this.deviceKey = device.getDev_key();
                            flag = true;
                        }
                        if (device.getDev_key() == 1) {
                            if (this.deviceKey == device.getDev_key()) {
                                tvOneName.setText(context.getString(R.string.keyone));
                                imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                            } else {
                                tvTwoName.setText(context.getString(R.string.keyone));
                                imgLogoTwo.setImageResource(R.drawable.shebei_light_on);
                            }
                        } else if (device.getDev_key() == 2) {
                            if (this.deviceKey == device.getDev_key()) {
                                tvOneName.setText(context.getString(R.string.keytwo));
                                imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                            } else {
                                tvTwoName.setText(context.getString(R.string.keytwo));
                                imgLogoTwo.setImageResource(R.drawable.shebei_light_on);
                            }
                        } else if (device.getDev_key() == 3) {
                            if (this.deviceKey == device.getDev_key()) {
                                tvOneName.setText(context.getString(R.string.keythree));
                                imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                            } else {
                                tvTwoName.setText(context.getString(R.string.keythree));
                                imgLogoTwo.setImageResource(R.drawable.shebei_light_on);
                            }
                        }
                    } // 判断三联逻辑
                    else if (count == 3) {
                        if (device.getDev_key() == 1) {
                            setClickOne(device);
                            tvOneName.setText(context.getString(R.string.keyone));
                            imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                        } else if (device.getDev_key() == 2) {
                            setClickTwo(device);
                            tvTwoName.setText(context.getString(R.string.keytwo));
                            imgLogoTwo.setImageResource(R.drawable.shebei_light_on);
                        } else if (device.getDev_key() == 3) {
                            setClickThree(device);
                            // Slot one's switch was already made visible by changeDevicesList's
                            // three-device case; slot three's is set here.
                            ibThree.setVisibility(View.VISIBLE);
                            imgLogoThree.setImageResource(R.drawable.shebei_light_on);
                            tvThreeName.setText(context.getString(R.string.keythree));
                        }
                    }
                }
                break;
            case 21: // 可调节灯
                goneTvType();
                ibOne.setVisibility(View.VISIBLE);
                ibOne.setVisibility(View.VISIBLE);
                tvOneState.setVisibility(View.VISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_light_on);
                tvOneName.setText(context.getString(R.string.dimmer));
                break;
            case 22: // 窗帘
                goneTvType();
                ibOne.setVisibility(View.VISIBLE);
                tvOneState.setVisibility(View.VISIBLE);
                tvOneName.setText(context.getString(R.string.curtaincontrol));
                imgLogoOne.setImageResource(R.drawable.shebei_curtain_open);
                break;
            case 23: // 智能插座
                ibOne.setVisibility(View.VISIBLE);
                goneTvType();
                tvOneState.setVisibility(View.VISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_socket_on);
                tvOneName.setText(context.getString(R.string.smartsocket));
                break;
            case 24: // 温控器
            case 64: // 温控器
                goneTvType();
                ibOne.setVisibility(View.VISIBLE);
                tvOneState.setVisibility(View.VISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_thermostat_on);
                tvOneName.setText(context.getString(R.string.wenkongqi));
                break;
            case 32:  // zigbee转485模块
                ibOne.setVisibility(View.INVISIBLE);
                goneTvType();
                tvOneState.setVisibility(View.GONE);
                imgLogoOne.setImageResource(R.drawable.shebei_module_s);
                tvOneName.setText(context.getString(R.string.zigbee2485));
                break;
            case 63: // 红外中继器
                ibOne.setVisibility(View.INVISIBLE);
                goneTvType();
                tvOneState.setVisibility(View.GONE);
                imgLogoOne.setImageResource(R.drawable.repeater_small);
                tvOneName.setText(context.getString(R.string.infrared));
                break;
            case 37://色温灯
                goneTvType();
                ibOne.setVisibility(View.VISIBLE);
                // Types 14, 36, 26, 37 and a repeater under type 27 force the on image. This
                // replaces the state-based image setClickOne set just before, so the icon no
                // longer tracks power for these types.
                ibOne.setImageResource(R.drawable.switch_on_72_selector);
                tvOneState.setVisibility(View.VISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_dimmer_on);
                tvOneName.setText(context.getString(R.string.color_temp_light_d));
                break;
            case 36: // 解锁面板
                goneTvType();
                ibOne.setVisibility(View.VISIBLE);
                ibOne.setImageResource(R.drawable.switch_on_72_selector);
                tvOneState.setVisibility(View.GONE);
                imgLogoOne.setImageResource(R.drawable.shebei_switch_panel);
                tvOneName.setText(context.getString(R.string.unlock_panel));
                break;
            case 34:  // 空气净化器
                ibOne.setVisibility(View.INVISIBLE);
                goneTvType();
                tvOneState.setVisibility(View.GONE);
                imgLogoOne.setImageResource(R.drawable.shebei_air_purifier_on);
                tvOneName.setText(context.getString(R.string.air_purifier));
                break;
            case 185://智能门锁
                goneTvType();
                ibOne.setVisibility(View.INVISIBLE);
                tvOneState.setText("");
                tvOneName.setText(context.getString(R.string.lock));
                imgLogoOne.setImageResource(R.drawable.shebei_lock_on);
                break;
            // Same display as type 185: no switch, cleared state text, lock name and lock icon.
            case 176:
            case 183:
                goneTvType();
                ibOne.setVisibility(View.INVISIBLE);
                tvOneState.setText("");
                tvOneName.setText(context.getString(R.string.lock));
                imgLogoOne.setImageResource(R.drawable.shebei_lock_on);
                break;
            case 177: //智能晾衣架
                goneTvType();
                ibOne.setVisibility(View.INVISIBLE);
                tvOneState.setText("");
                tvOneName.setText(context.getString(R.string.liangyijia));
                imgLogoOne.setImageResource(R.drawable.shebei_clothes_drying_open);
                break;

            case 181: //窗帘子设备
                ibOne.setVisibility(View.GONE);
                goneTvType();
                tvOneState.setVisibility(View.GONE);
                imgLogoOne.setImageResource(R.drawable.shebei_curtain_open);
                tvOneName.setText(context.getString(R.string.curtain));
                break;
            case 182: //窗帘面板
                ibOne.setVisibility(View.GONE);
                goneTvType();
                tvOneState.setVisibility(View.GONE);
                imgLogoOne.setImageResource(R.drawable.shebei_curtain_panel_s);
                tvOneName.setText(context.getString(R.string.curtain_panel));
                break;
            case 28: // LED灯带
                goneTvType();
                ibOne.setVisibility(View.VISIBLE);
                tvOneState.setText("");
                tvOneName.setText(context.getString(R.string.light_led));
                imgLogoOne.setImageResource(R.drawable.shebei_led_light_on);
                break;
            case 29:
            case 66:
                ibOne.setVisibility(View.VISIBLE);
                goneTvType();
                tvOneState.setVisibility(View.VISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_fresh_air_system_on);
                tvOneName.setText(context.getString(R.string.new_trend_sys));
                break;
            case 30://阀门控制器
                ibOne.setVisibility(View.VISIBLE);
                goneTvType();
                tvOneState.setVisibility(View.VISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_manipulator_s);
                tvOneName.setText(context.getString(R.string.valve_controller));
                break;
            case 33://空气检测
                ibOne.setVisibility(View.INVISIBLE);
                goneTvType();
                tvOneState.setVisibility(View.GONE);
                imgLogoOne.setImageResource(R.drawable.shebei_coordin_ha_on);
                tvOneName.setText(context.getString(R.string.air_detect_sj));
                break;
            // Types 60, 61 and 65 show the name stored on the device rather than a fixed string,
            // and 61 and 65 share the same icon.
            case 60:
                goneTvType();
                imgLogoOne.setImageResource(R.drawable.shebei_aqms_on);
                tvOneName.setText(
                        device.getDevicesName());
                ibOne.setVisibility(View.INVISIBLE);
                break;
            case 61:
                goneTvType();
                imgLogoOne.setImageResource(R.drawable.shebei_centralair_on);
                tvOneName.setText(
                        device.getDevicesName());
                ibOne.setVisibility(View.INVISIBLE);
                break;
            case 65:
                goneTvType();
                imgLogoOne.setImageResource(R.drawable.shebei_centralair_on);
                tvOneName.setText(
                        device.getDevicesName());
                ibOne.setVisibility(View.INVISIBLE);
                break;

            case 26: {
                goneTvType();
                imgLogoOne.setImageResource(R.drawable.shebei_scene_panel_on);
                tvOneName.setText(context.getString(R.string.panel));
                ibOne.setVisibility(View.VISIBLE);
                ibOne.setImageResource(R.drawable.switch_on_72_selector);
                tvOneState.setVisibility(View.GONE);
            }
            break;
            // Infrared-forwarded devices are told apart by class type. Only a repeater keeps a
            // visible switch, which setClickOne makes send "on". tv, aircondition, dvb, dvd and
            // amplifier get their own names and logos, with dvb and dvd sharing the stb name. Any
            // other class falls back to a generic infrared device label.
            case 27: {
                //智能红外转发
                if ("repeater".equals(device
                        .getDevClassType())) {
                    ibOne.setVisibility(View.VISIBLE);
                    ibOne.setImageResource(R.drawable.switch_on_72_selector);
                } else {
                    ibOne.setVisibility(View.INVISIBLE);
                }
                goneTvType();
                tvOneState.setText("");
                if ("tv".equals(device
                        .getDevClassType())) {
                    tvOneName.setText(context.getString(R.string.tv));
                    imgLogoOne.setImageResource(R.drawable.shebei_tv_on);
                } else if ("aircondition".equals(device
                        .getDevClassType())) {
                    tvOneName.setText(context
                            .getString(R.string.aircondition));
                    imgLogoOne
                            .setImageResource(R.drawable.shebei_aircondition_on);
                } else if ("dvb".equals(device
                        .getDevClassType())) {
                    tvOneName.setText(context.getString(R.string.stb));
                    imgLogoOne.setImageResource(R.drawable.shebei_dvb_on);
                } else if ("dvd".equals(device
                        .getDevClassType())) {
                    tvOneName.setText(context.getString(R.string.stb));
                    imgLogoOne.setImageResource(R.drawable.shebei_dvd_on);
                } else if ("amplifier".equals(device
                        .getDevClassType())) {
                    tvOneName.setText(context.getString(R.string.gongfang));
                    imgLogoOne
                            .setImageResource(R.drawable.shebei_amplifier_on);
                } else {
                    tvOneName.setText(context.getString(R.string.infrared_device));
                    imgLogoOne.setImageResource(R.drawable.shebei_repeater_on);
                }
            }
            break;
            // Unlike lock types 176, 183 and 185, these keep slot one's switch visible. Its tap
            // goes through setClickOne's general path unless the class type is smartlock_hl.
            case 179: //智能门锁
            case 180: //智能门锁

            {
                goneTvType();
                ibOne.setVisibility(View.VISIBLE);
                tvOneState.setText("");
                tvOneName.setText(context.getString(R.string.lock));
                imgLogoOne.setImageResource(R.drawable.shebei_lock_on);
            }
            break;
            // Appliance types 225 to 231 hide the switch and show a fixed name and icon, and they
            // leave tvOneState as an earlier step set it.
            case 228: //灶具
            {
                goneTvType();
                tvOneName.setText(context.getString(R.string.gas_stove));
                ibOne.setVisibility(View.INVISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_gas_stove_on);
            }
            break;
            case 227: //油烟机
            {
                goneTvType();
                tvOneName.setText(context.getString(R.string.rang_hood));
                ibOne.setVisibility(View.INVISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_range_hood_on);
            }
            break;
            case 226: //电热水器
            {
                goneTvType();
                tvOneName.setText(context.getString(R.string.ele_water_heater));
                ibOne.setVisibility(View.INVISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_ele_water_heater_on);
            }
            break;
            case 225: //燃气热水器
            {
                goneTvType();
                tvOneName.setText(context.getString(R.string.gas_water_heater));
                ibOne.setVisibility(View.INVISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_gas_water_heater_on);
            }
            break;
            case 230: //消毒柜
            {
                goneTvType();
                tvOneName.setText(context.getString(R.string.disinfection_cabinet));
                ibOne.setVisibility(View.INVISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_sterilizer_on);
            }
            break;
            case 231: //蒸烤箱
            {
                goneTvType();
                tvOneName.setText(context.getString(R.string.steam_oven));
                ibOne.setVisibility(View.INVISIBLE);
                imgLogoOne.setImageResource(R.drawable.shebei_steam_oven_on);
            }
            break;
            // Any type not listed above shows a generic icon and unrecognized-device label with
            // the switch hidden.
            default:
                goneTvType();
                imgLogoOne.setImageResource(R.drawable.epuiment_set);
                tvOneName.setText(context.getString(R.string.unrecognized_device));
                ibOne.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Maps security sensor types 160 to 167 to a default name string. showView calls it only from
     * its 160 to 167 branch, so the sensor_device fallback is not reached from this class.
     */
    private String getDefendDevicesDefaultName(Devices dev) {
        String deviceName;
        switch (dev.getDev_uptype()) {
            case 160: // 安防红外探测器
                deviceName = context.getString(R.string.human_red_device);
                break;
            case 161: // 安防门磁探测器
                deviceName = context.getString(R.string.door_sensor);
                break;
            case 162: // 安防烟雾感应器
                deviceName = context.getString(R.string.smoke_sensor);
                break;
            case 163: // 安防可燃气感应器
                deviceName = context.getString(R.string.gas_sensor);
                break;
            case 164: // 安防一氧化碳传感器
                deviceName = context.getString(R.string.co_sensor);
                break;
            case 165: // 安防湿度传感器
                deviceName = context.getString(R.string.humidity_sensor);
                break;
            case 166: // 安防水浸感应传感
                deviceName = context.getString(R.string.water_sensor);
                break;
            case 167: // SOS
                deviceName = context.getString(R.string.sos_sensor);
                break;
            default:
                deviceName = context.getString(R.string.sensor_device);
                break;
        }
        return deviceName;
    }


}
