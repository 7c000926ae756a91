/*
 * Runs a dialog where the user picks a room, one of its devices and a command, optionally with a
 * numeric value and an interval from 0 to 59, and hands the configured device to a
 * SetDevicesAndActionInter. Choosing a room fills the device spinner from a room map built from
 * the gateway device list. Choosing a device fills the command spinner from
 * DevicesUtils.getDeviceActions, and choosing a command writes it onto the device so
 * canChangeValue can set up the value panel. Without a device argument it adds entries and stays
 * open; with one it edits that device, locks room and device, and closes after reporting.
 */
package at.smarthome.shineiji.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.SetDevicesAndActionInter;
import at.smarthome.shineiji.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog for choosing one device and its command. It listens to its own confirm button and to the
 * selections of all three spinners, and tells the spinners apart by comparing the parent with each
 * spinner field.
 */
public class ChoiseDeviceFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private View view;
    private Spinner lvRoom;
    private Spinner lvDevice;
    private Spinner lvAction;
    private TextView tvTitle;
    private TextView btAdd;
    private TextView tv_hint;

    private EditText tvValue;

    private TextView tvValueHint;
    private ImageView ivReduce;
    private ImageView ivAdd;
    private RelativeLayout rlValue;

    private ArrayAdapter<Rooms> roomAdaper;
    /**
     * Backs roomAdaper. It is filled once in init from the gateway room list, and its order is the
     * spinner order.
     */
    private List<Rooms> listRoom;
    private ArrayAdapter<SuperDevice> deviceAdapter;
    /**
     * Backs deviceAdapter. It is cleared and refilled with one room's devices whenever a room is
     * chosen or an edit opens.
     */
    private List<SuperDevice> listDevices;
    private ArrayAdapter<String> actionAdapter;
    /**
     * Backs actionAdapter. It holds the keys of mapAction in the map's iteration order, so a
     * position here leads back to a command string through mapAction.
     */
    private List<String> listAction;
    private SetDevicesAndActionInter setDevicesAndActionInter;
    /**
     * Maps a room name to the devices of that room that are not hidden from the scene page.
     * getRoomDevice builds it once, and onDestroyView releases it.
     */
    private ArrayMap<String, List<SuperDevice>> mapDevices;
    /**
     * Maps a display label to a command string for the device now chosen. getAction replaces it,
     * and setState searches its values to find which label to select.
     */
    private Map<String, String> mapAction;

    // {minimum, span}: the maximum is minimum + span
    private int[] valueRange;
    /**
     * The device being configured. In add mode it is a copy of the chosen device; in edit mode it
     * is the object passed in. Confirm writes the value and the interval onto it before handing it
     * out.
     */
    private SuperDevice nowDevices;

    /**
     * The order of this array matters. getValidNumberRange, getStep, getValueHint,
     * getValidNumberRangeInt and isValidNumber all look commands up by index (0 is brightness, 9
     * is color_brightness), so inserting or reordering entries shifts every lookup. Only actions
     * listed here and given a value range by canChangeValue have their typed value validated and
     * stored on confirm.
     */
    private String[] needValueArray = {"brightness", "volume", "temperature", "speed", "bathtub_water",
            "child_lock", "work_time_gear", "work_temp_gear", "mode_menu", "color_brightness"};
    /**
     * True for add mode and false for edit mode. setState sets it, and confirm reads it to choose
     * between setDeviceAndAction and editDeviceAndAction.
     */
    private boolean flag = true;

    /**
     * The amount the value buttons add or subtract, taken from getStep for the current command. It
     * is 2 whenever no value panel is set up.
     */
    private int step = 2;
    /**
     * While this is true, onItemSelected skips its refilling. The selections that setState makes
     * by code in edit mode therefore don't replace nowDevices with a fresh copy or clear the
     * lists. The first command-spinner callback resets it, or the delayed task 500 ms after
     * setState, whichever comes first.
     */
    private boolean flag2 = false;

    /**
     * The interval read back from the time field on confirm. It must lie from 0 to 59 before it is
     * written onto the device.
     */
    private int newTime = 0;
    private EditText etTimeValue;
    private ImageView ivTimeReduce;
    private ImageView ivTimeAdd;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Posts the delayed reset of flag2. onDestroyView removes every pending callback, so the reset
     * cannot run after the view is gone.
     */
    private Handler handler = new Handler();

    /**
     * Builds the dialog without arguments. Before showing it, the caller must set an arguments
     * Bundle, because onViewCreated reads the "devices" entry from it.
     */
    public static ChoiseDeviceFragment getInstance() {
        ChoiseDeviceFragment instantce = new ChoiseDeviceFragment();
        return instantce;
    }

    /**
     * Registers the receiver of the result. Without one, the confirm button only closes the
     * dialog.
     */
    public void setSetDevicesAndActionInter(SetDevicesAndActionInter setDevicesAndActionInter) {
        this.setDevicesAndActionInter = setDevicesAndActionInter;
    }

    /**
     * Removes the dialog's title bar before the layout is inflated. The inflated view is kept in a
     * field as well as returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.choise_device_dialog_layout, container, false);
        return view;
    }

    /**
     * Looks up every view, then init builds the spinners and maps, and only then does setState
     * apply the argument.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AutoUtils.auto(view);
        lvRoom = (Spinner) view.findViewById(R.id.sp_room);
        lvDevice = (Spinner) view.findViewById(R.id.sp_dev);
        lvAction = (Spinner) view.findViewById(R.id.sp_action);
        tvTitle = (TextView) view.findViewById(R.id.tv_warn);
        btAdd = (TextView) view.findViewById(R.id.tv_add);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tvValueHint = (TextView) view.findViewById(R.id.tv_value_hint);
        ivReduce = (ImageView) view.findViewById(R.id.iv_reduce);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        rlValue = (RelativeLayout) view.findViewById(R.id.rl_value);
        tvValue = (EditText) view.findViewById(R.id.tv_value);
        // The value panel starts hidden. It becomes visible only once canChangeValue finds a
        // command that takes a typed value.
        rlValue.setVisibility(View.GONE);
        ivTimeAdd = (ImageView) view.findViewById(R.id.iv_time_add);
        ivTimeReduce = (ImageView) view.findViewById(R.id.iv_time_reduce);
        etTimeValue = (EditText) view.findViewById(R.id.tv_time_value);
        // The confirm button is the only view routed to this fragment's onClick. The four stepper
        // buttons get their own listeners in init.
        btAdd.setOnClickListener(this);
        // init must run before setState, because setState reads listRoom, mapDevices, the lists
        // and the adapters that init creates.
        init();
        // A null entry puts setState into add mode; a SuperDevice puts it into edit mode for that
        // device.
        SuperDevice devices = (SuperDevice) getArguments().get("devices");
        setState(devices);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the room and command maps together with the view. The lists and adapters stay
        // on the fragment.
        mapAction = null;
        mapDevices = null;
        // Cancels the pending flag2 reset that setState may have posted.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Prepares the dialog for add or edit mode. In edit mode it selects the device's room, device
     * and command by code, fills the value panel from the device's state and shows its interval.
     */
    public void setState(SuperDevice devices) {
        // Add mode: the spinners stay enabled. init's selection of the first room that has devices
        // drives the rest through onItemSelected.
        if (devices == null) {
            flag = true;
            btAdd.setText(R.string.add);
            tvTitle.setText(getActivity().getString(R.string.choise_device_and_action));
            lvDevice.setEnabled(true);
            lvRoom.setEnabled(true);
        } else {
            // Edit mode holds the passed object itself, so values confirmed later are written onto
            // the caller's device.
            nowDevices = devices;
            flag = false;
            // flag2 must be set before the setSelection calls below, so their callbacks don't
            // refill the lists or swap nowDevices for a copy.
            flag2 = true;
            btAdd.setText(R.string.done);
            tvTitle.setText(getActivity().getString(R.string.edit1));
            // Every room whose name equals the device's room name is selected in turn, so with
            // duplicate names the last one stays selected. A device with an empty room name leaves
            // the room spinner where init put it.
            for (int i = 0; i < listRoom.size(); i++) {
                if (!TextUtils.isEmpty(nowDevices.getRoomName())
                        && nowDevices.getRoomName().equals(listRoom.get(i).getRoom_name())) {
                    lvRoom.setSelection(i, true);
                }
            }
            // The device list is filled here directly, because flag2 stops the room callback from
            // doing it.
            listDevices.clear();
            List<SuperDevice> tempList = mapDevices.get(nowDevices.getRoomName());
            if (tempList != null && tempList.size() > 0)
                listDevices.addAll(tempList);
            deviceAdapter.notifyDataSetChanged();
            // indexOf relies on SuperDevice equality. If the device is not found among its room's
            // devices, the device spinner keeps its position.
            int index = listDevices.indexOf(nowDevices);
            if (index >= 0)
                lvDevice.setSelection(index, true);
            // getAction replaces mapAction with the commands this device offers, and the lookup
            // below needs them.
            getAction(nowDevices);
            // Finds the first label in mapAction's iteration order whose command equals the
            // device's stored power, and selects it. With no stored power, the command spinner
            // stays where it is.
            if (!TextUtils.isEmpty(nowDevices.getPower()) && mapAction != null && mapAction.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = mapAction.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (nowDevices.getPower().equals(entry.getValue())) {
                        int actionIndex = listAction.indexOf(entry.getKey());
                        if (actionIndex >= 0) {
                            lvAction.setSelection(actionIndex, true);
                            break;
                        }
                    }
                }

            }
            // Sets up the value panel from the stored power and state, so the field opens showing
            // the device's current value.
            canChangeValue();
            // The interval field shows the stored interval, and newTime starts from it.
            etTimeValue.setText("" + nowDevices.getInter_time());
            newTime = nowDevices.getInter_time();
            // Room and device are fixed in edit mode. Only the command, the value and the interval
            // can change.
            lvDevice.setEnabled(false);
            lvRoom.setEnabled(false);
            // Ends the suppression after 500 ms, in case no command-spinner callback arrives to
            // end it earlier.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flag2 = false;
                }
            }, 500);
        }

    }

    /**
     * 判断设备动作值是否可以改变
     */
    private void canChangeValue() {
        // Each branch sets valueRange, the field hint, step, a starting value and the visibility
        // of the panel and of the extra hint. With no device or no command, nothing changes, and
        // the panel keeps its previous state.
        if (nowDevices != null) {
            String action = nowDevices.getPower();
            if (action != null) {
                // Branches are tested in order. Brightness on a device whose class is not listed
                // below, for example, falls through to the last branch and gets no value panel.
                if ("bathtub_water".equals(action)) {
                    //热水器进水
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int temprature = 0;
                    // A missing state and a stored 0 both start the field at 500.
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    } else {
                        temprature = 500;
                    }
                    if (temprature == 0) {
                        temprature = 500;
                    }
                    // The label is the part of the gas_wate_bathtub string before its first '-'.
                    // The string must contain a '-', or substring throws.
                    tvValueHint.setText(getActivity().getString(R.string.gas_wate_bathtub).substring(0, getActivity().getString(R.string.gas_wate_bathtub).indexOf("-")));
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("temperature".equals(action)) {
                    //温度
                    int tempType = 0;
                    int temprature = 0;
                    // The heater class picks tempType, which selects the bounds in every table: 1
                    // gives 30 to 65, 2 gives 30 to 75, and other classes get 17 to 31. When the
                    // state is missing or 0, the starting value falls back to the minimum of that
                    // range.
                    if ("gas_heater".equals(nowDevices.getDevClassType())) {
                        //燃气 30~65
                        tempType = 1;
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        } else {
                            temprature = 30;
                        }
                        if (temprature == 0) {
                            temprature = 30;
                        }
                    } else if ("electric_heater".equals(nowDevices.getDevClassType())) {
                        //电热
                        tempType = 2;
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        } else {
                            temprature = 30;
                        }
                        if (temprature == 0) {
                            temprature = 30;
                        }
                    } else {
                        //空调 17~31
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        } else {
                            temprature = 17;
                        }
                        if (temprature == 0) {
                            temprature = 17;
                        }
                    }
                    tvValueHint.setText(getActivity().getString(R.string.temperature));
                    valueRange = getValidNumberRangeInt(action, tempType, 0);
                    tvValue.setHint(getValidNumberRange(action, tempType, 0));
                    step = getStep(action);
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("dimmer".equals(nowDevices.getDevClassType()) && action.equals("brightness")) {
                    //调光灯亮度
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    // Brightness starts at 1 when the stored value is 0. With the range {1, 99}
                    // and step 5, the buttons keep it within 1 to 100.
                    int brightness = 1;
                    if (nowDevices.getStateValue() != 0) {
                        brightness = nowDevices.getStateValue();
                    }
                    tvValue.setText("" + brightness);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("color_dimmer".equals(nowDevices.getDevClassType()) && action.equals("brightness")) {
                    //调色灯亮度
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int brightness = 1;
                    if (nowDevices.getStateValue() != 0) {
                        brightness = nowDevices.getStateValue();
                    }
                    tvValue.setText("" + brightness);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("color_dimmer".equals(nowDevices.getDevClassType()) && action.equals("color_brightness")) {
                    //调色灯色温
                    tvValueHint.setText(getActivity().getString(R.string.color_temp_light));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int brightness = 1;
                    if (nowDevices.getStateValue() != 0) {
                        brightness = nowDevices.getStateValue();
                    }
                    tvValue.setText("" + brightness);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("rgb_light".equals(nowDevices.getDevClassType()) && action.equals("brightness")) {
                    //彩灯亮度
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int brightness = 1;
                    // rgb_light keeps its brightness in a field separate from the state value.
                    // Confirm writes the value back to that same field.
                    if (nowDevices.getFunValueBrightness() != 0) {
                        brightness = nowDevices.getFunValueBrightness();
                    }
                    tvValue.setText("" + brightness);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if (action.equals("volume")) {
                    //音量
                    tvValueHint.setText(getActivity().getString(R.string.volume));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    tv_hint.setVisibility(View.GONE);
                    // Volume uses the range {1, 14} and step 2, so its values run from 1 to 15. A
                    // missing state or a 0 starts the field at 1.
                    int volume = 1;
                    if (nowDevices.getDev_state() != null) {
                        volume = nowDevices.getStateValue();
                    }
                    if (volume == 0) {
                        volume = 1;
                    }
                    tvValue.setText("" + volume);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("temperature".equals(action)) {
                    //温度
                    tvValueHint.setText(getActivity().getString(R.string.temperature));
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    } else {
                        temprature = 17;
                    }
                    if (temprature == 0) {
                        temprature = 17;
                    }
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("child_lock".equals(action)) {
                    //童锁
                    int childType = 0;
                    // A steam oven gets childType 1, which narrows the lock value to 0 or 1; other
                    // classes accept 0 to 3. The extra hint line is shown for this command.
                    if ("steam_oven".equals(nowDevices.getDevClassType())) {
                        //蒸烤一体机
                        childType = 1;
                    }
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    } else {
                        temprature = 0;
                    }
                    valueRange = getValidNumberRangeInt(action, 0, childType);
                    tvValue.setHint(getValidNumberRange(action, 0, childType));
                    step = getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.child_lock));
                    tvValue.setText("" + temprature);
                    tv_hint.setText(R.string.gas_stove_lock_hint);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.VISIBLE);
                } else if ("mode_menu".equals(action)) {
                    //蒸烤菜谱
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    } else {
                        temprature = 0;
                    }
                    // Menu numbers run from 1 to 8 in steps of 1. The field starts at the stored
                    // value or at 0, and an unchanged 0 does not pass isValidNumber on confirm.
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.menu));
                    tv_hint.setText(R.string.stam_oven_menu_hint);
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.VISIBLE);
                } else if ("work_time_gear".equals(action)) {
                    //时间档位
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    } else {
                        temprature = 0;
                    }
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    // A missing or zero gear starts at the range minimum, 1. The panel stays
                    // hidden for this command, yet the value in the field is still validated and
                    // stored on confirm.
                    if (temprature == 0) {
                        temprature = valueRange[0];
                    }
                    tvValueHint.setText(getActivity().getString(R.string.steam_oven_time_dang));
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("work_temp_gear".equals(action)) {
                    //温度档位
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    } else {
                        temprature = 0;
                    }
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    // This works like the time gear, with a range of 1 to 22 and step 2.
                    if (temprature == 0) {
                        temprature = valueRange[0];
                    }
                    tvValueHint.setText(getActivity().getString(R.string.steam_oven_temp_dang));
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                } else {
                    // Any other command clears valueRange. That makes the value buttons inert and
                    // lets confirm skip value validation.
                    valueRange = null;
                    step = 2;
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the maps and lists, fills the room list from the gateway, and wires the three
     * spinners and the four stepper buttons. It then selects the first room that has devices.
     */
    private void init() {
        // The maps must exist before getRoomDevice fills mapDevices.
        mapDevices = new ArrayMap<>();
        mapAction = new LinkedHashMap<>();
        getRoomDevice();
        listRoom = new ArrayList<>();
        listDevices = new ArrayList<>();
        listAction = new ArrayList<>();
        // Rooms come from the application's gateway room list. Their order sets the spinner order
        // and decides which room is selected first.
        listRoom.addAll(BaseApplication.getInstance()
                .getGateWayRoomList());
        // Adapter for the room spinner. createView builds both the closed view and the drop-down
        // rows, with centred text showing the room name.
        roomAdaper = new ArrayAdapter<Rooms>(getContext(), R.layout.simple_spinner_item_1, listRoom) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                    int mDropDownResource) {
                View view;
                TextView text;

                // Reuses the recycled row when the spinner supplies one, and inflates the given
                // layout otherwise.
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }

                // Both layouts must have a TextView as their root; anything else ends in an
                // IllegalStateException.
                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else if (item instanceof Rooms) {
                    text.setText(((Rooms) item).getRoom_name());
                } else {
                    text.setText(item.toString());
                }

                return view;
            }
        };
        roomAdaper.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        lvRoom.setAdapter(roomAdaper);
        // Drops the list 29 dp below the spinner, converted to pixels for this screen.
        lvRoom.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        // All three spinners share this fragment as their listener, and onItemSelected branches on
        // which one fired.
        lvRoom.setOnItemSelectedListener(this);
        // Adapter for the device spinner. Rows are built the same way and show each device's name.
        deviceAdapter = new ArrayAdapter<SuperDevice>(getContext(), R.layout.simple_spinner_item_1, listDevices) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                    int mDropDownResource) {
                View view;
                TextView text;

                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }

                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else if (item instanceof SuperDevice) {
                    text.setText(((SuperDevice) item).getDevicesName());
                } else {
                    text.setText(item.toString());
                }

                return view;
            }
        };
        deviceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        lvDevice.setAdapter(deviceAdapter);
        lvDevice.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        lvDevice.setOnItemSelectedListener(this);
        // Adapter for the command spinner. Its items are the label strings taken from mapAction's
        // keys.
        actionAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_1, listAction) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                    int mDropDownResource) {
                View view;
                TextView text;

                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }

                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else if (item instanceof String) {
                    text.setText((String) item);
                } else {
                    text.setText(item.toString());
                }

                return view;
            }
        };
        actionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        lvAction.setAdapter(actionAdapter);
        lvAction.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        lvAction.setOnItemSelectedListener(this);
        // tempList only decides whether a room has devices. The loop stops at the first room whose
        // list is not empty and selects it, which starts the cascade in onItemSelected. With rooms
        // [A with 0 devices, B with 2 devices], B is selected.
        List<SuperDevice> tempList = new ArrayList<>();
        if (listRoom != null && listRoom.size() > 0) {
            for (int i = 0; i < listRoom.size(); i++) {
                Rooms room = listRoom.get(i);
                if (mapDevices.get(room.getRoom_name()) != null && mapDevices.get(room.getRoom_name()).size() > 0) {
                    tempList.addAll(mapDevices.get(room.getRoom_name()));
                }
                if (tempList.size() > 0) {
                    lvRoom.setSelection(i, true);
                    break;
                }
            }
        }
        // Raises the value by step, capped at the top of valueRange, and does nothing while
        // valueRange is null. With brightness, range {1, 99} and step 5: 90 becomes 95, and 97
        // becomes 100 rather than 102.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChoiseDeviceFragment.this.valueRange != null) {
                    int currentValue = ChoiseDeviceFragment.this.valueRange[0];
                    try {
                        // Empty or non-numeric text throws here, and the catch writes the range
                        // minimum into the field.
                        currentValue = Integer.valueOf(ChoiseDeviceFragment.this.tvValue.getText().toString().trim());
                        if (currentValue + ChoiseDeviceFragment.this.step > ChoiseDeviceFragment.this.valueRange[0] + ChoiseDeviceFragment.this.valueRange[1]) {
                            currentValue = ChoiseDeviceFragment.this.valueRange[0] + ChoiseDeviceFragment.this.valueRange[1];
                            ChoiseDeviceFragment.this.tvValue.setText(String.valueOf(currentValue));
                            // Moves the cursor after the last digit of the new text.
                            ChoiseDeviceFragment.this.tvValue.setSelection(ChoiseDeviceFragment.this.tvValue.getText().toString().length());
                        } else {
                            currentValue += ChoiseDeviceFragment.this.step;
                            ChoiseDeviceFragment.this.tvValue.setText(String.valueOf(currentValue));
                            ChoiseDeviceFragment.this.tvValue.setSelection(ChoiseDeviceFragment.this.tvValue.getText().toString().length());
                        }
                    } catch (Exception e) {
                        ChoiseDeviceFragment.this.tvValue.setText(String.valueOf(currentValue));
                        ChoiseDeviceFragment.this.tvValue.setSelection(ChoiseDeviceFragment.this.tvValue.getText().toString().length());
                        e.printStackTrace();
                    }
                }
            }
        });
        // Lowers the value by step, floored at the range minimum. With brightness and step 5, 3
        // becomes 1 rather than -2, and unreadable text is replaced by the minimum.
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChoiseDeviceFragment.this.valueRange != null) {
                    int currentValue = ChoiseDeviceFragment.this.valueRange[0];
                    try {
                        currentValue = Integer.valueOf(ChoiseDeviceFragment.this.tvValue.getText().toString().trim());
                        if (currentValue - ChoiseDeviceFragment.this.step < ChoiseDeviceFragment.this.valueRange[0]) {
                            currentValue = ChoiseDeviceFragment.this.valueRange[0];
                            ChoiseDeviceFragment.this.tvValue.setText(String.valueOf(currentValue));
                            ChoiseDeviceFragment.this.tvValue.setSelection(ChoiseDeviceFragment.this.tvValue.getText().toString().length());
                        } else {
                            currentValue -= ChoiseDeviceFragment.this.step;
                            ChoiseDeviceFragment.this.tvValue.setText(String.valueOf(currentValue));
                            ChoiseDeviceFragment.this.tvValue.setSelection(ChoiseDeviceFragment.this.tvValue.getText().toString().length());
                        }
                    } catch (Exception e) {
                        ChoiseDeviceFragment.this.tvValue.setText(String.valueOf(currentValue));
                        ChoiseDeviceFragment.this.tvValue.setSelection(ChoiseDeviceFragment.this.tvValue.getText().toString().length());
                        e.printStackTrace();
                    }

                }
            }
        });
        // The interval buttons work in steps of 2 between 0 and 59, whatever the command.
        // Unreadable text becomes 0, and 1 becomes 0 rather than -1.
        ivTimeReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentValue = 0;
                try {
                    currentValue = Integer.valueOf(etTimeValue.getText().toString().trim());
                    if (currentValue - 2 < 0) {
                        currentValue = 0;
                        etTimeValue.setText(String.valueOf(currentValue));
                        etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    } else {
                        currentValue -= 2;
                        etTimeValue.setText(String.valueOf(currentValue));
                        etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    }
                } catch (Exception e) {
                    etTimeValue.setText(String.valueOf(currentValue));
                    etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    e.printStackTrace();
                }
            }
        });
        // At the top, 58 becomes 59 rather than 60.
        ivTimeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentValue = 0;
                try {
                    currentValue = Integer.valueOf(etTimeValue.getText().toString().trim());
                    if (currentValue + 2 > 59) {
                        currentValue = 59;
                        etTimeValue.setText(String.valueOf(currentValue));
                        etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    } else {
                        currentValue += 2;
                        etTimeValue.setText(String.valueOf(currentValue));
                        etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    }
                } catch (Exception e) {
                    etTimeValue.setText(String.valueOf(currentValue));
                    etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Refills the command list for dev. A null device just empties the list and the spinner.
     * Otherwise mapAction is replaced with DevicesUtils' result: its keys become the spinner
     * labels, and its values are the commands written onto the device.
     */
    private void getAction(SuperDevice dev) {
        listAction.clear();
        if (dev == null) {
            actionAdapter.notifyDataSetChanged();
        } else {
            mapAction = DevicesUtils.getDeviceActions(dev, false);
            listAction.addAll(mapAction.keySet());
            if (actionAdapter != null)
                actionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles confirm. It validates the typed value when the command takes one, then the interval,
     * writes both onto nowDevices and reports the device through the callback.
     */
    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500l);
        int id = v.getId();
        // Only the confirm button is handled. With no callback registered it just closes the
        // dialog, and with no device chosen it does nothing.
        if (id == R.id.tv_add) {
            if (setDevicesAndActionInter == null) {
                dismiss();
            } else if (nowDevices != null) {
                // Add mode. Any failed check shows wrong_number and returns with nothing reported.
                if (flag) {
                    String power = nowDevices.getPower();
                    boolean isclude = false;
                    // Checks whether the command is one of the value commands. Together with
                    // valueRange being set, this decides whether the field is read at all.
                    for (int t = 0; t < needValueArray.length; t++) {
                        if (needValueArray[t].equals(power)) {
                            isclude = true;
                        }
                    }
                    if (isclude && valueRange != null) {

                        // The field is parsed as a whole number. Empty text and non-digits throw,
                        // and the catch reports them as wrong_number.
                        String actionValue = tvValue.getText().toString();
                        try {
                            int actionV = Integer.valueOf(actionValue);
                            // tempType and childType come from the device class just as in
                            // canChangeValue, so the bounds checked match the hint and the
                            // stepping range shown. Example: a gas_heater set to 70 gets tempType
                            // 1, fails the 30 to 65 check, and is not saved.
                            int temType = 0;
                            if ("gas_heater".equals(nowDevices.getDevClassType())) {
                                temType = 1;
                            } else if ("electric_heater".equals(nowDevices.getDevClassType())) {
                                temType = 2;
                            }
                            int childType = 0;
                            if ("steam_oven".equals(nowDevices.getDevClassType())) {
                                childType = 1;
                            }
                            if (!isValidNumber(power, actionV, temType, childType)) {
                                Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // rgb_light brightness goes into its own field; every other class
                            // stores the value as its state value.
                            if ("rgb_light".equals(nowDevices.getDevClassType())) {
                                nowDevices.setFunValueBrightness(actionV);
                            } else {
                                nowDevices.setStateValue(actionV);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The value is written before the interval is checked. If the interval then
                    // fails, nowDevices already holds the new value, but nothing is reported.
                    String value = etTimeValue.getText().toString();
                    try {
                        newTime = Integer.parseInt(value);
                        if (newTime < 0 || newTime > 59) {
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    nowDevices.setInter_time(newTime);
                    // Add mode reports the device and shows addsuccess, and the dialog stays open
                    // for further entries.
                    setDevicesAndActionInter.setDeviceAndAction(nowDevices);
                    Toast.makeText(getContext(), R.string.addsuccess, Toast.LENGTH_SHORT).show();
                } else {
                    // Edit mode runs the same checks as add mode, then reports the change through
                    // editDeviceAndAction and closes.
                    String power = nowDevices.getPower();
                    boolean isclude = false;
                    for (int t = 0; t < needValueArray.length; t++) {
                        if (needValueArray[t].equals(power)) {
                            isclude = true;
                        }
                    }
                    if (isclude && valueRange != null) {
                        String actionValue = tvValue.getText().toString();
                        try {
                            int actionV = Integer.valueOf(actionValue);
                            int temType = 0;
                            if ("gas_heater".equals(nowDevices.getDevClassType())) {
                                temType = 1;
                            } else if ("electric_heater".equals(nowDevices.getDevClassType())) {
                                temType = 2;
                            }
                            int childType = 0;
                            if ("steam_oven".equals(nowDevices.getDevClassType())) {
                                childType = 1;
                            }
                            if (!isValidNumber(power, actionV, temType, childType)) {
                                Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if ("rgb_light".equals(nowDevices.getDevClassType())) {
                                nowDevices.setFunValueBrightness(actionV);
                            } else {
                                nowDevices.setStateValue(actionV);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String value = etTimeValue.getText().toString();
                    try {
                        newTime = Integer.parseInt(value);
                        if (newTime < 0 || newTime > 59) {
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return;
                    }
                    nowDevices.setInter_time(newTime);
                    setDevicesAndActionInter.editDeviceAndAction(nowDevices);
                    dismiss();
                }
            }
        }
    }

    private void setActionState(SuperDevice devices) {
        String power;
        if (devices == null) {
            return;
        } else {
            Iterator<String> iterator = mapAction.keySet().iterator();
            while (iterator.hasNext()) {
                power = iterator.next();
                if (devices.getMyState() == null || devices.getMyState().getPower() == null) {
                    Log.e("test", "power 为空");
                    String action = mapAction.get(power);
                    devices.getMyState().setPower(action);
                    canChangeValue();
                    break;
                } else {
                    Log.e("test", "power==>" + devices.getMyState().getPower());
                    if (mapAction.get(power).equals(devices.getMyState().getPower())) {
                        canChangeValue();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Groups the application's gateway devices by room name into mapDevices. It skips any device
     * that DevicesUtils.isScenePageHidden reports, and keeps the gateway list order within each
     * room.
     */
    private void getRoomDevice() {
        // Clearing first means a second call does not add every device twice.
        mapDevices.clear();
        for (int i = 0; i < BaseApplication.getInstance()
                .baseGetGateWayDevices().size(); i++) {
            SuperDevice devices = (SuperDevice) BaseApplication.getInstance()
                    .baseGetGateWayDevices().get(i);
            if (!DevicesUtils.isScenePageHidden(devices)) {
                // The first device of a room creates that room's list, and later devices are
                // appended to it.
                List<SuperDevice> list = mapDevices.get(devices.getRoomName());
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(devices);
                    mapDevices.put(devices.getRoomName(), list);
                } else {
                    list.add(devices);
                }
            }
        }
    }

    /**
     * Drives the cascade from room to device to command. Every branch is skipped while flag2 is
     * set.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!flag2) {
            // Choosing a room refills the device list, empties the command list and map, resets
            // the value panel, and then takes up the first device. A room without devices leaves
            // nowDevices null, so confirm does nothing.
            if (parent == lvRoom) {
                String roomName = listRoom.get(position).getRoom_name();

                listDevices.clear();
                if (mapDevices.get(roomName) != null && mapDevices.get(roomName).size() > 0)
                    listDevices.addAll(mapDevices.get(roomName));
                deviceAdapter.notifyDataSetChanged();
                if (listDevices.size() > 0) {
                    lvDevice.setSelection(0, true);
                } else {
                    nowDevices = null;
                }
                listAction.clear();
                actionAdapter.notifyDataSetChanged();
                if (mapAction != null)
                    mapAction.clear();
                // With valueRange null and step 2, the stepper buttons stay inert until a command
                // with a range is chosen.
                valueRange = null;
                step = 2;
                tvValue.setText("");
                rlValue.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
                // A spinner set to the position it already has gives no callback, so the first
                // device (and below, its first action) is taken up here.
                if (listDevices.size() > 0)
                    onItemSelected(lvDevice, null, 0, 0);
            } else if (parent == lvDevice) {
                // position indexes listDevices, which the room branch refilled before selecting.
                // A copy, so that what is picked for the scene leaves the unit's device as it is.
                nowDevices = listDevices.get(position).copyDevices();
                // Fills the command list for the copy. If the device has commands, the first one
                // is selected and handled at once.
                getAction(nowDevices);
                if (listAction.size() > 0) {
                    lvAction.setSelection(0, true);
                    onItemSelected(lvAction, null, 0, 0);
                }
            } else if (parent == lvAction) {
                // Skips the write when the command map has been emptied or released.
                if (mapAction != null && mapAction.size() > 0) {
                    // The chosen command is written onto the picked copy's state straight away,
                    // before confirm. canChangeValue then sets up the panel from its power.
                    nowDevices.getMyState().setPower(mapAction.get(listAction.get(position)));
                    canChangeValue();
                }
            }
        }
        // This reset runs even when the branches above were skipped. In edit mode, the first
        // command-spinner callback therefore ends the suppression set up by setState.
        if (parent == lvAction) {
            flag2 = false;
        }
    }

    /**
     * Nothing needs handling here; the previous device and command stay in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns the range text shown as the value field's hint. The command is compared with
     * needValueArray entries in the order 0, 9, 1, 2, 3, 4, 5, 6, 7, 8. A temperature with
     * tempType 1 gives "30 ~ 65", and an unmatched command gives an empty string.
     */
    public String getValidNumberRange(String commnad, int tempType, int childType) {
        return needValueArray[0].equals(commnad) ? "1 ~ 100" : needValueArray[9].equals(commnad) ? "1 ~ 100" : needValueArray[1].equals(commnad) ? "1 ~ 15" : needValueArray[2].equals(commnad) ?
                (tempType == 1 ? "30 ~ 65" : tempType == 2 ? "30 ~ 75" : "17 ~ 31") : needValueArray[3].equals(commnad) ? "1 ~ 100" : needValueArray[4].equals(commnad) ? "50~500" :
                needValueArray[5].equals(commnad) ? (childType == 1 ? "0~1" : "0~3") : (needValueArray[6].equals(commnad) ? "1~36" : needValueArray[7].equals(commnad) ? "1~22" :
                        (needValueArray[8].equals(commnad) ? "1~8" : ""));
    }

    /**
     * Returns the button step for each command: 5 for brightness, color_brightness and speed; 10
     * for bathtub_water; 1 for child_lock and mode_menu; 2 for volume, temperature, both gears and
     * any unmatched command.
     */
    public int getStep(String commnad) {
        return needValueArray[0].equals(commnad) ? 5 : needValueArray[9].equals(commnad) ? 5 : (needValueArray[1].equals(commnad) ? 2 :
                (needValueArray[2].equals(commnad) ? 2 :
                        (needValueArray[3].equals(commnad) ? 5 :
                                (needValueArray[4].equals(commnad) ? 10 : (needValueArray[5].equals(commnad) ? 1 :
                                        (needValueArray[6].equals(commnad) ? 2 :
                                                needValueArray[7].equals(commnad) ? 2 :
                                                        (needValueArray[8].equals(commnad) ? 1 : 2)))))));
    }

    /**
     * Returns a label for a command from the application's resources. bathtub_water uses the text
     * before the first '-' of gas_wate_bathtub. An unmatched command, color_brightness included,
     * gets input_value with every full-width colon removed.
     */
    public String getValueHint(String commnad) {
        return needValueArray[0].equals(commnad) ? BaseApplication.getInstance().getResources().getString(R.string.brightness) : needValueArray[1].equals(commnad) ? BaseApplication.getInstance().getResources().getString(R.string.volume) :
                needValueArray[2].equals(commnad) ? BaseApplication.getInstance().getResources().getString(R.string.temp) : needValueArray[3].equals(commnad) ? BaseApplication.getInstance().getResources().getString(R.string.speed) :
                        needValueArray[4].equals(commnad) ? BaseApplication.getInstance().getResources().getString(R.string.gas_wate_bathtub).substring(0, BaseApplication.getInstance().getResources().getString(R.string.gas_wate_bathtub).indexOf("-")) :
                                needValueArray[5].equals(commnad) ? BaseApplication.getInstance().getResources().getString(R.string.child_lock) : needValueArray[6].equals(commnad) ? BaseApplication.getInstance().getResources().getString(R.string.steam_oven_time_dang) :
                                        needValueArray[7].equals(commnad) ? BaseApplication.getInstance().getResources().getString(R.string.steam_oven_temp_dang) : needValueArray[8].equals(commnad) ?
                                                BaseApplication.getInstance().getResources().getString(R.string.menu) : BaseApplication.getInstance().getResources().getString(R.string.input_value).replaceAll("：", "");
    }

    /**
     * Returns {minimum, span} for stepping, so the top is minimum plus span. Temperature with
     * tempType 0 gives {17, 14}, meaning 17 to 31, and bathtub_water gives {50, 450}, meaning 50
     * to 500. An unmatched command gives {0, 100}, and each call builds a new array.
     */
    public int[] getValidNumberRangeInt(String commnad, int tempType, int childType) {
        return needValueArray[0].equals(commnad) ? new int[]{1, 99} : needValueArray[1].equals(commnad) ? new int[]{1, 14} : needValueArray[2].equals(commnad) ? (tempType == 1 ? new int[]{30, 35} : tempType == 2 ? new int[]{30, 45} : new int[]{17, 14}) : needValueArray[3].equals(commnad) ? new int[]{1, 99} : needValueArray[4].equals(commnad) ? new int[]{50, 450} : needValueArray[5].equals(commnad) ? (childType == 1 ? new int[]{0, 1} : new int[]{0, 3}) :
                needValueArray[6].equals(commnad) ? new int[]{1, 35} : needValueArray[7].equals(commnad) ? new int[]{1, 21} : needValueArray[8].equals(commnad) ? new int[]{1, 7} : needValueArray[9].equals(commnad) ? new int[]{1, 99} : new int[]{0, 100};
    }

    /**
     * This is the final check on confirm. Its bounds are inclusive and are written separately from
     * getValidNumberRangeInt. For bathtub_water, a typed value from 50 to 500 passes. A command
     * not matched here returns false.
     */
    public boolean isValidNumber(String commnad, int value, int tempType, int childType) {
        // Example: temperature with tempType 2 accepts 30 and 75 but rejects 76, and child_lock
        // with childType 1 accepts only 0 and 1.
        return needValueArray[0].equals(commnad) ? (1 <= value && value <= 100) : needValueArray[1].equals(commnad) ? (1 <= value && value <= 15) : needValueArray[2].equals(commnad) ?
                (tempType == 1 ? (30 <= value && value <= 65) : tempType == 2 ? (30 <= value && value <= 75) : (17 <= value && value <= 31)) : needValueArray[3].equals(commnad) ?
                (1 <= value && value <= 100) : (needValueArray[4].equals(commnad) ? (50 <= value && value <= 500) : (needValueArray[5].equals(commnad) ?
                (childType == 1 ? (0 <= value && value <= 1) : (0 <= value && value <= 3)) : needValueArray[6].equals(commnad) ? (1 <= value && value <= 36) :
                        needValueArray[7].equals(commnad) ? (1 <= value && value <= 22) : needValueArray[8].equals(commnad) ? (1 <= value && value <= 8) : needValueArray[9].equals(commnad) ? (1 <= value && value <= 100) : false));
    }
}
