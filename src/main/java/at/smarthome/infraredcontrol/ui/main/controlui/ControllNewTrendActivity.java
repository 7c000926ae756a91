/*
 * Shows a device's power state and which of three wind speeds it runs at, and sends power and
 * wind-speed commands for it. The device arrives as an intent extra. On start the screen sends a
 * state query and draws the copy it was given. onDataCallback then replaces or patches the shared
 * device field from incoming JSON and redraws through updateUI. Button clicks go through
 * controlDevice, which sends a command and leaves the screen unchanged until a reply comes back
 * through the callback. findView must run before init, because init sets the title and calls
 * updateUI, and both write to the bound views.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import org.json.JSONObject;

/**
 * Receives server messages through the base class's onDataCallback hook and handles its own clicks
 * as the OnClickListener for every control.
 */
public class ControllNewTrendActivity extends ATActivityBase implements View.OnClickListener {

    private TextView tvName, tvState,titleTv;
    private ImageView imgMode;
    private Button btWeak, btMiddle, btStrong;
    private ImageButton ibSwitch;
    private View line1, line2, line3;
    private DeviceCountDao dao;
    private SuperDevice device;
    /**
     * Both friend fields are read once, when the activity is constructed, so a later change to the
     * app's current device friend is not seen here. myFriend picks the class used to parse state
     * replies. friend gates control replies and is passed to the dao.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
    private FriendInfo friend= BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_new_trend_layout);
        findView();
        init();
        setListener();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window) {
        // Overrides the base class's status bar hook. The annotation limits it to API 21 and up,
        // where Window.setStatusBarColor exists.
        window.setStatusBarColor(Color.parseColor("#0DC0B0"));
    }


    private void findView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvState = (TextView) findViewById(R.id.tvstate);
        imgMode = (ImageView) findViewById(R.id.img_wind_mode);
        btWeak = (Button) findViewById(R.id.bt_weak_wind);
        btMiddle = (Button) findViewById(R.id.bt_middle_wind);
        btStrong = (Button) findViewById(R.id.bt_strong_wind);
        ibSwitch = (ImageButton) findViewById(R.id.imgswitch);
        titleTv = (TextView) findViewById(R.id.tv_title);
        line1 = (View) findViewById(R.id.line1);
        line2 = (View) findViewById(R.id.line2);
        line3 = (View) findViewById(R.id.line3);

    }

    private void init() {
        // With no "devices" extra the activity finishes and returns early. In that case dao is
        // never created and no state query is sent.
        device = getIntent().getParcelableExtra("devices");

        if (device == null) {
            finish();
            return;
        }
        titleTv.setText(device.getDevicesName());
        dao = new DeviceCountDao(this);
        // The query goes out before the first draw. The reply arrives later in onDataCallback and
        // replaces the intent's copy, so the first draw only shows whatever state the caller
        // passed in.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(device));
        updateUI();
    }

    private void setListener() {
        btWeak.setOnClickListener(this);
        btMiddle.setOnClickListener(this);
        btStrong.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        findViewById(R.id.control_curtain_imv_back).setOnClickListener(this);
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // Starts as an empty string rather than null, so the equals check below works when the
            // message has no "cmd" key.
            String cmd = "";

            if (data.has("cmd")) {
                cmd = data.getString("cmd");
            }
            // A dev_report envelope is unwrapped to its "data" object only when it comes from the
            // current target account and is about this device. Other reports are dropped. Messages
            // without this envelope are parsed as they are.
            if (cmd.equals("dev_report") && data.has("from_username") && data.has("data")) {
                if (!data.getString("from_username").equals(SocketServer.getTargetAccount())) {
                    return;
                }
                data = data.getJSONObject("data");
                if (!device.getDevicesName().equals(data.getString("device_name"))) {
                    return;
                }
            }

            // BackBase is parsed only to read command and msg_type, which pick one of the three
            // branches below. A message that matches none of them is ignored.
            BackBase back = gson.fromJson(data.toString(), BackBase.class);
            if ("up".equals(back.getCommand()) && "device_state_info".equals(back.getMsg_type())) {
                Logger.json(data.toString());
                // The whole JSON becomes a new Devices or MyDevices object, depending on the
                // friend, and that object replaces device. The new device holds only what this
                // reply carries.
                if (EquipmentUtils.isZB(myFriend)) {
                    Devices  dev= gson.fromJson(data.toString(), Devices.class);
                    device=dev;
                }else{
                    MyDevices  myDevices= gson.fromJson(data.toString(), MyDevices.class);
                    device=myDevices;
                }
                updateUI();
            }else if ("query".equals(back.getCommand()) && "device_state_info".equals(back.getMsg_type())) {
                if (EquipmentUtils.isZB(myFriend)) {
                    Devices dev = gson.fromJson(data.toString(), Devices.class);
                    device = dev;
                } else {
                    MyDevices myDevices = gson.fromJson(data.toString(), MyDevices.class);
                    device = myDevices;
                }
                updateUI();

            }else if ("device_control".equals(back.getMsg_type()) && "control".equals(back.getCommand())) {
                // A control reply only patches dev_state in place. That happens only when friend
                // passes isZB, the reply has "dev_state" and the current device is a Devices.
                // Otherwise the screen keeps its old state.
                if (EquipmentUtils.isZB(friend)) {
                    if (data.has("dev_state")) {
                        JSONObject dev_stateJson = data.getJSONObject("dev_state");
                        Dev_state dev_state = gson.fromJson(dev_stateJson.toString(), Dev_state.class);
                        if (device != null && device instanceof Devices) {
                            ((Devices) device).setDev_state(dev_state);
                            updateUI();
                        }
                    }
                }
            }


        } catch (Exception e) {
            // Any JSON or parse failure is logged and the message is dropped. If the failure comes
            // before updateUI, the screen is not redrawn.
            Logger.e(e, "新风系统--> ");
        }
    }

    private void controlDevice(String action) {
        if (device != null) {
            // The device is stored through the dao with the friend's account before each command
            // is sent.
            dao.addOrUpdate(device, friend.getFriend());
            // The third argument is always 0 for every action sent from this screen. The command's
            // outcome is not drawn here; it comes back through onDataCallback.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlDevice(device, action, 0));
        }
    }

    private void updateUI() {
        // With no state object nothing is redrawn, so the views keep whatever they showed before.
        SuperState superState = device.getMyState();
        if (superState != null) {
            Resources res = getResources();
            // Only the exact string "on" counts as powered. Null or any other value shows the
            // closed icon and text.
            if ("on".equals(device.getPower())) {
                ibSwitch.setImageResource(R.drawable.open_switch_button_selector);
                tvState.setText(R.string.opend);
            } else {
                ibSwitch.setImageResource(R.drawable.close_switch_button_selector);
                tvState.setText(R.string.closed);
            }


            // Only three values are recognised. Any other value, null included, leaves the
            // indicator lines, buttons, mode image and name as they were.
            String wind = superState.getWind_speed();

            Log.e("xhc","wind_speed--> " + wind);
            // Each branch shows just one indicator line, gives the selected button its "_c" icon
            // and teal text, and gives the other two their "_n" icons and grey text. For example,
            // "wind_speed_middle" shows line2, highlights btMiddle and sets the mode image to the
            // medium icon.
            if ("wind_speed_low".equals(wind)) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                btWeak.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_weak_c), null, null);
                btWeak.setTextColor(Color.parseColor("#009688"));
                btMiddle.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_midium_n), null, null);
                btMiddle.setTextColor(Color.parseColor("#757575"));
                btStrong.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_strong_n), null, null);
                btStrong.setTextColor(Color.parseColor("#757575"));
                imgMode.setImageResource(R.drawable.xinfeng_wind_weak_c);
                tvName.setText(R.string.breeze);

            } else if ("wind_speed_middle".equals(wind)) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                btWeak.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_weak_n), null, null);
                btWeak.setTextColor(Color.parseColor("#757575"));
                btMiddle.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_midium_c), null, null);
                btMiddle.setTextColor(Color.parseColor("#009688"));
                btStrong.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_strong_n), null, null);
                btStrong.setTextColor(Color.parseColor("#757575"));
                imgMode.setImageResource(R.drawable.xinfeng_wind_midium_c);
                tvName.setText(R.string.stroke);

            } else if ("wind_speed_height".equals(wind)) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                btWeak.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_weak_n), null, null);
                btWeak.setTextColor(Color.parseColor("#757575"));
                btMiddle.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_midium_n), null, null);
                btMiddle.setTextColor(Color.parseColor("#757575"));
                btStrong.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_strong_c), null, null);
                btStrong.setTextColor(Color.parseColor("#009688"));
                imgMode.setImageResource(R.drawable.xinfeng_wind_strong_c);
                tvName.setText(R.string.strong_strong);
            }

        }

    }

    @Override
    public void onClick(View view) {
        // resource ids are not constant in library modules, so no switch here
        int id = view.getId();
        // The action strings sent here are the same ones updateUI matches in wind_speed. So a
        // reported speed after a click highlights the button that was pressed.
        if (id == R.id.bt_weak_wind) {
            controlDevice("wind_speed_low");
        } else if (id == R.id.bt_middle_wind) {
            controlDevice("wind_speed_middle");
        } else if (id == R.id.bt_strong_wind) {
            controlDevice("wind_speed_height");
        } else if (id == R.id.imgswitch) {
            // The power action depends on the device's current state, as decided by DevicesUtils.
            // The device is not null-checked on this line; controlDevice checks it afterward.
            controlDevice(DevicesUtils.getSwitchAction(device));
        } else if (id == R.id.control_curtain_imv_back) {
            // The back arrow simply closes this screen.
            finish();
        }
    }
}
