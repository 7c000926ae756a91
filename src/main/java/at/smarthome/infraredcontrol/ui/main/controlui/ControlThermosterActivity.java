/*
 * Shows one thermostat device and sends control commands for it to the Zigbee coordinator through
 * DataSendToServer. On creation it reads the device from the intent, draws its last known state
 * and asks for a fresh state report. Seek bars, buttons and swipe-to-refresh turn user input into
 * temperature, humidity, mode, power or query commands. Server replies come back through
 * onDataCallback, which filters them to this device, replaces the shared devices field or its
 * dev_state, and redraws through updateUI. The temperature seek bar stores an offset from 17,
 * while the humidity bar holds the raw value.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.ATHelp;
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
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CircularSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlThermosterActivity extends ATActivityBase implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Current device shown on screen; it is replaced wholesale by each matching state report, so
     * it may hold a Devices or a MyDevices depending on the friend type.
     */
    private SuperDevice devices;
    private ImageView ivPower, ivModeHot, ivModeCool;
    private TextView tvPower, tvMode, tvTemperature, tvHumidity, tvTitle, tvSetTemp, tvModeHot, tvModeCool;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CircularSeekBar tempSeek, humiditySeek;
    /**
     * Taken once when the activity object is built; isZB checks and the dao owner key both read
     * it.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private DeviceCountDao dao;

    /**
     * Order matters: findViews fills the view fields that setListner attaches to, and init must
     * run last because updateUI writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_thermoster);
        findViews();
        setListner();
        init();
    }

    /**
     * Window.setStatusBarColor exists only from API 21; the lint suppression lets this override
     * build when the minimum API level is lower.
     */
    @SuppressLint("NewApi")
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#FF6696FB"));
    }

    /**
     * A missing device ends the activity at once, so later methods that use devices and dao are
     * not reached with them unset.
     */
    private void init() {
        devices = getIntent().getExtras().getParcelable("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
            return;
        }
        dao = new DeviceCountDao(this);
        updateUI();
        // Shows the parcelled state first, then requests a live one that arrives later through
        // onDataCallback.
        getData();
    }

    private void findViews() {
        tempSeek = (CircularSeekBar) findViewById(R.id.control_temp_tempseek);
        humiditySeek = (CircularSeekBar) findViewById(R.id.control_humidity_tempseek);

        ivPower = (ImageView) findViewById(R.id.bt_power);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);

        tvHumidity = (TextView) findViewById(R.id.tv_humidity);
        tvTemperature = (TextView) findViewById(R.id.tv_temprature);
        tvMode = (TextView) findViewById(R.id.tv_mode);
        tvPower = (TextView) findViewById(R.id.tv_power);
        ivModeHot = (ImageView) findViewById(R.id.img_hot);
        ivModeCool = (ImageView) findViewById(R.id.img_tv);
        tvModeHot = (TextView) findViewById(R.id.tv_dvd);
        tvModeCool = (TextView) findViewById(R.id.tv_tv);
        tvSetTemp = (TextView) findViewById(R.id.tv_temprature_set);

    }

    /**
     * Only the two temperature buttons, the two humidity buttons, the two mode rows, back and
     * power are wired; each goes through onClick.
     */
    private void setListner() {
        findViewById(R.id.control_temp_imv_back).setOnClickListener(this);
        findViewById(R.id.control_temp_imv_reduce).setOnClickListener(this);
        findViewById(R.id.control_temp_imv_add).setOnClickListener(this);
        findViewById(R.id.control_humidity_imv_add).setOnClickListener(this);
        findViewById(R.id.control_humidity_imv_reduce).setOnClickListener(this);
        findViewById(R.id.rl_dvd).setOnClickListener(this);
        findViewById(R.id.rl_tv).setOnClickListener(this);
        ivPower.setOnClickListener(this);

        tempSeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            // Commands go out only when the drag ends, not on every progress change, so a drag
            // sends one command.
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // Progress is an offset from 17 degrees, e.g. progress 8 gives 25.
                int nowProgress = (int) (seekBar.getProgress() + 17);
                tvSetTemp.setText(nowProgress + "");
                controllDevices("temperature", nowProgress);
            }
        });
        // Humidity progress is sent unchanged, with no offset.
        humiditySeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                int nowProgress = seekBar.getProgress();
                controllDevices("humidity", nowProgress);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

            }
        });
        // Places the thumb at 25 degrees (8 + 17) until updateUI applies the device's own set
        // temperature.
        tempSeek.setProgress(8);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.control_temp_imv_back) {
            finish();
        } else if (id == R.id.control_temp_imv_reduce) {
            // Progress is kept within 0..14, i.e. 17..31 degrees; at a limit the press sends
            // nothing.
            if (tempSeek.getProgress() > 0) {
                tempSeek.setProgress(tempSeek.getProgress() - 1);
                tvSetTemp.setText(tempSeek.getProgress() + 17 + "");
                // Reads progress again after setProgress so the label and the command both carry
                // the new value, e.g. from 10 down to 9 sends 26.
                controllDevices("temperature", tempSeek.getProgress() + 17);
            }
        } else if (id == R.id.control_temp_imv_add) {
            if (tempSeek.getProgress() < 14) {
                tempSeek.setProgress(tempSeek.getProgress() + 1);
                tvSetTemp.setText(tempSeek.getProgress() + 17 + "");
                controllDevices("temperature", tempSeek.getProgress() + 17);
            }
        } else if (id == R.id.control_humidity_imv_reduce) {
            if (humiditySeek.getProgress() > 0) {
                humiditySeek.setProgress(humiditySeek.getProgress() - 1);
                controllDevices("humidity", humiditySeek.getProgress());
            }
        } else if (id == R.id.control_humidity_imv_add) {
            // Humidity is kept within 0..100 and moves one step per press.
            if (humiditySeek.getProgress() < 100) {
                humiditySeek.setProgress(humiditySeek.getProgress() + 1);
                controllDevices("humidity", humiditySeek.getProgress());
            }
        } else if (id == R.id.rl_dvd) {
            controllDevices("mode_hot", 0);
        } else if (id == R.id.rl_tv) {
            controllDevices("mode_cool", 0);
        } else if (id == R.id.bt_power) {
            // Power skips controllDevices, so the press is not recorded in the dao; the action
            // name comes from DevicesUtils.getSwitchAction for the current device.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, DevicesUtils.getSwitchAction(devices), 0));
        }
    }

    /**
     * Messages without cmd, or with any cmd other than dev_report, skip the unwrapping below and
     * are parsed whole as a BackBase.
     */
    @Override
    public void onDataCallback(JSONObject dataObj) {
        super.onDataCallback(dataObj);
        try {
            String cmd = "";
            if (dataObj.has("cmd"))
                cmd = dataObj.getString("cmd");
            // A dev_report is accepted only from the current target account and for this device
            // name; its inner data object then replaces dataObj for all later parsing.
            if (cmd.equals("dev_report") && dataObj.has("from_username") && dataObj.has("data")) {
                if (!dataObj.getString("from_username").equals(SocketServer.getTargetAccount()))
                    return;
                dataObj = dataObj.getJSONObject("data");
                if (!devices.getDevicesName().equals(dataObj.getString("device_name")))
                    return;
            }

            // The parsed msg_type, command and result choose one branch: a state report, a control
            // reply, or a failure toast.
            BackBase backBase = gson.fromJson(dataObj.toString(), BackBase.class);
            if ("device_state_info".equals(backBase.getMsg_type()) && ("up".equals(backBase.getCommand())
                    || "query".equals(backBase.getCommand()))) {
                // The same JSON is parsed as Devices for Zigbee friends and as MyDevices
                // otherwise; both must match the current room and name before they replace
                // devices.
                if (EquipmentUtils.isZB(friend)) {
                    Devices dev = gson.fromJson(dataObj.toString(), Devices.class);
                    if (!devices.getRoomName().equals(dev.getRoom_name()) || !devices.getDevicesName().equals(dev.getDevicesName()))
                        return;
                    devices = dev;
                } else {
                    MyDevices dev = gson.fromJson(dataObj.toString(), MyDevices.class);
                    if (!devices.getRoomName().equals(dev.getRoom_name()) || !devices.getDevicesName().equals(dev.getDevicesName()))
                        return;
                    devices = dev;
                }
                updateUI();
            } else if ("device_control".equals(backBase.getMsg_type()) && "control".equals(backBase.getCommand())) {
                if (!EquipmentUtils.isZB(friend))
                    return;
                if (dataObj.has("dev_state")) {

                    JSONObject obj = dataObj.getJSONObject("dev_state");
                    Dev_state dev_state = gson.fromJson(obj.toString(), Dev_state.class);
                    ((Devices) devices).setDev_state(dev_state);
                    updateUI();
                }
            } else if ("faild".equals(backBase.getResult())) {
                String resason = dataObj.has("reason") ? dataObj.getString("reason") : "";
                showToast(getString(R.string.control_faild) + "(" + resason + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping the spinner here is what tells the refresh timeout that an answer came in.
     */
    private void updateUI() {
        swipeRefreshLayout.setRefreshing(false);
        SuperState state = devices.getMyState();
        // With no state, nothing is redrawn, not even the title.
        if (state != null) {
            tvTitle.setText(devices.getDevicesName());
            if ("on".equals(state.getPower())) {
                tvPower.setText(R.string.opend);
                ivPower.setImageResource(R.drawable.open_switch_button_selector);
            } else {
                tvPower.setText(R.string.closed);
                ivPower.setImageResource(R.drawable.close_switch_button_selector);
            }
            tvHumidity.setText(state.getCurr_humidity() + "%");
            // Each known mode darkens its own icon and label colour and greys the other; an
            // unknown mode changes only the mode text and leaves the icons as they were.
            if ("mode_cool".equals(state.getMode())) {
                tvMode.setText(R.string.refrigeration);
                ivModeCool.setImageResource(R.drawable.thermostat_cool_dark);
                tvModeCool.setTextColor(getResources().getColor(R.color.titleColor));
                ivModeHot.setImageResource(R.drawable.thermostat_hot_light);
                tvModeHot.setTextColor(getResources().getColor(R.color.text_grey_hint));
            } else if ("mode_hot".equals(state.getMode())) {
                tvMode.setText(R.string.makehot);
                ivModeCool.setImageResource(R.drawable.thermostat_cool_light);
                tvModeCool.setTextColor(getResources().getColor(R.color.text_grey_hint));
                ivModeHot.setImageResource(R.drawable.thermostat_hot_dark);
                tvModeHot.setTextColor(getResources().getColor(R.color.titleColor));
            } else {
                tvMode.setText(R.string.unknow);
            }
            tvTemperature.setText(state.getCurr_temperature() + "℃");
            tvSetTemp.setText(state.getSet_temperature() + "℃");
            // Converts the set temperature back to seek progress, with values below 17 held at 0,
            // e.g. 16 gives -1 and then 0, and 26 gives 9.
            int value = (int) state.getSet_temperature() - 17;
            tempSeek.setProgress(value <= 0 ? 0 : value);
        }
    }

    /**
     * Records the device against the current friend in the dao before each command; with no device
     * nothing is stored or sent.
     */
    private void controllDevices(String action, int value) {
        if (devices != null) {
            dao.addOrUpdate(devices, friend.getFriend());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
        }
    }

    private void getData() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices));
    }

    /**
     * If no state reply has stopped the spinner within 10 seconds, a timeout toast is shown and
     * the spinner is stopped here.
     */
    @Override
    public void onRefresh() {
        getData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 10000);
    }
}
