/*
 * Runs a dialog where the user picks a room, a device in that room and one of its actions,
 * optionally enters a numeric value for that action, and sets an interval of 0 to 59, then passes
 * the configured device to a SetDevicesAndActionInter callback. init groups the application's
 * devices by room name and wires three spinners whose selections cascade through onItemSelected:
 * room refills devices, device loads its action map, and action stores the chosen power value and
 * calls canChangeValue to set the value range, step and starting value. setState puts the dialog
 * in add mode for a null device or restores an existing one for editing, using flag2 to mute
 * spinner callbacks meanwhile. onClick validates both fields against the same ranges
 * canChangeValue uses before handing the device over.
 */
package at.smarthome.zigbee.ui.main.fragment;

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
import at.smarthome.zigbee.R;
import at.smarthome.shineiji.inter.SetDevicesAndActionInter;
import at.smarthome.zigbee.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the Add button and as the item-selected listener for all three
 * spinners, so both callbacks tell their sources apart by comparing the view or parent.
 */
public class ChoiseDeviceFragment extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private Spinner lvRoom;
    private Spinner lvDevice;
    private Spinner lvAction;
    private TextView tvTitle;

    private TextView btAdd;

    /**
     * Room name to the devices in that room, built by getRoomDevice. Both spinner flows read
     * device lists from here rather than from the application directly.
     */
    private ArrayMap<String, List<SuperDevice>> mapDevices;
    /**
     * Action label to the power value sent for it. Its key order matches listAction, so a spinner
     * position can be turned back into a label and then into a value. getAction replaces the whole
     * map for each device.
     */
    private Map<String, String> mapAction;

    /**
     * The three adapters hold these same list objects, so they are always cleared and refilled in
     * place and followed by notifyDataSetChanged. Assigning a new list would leave a spinner
     * showing stale data.
     */
    private List<Rooms> listRoom;
    private List<SuperDevice> listDevices;
    private List<String> listAction;

    private ArrayAdapter<Rooms> roomAdaper;
    private ArrayAdapter<SuperDevice> deviceAdapter;
    private ArrayAdapter<String> actionAdapter;

    private View view;

    private SetDevicesAndActionInter setDevicesAndActionInter;
    private TextView tv_hint;
    private ImageView ivAdd;
    private ImageView ivReduce;
    private EditText tvValue;
    private RelativeLayout rlValue;
    private TextView tvValueHint;
    private ImageView ivTimeAdd;
    private ImageView ivTimeReduce;
    private EditText etTimeValue;

    /**
     * Two numbers: the minimum and the span, so the maximum is valueRange[0] + valueRange[1]. For
     * a gas heater's temperature it is {30, 35}, giving 30 to 65. Null means the current action
     * takes no value: the +/- buttons then do nothing and onClick skips value validation.
     */
    private int[] valueRange;


    /**
     * getValidNumberRange, getStep, getValueHint, getValidNumberRangeInt and isValidNumber all
     * look up commands by index in this array. Reordering or inserting entries changes which
     * range, step and hint each command gets. onClick also checks membership here, and a value
     * range from canChangeValue, to decide whether the typed value is validated and saved at all.
     */
    private String[] needValueArray = new String[]{
            "brightness", "volume", "temperature",
            "speed", "bathtub_water", "child_lock",
            "work_time_gear", "work_temp_gear", "mode_menu",
            "color_brightness"
    };


    /**
     * True in add mode and false in edit mode. setState sets it, and onClick uses it to choose
     * between setDeviceAndAction and editDeviceAndAction.
     */
    private boolean flag = true;
    /**
     * The amount each +/- press adds or removes in tvValue. It is reset to 2 whenever no value
     * range applies.
     */
    private int step = 2;
    /**
     * The device being configured. It is null when the chosen room has no devices, and onClick
     * then ignores the Add button.
     */
    private SuperDevice nowDevices;
    /**
     * While true, onItemSelected skips all cascading work. setState sets it, and it is cleared by
     * the delayed runnable or by any callback from the action spinner.
     */
    private boolean flag2 = false;
    /**
     * Interval read from etTimeValue. Only values from 0 to 59 are accepted before it is written
     * to the device.
     */
    private int newTime = 0;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    /**
     * Runs only the delayed flag2 reset. Its callbacks are removed in onDestroyView so the reset
     * cannot run after the views are gone.
     */
    private Handler handler = new Handler();

    /**
     * Returns an instance with no arguments. Callers must attach an arguments Bundle before
     * showing it, because onViewCreated reads getArguments() without a null check; a "devices"
     * entry selects edit mode.
     */
    public static ChoiseDeviceFragment getInstance() {
        ChoiseDeviceFragment instantce = new ChoiseDeviceFragment();
        return instantce;
    }


    /**
     * Without a callback the Add button only dismisses the dialog.
     */
    public void setSetDevicesAndActionInter(SetDevicesAndActionInter setDevicesAndActionInter) {
        this.setDevicesAndActionInter = setDevicesAndActionInter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar before the content is inflated, so the layout supplies
        // its own title text.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.choise_zigbee_device_dialog_layout, container, false);

        return view;
    }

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
        // The value row starts hidden. canChangeValue shows it only for actions that take a
        // number.
        rlValue.setVisibility(View.GONE);

        ivTimeAdd = (ImageView) view.findViewById(R.id.iv_time_add);
        ivTimeReduce = (ImageView) view.findViewById(R.id.iv_time_reduce);
        etTimeValue = (EditText) view.findViewById(R.id.tv_time_value);

        // Only the Add button uses this class's onClick. The +/- buttons get their own anonymous
        // listeners in init.
        btAdd.setOnClickListener(this);

        // init must run before setState, which relies on listRoom, mapDevices and the adapters
        // that init creates.
        init();

        // A missing or null "devices" entry leads setState into add mode.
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
        mapAction = null;
        mapDevices = null;
        handler.removeCallbacksAndMessages(null);

    }


    /**
     * For null, switches to add mode and leaves both spinners enabled. Otherwise it restores an
     * existing device: it selects its room by name, refills the device list for that room, selects
     * the device, loads its actions and selects the one whose value equals the device's power. It
     * then sets up the value row and the interval, and locks room and device so only action, value
     * and interval can change.
     */
    public void setState(SuperDevice devices) {
        if (devices == null) {
            flag = true;
            btAdd.setText(R.string.add);
            tvTitle.setText(getActivity().getString(R.string.choise_device_and_action));
            lvDevice.setEnabled(true);
            lvRoom.setEnabled(true);
        } else {
            nowDevices = devices;
            flag = false;
            // ignore spinner callbacks while the edited device is being restored
            flag2 = true;
            btAdd.setText(R.string.done);
            tvTitle.setText(getActivity().getString(R.string.edit1));


            // The loop does not break, so if several rooms share the name the last match is
            // selected. An empty room name selects nothing.
            for (int i = 0; i < listRoom.size(); i++) {
                if (!TextUtils.isEmpty(nowDevices.getRoomName())){
                    if(nowDevices.getRoomName().equals(listRoom.get(i).getRoom_name())){
                        lvRoom.setSelection(i, true);
                    }
                }
            }

            // The device list is filled here directly because the room selection above does not
            // cascade while flag2 is set.
            listDevices.clear();
            List<SuperDevice> tempList = mapDevices.get(nowDevices.getRoomName());
            if (tempList != null && tempList.size() > 0) {
                listDevices.addAll(tempList);
            }
            deviceAdapter.notifyDataSetChanged();
            // indexOf relies on SuperDevice equality. When there is no match the device spinner
            // keeps its previous item.
            int index = listDevices.indexOf(nowDevices);
            if (index >= 0) {
                lvDevice.setSelection(index, true);
            }

            getAction(nowDevices);
            // This is a reverse lookup, because mapAction maps label to value. The first entry
            // whose value equals the device's power gives a label, and that label's position in
            // listAction is selected. For example, a power stored under the second label selects
            // position 1.
            if (!TextUtils.isEmpty(nowDevices.getPower())){
                if (mapAction != null && mapAction.size() > 0) {
                    for (Iterator<Map.Entry<String, String>> it = mapAction.entrySet().iterator(); it
                            .hasNext(); ) {
                        Map.Entry<String, String> entry = it.next();
                        if (nowDevices.getPower().equals(entry.getValue())) {
                            int actionIndex = listAction.indexOf(entry.getKey());
                            if (actionIndex >= 0) {
                                lvAction.setSelection(actionIndex, true);
                                break;
                            }
                        }

                    }

                }
            }

            // Must run after nowDevices is assigned, since canChangeValue reads its power and
            // state.
            canChangeValue();

            // Shows the stored interval. newTime is kept in step with it so both start from the
            // same value.
            etTimeValue.setText(""+nowDevices.getInter_time());
            newTime = nowDevices.getInter_time();

            // Room and device are locked in edit mode. Changing them would replace nowDevices
            // through the spinner cascade.
            lvDevice.setEnabled(false);
            lvRoom.setEnabled(false);

            // The setSelection calls above deliver their callbacks later rather than during the
            // calls, so flag2 is cleared only after a delay. onItemSelected also clears it early
            // on any action-spinner callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flag2 = false;
                }
            }, 500);


        }
    }

    /**
     * Configures the value row from nowDevices' power and, for some actions, its device class. It
     * sets valueRange, the hint text, step, the starting value and the visibility of the row and
     * of the extra hint. The branches are checked in order, so "brightness" gets a value row only
     * for dimmer, color_dimmer and rgb_light classes. Any action that matches no branch nulls
     * valueRange, and onClick then skips value validation.
     */
    private void canChangeValue() {
        if (nowDevices != null) {
            String action = nowDevices.getPower();
            if (action != null) {
                // Bathtub water has the range {50, 450}, so 50 to 500 with step 10. A missing
                // state or a zero value starts at 500.
                if ("bathtub_water".equals(action)) {
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    } else {
                        temprature = 500;
                    }
                    if (temprature == 0) {
                        temprature = 500;
                    }
                    // The label is the text before the first "-" in the resource string. This
                    // requires the string to contain a "-", since indexOf returning -1 would make
                    // substring throw.
                    tvValueHint.setText(getActivity()
                            .getString(R.string.gas_wate_bathtub)
                            .substring(
                                    0,
                                    getActivity().getString(
                                            R.string.gas_wate_bathtub).indexOf("-")));
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("temperature".equals(action)) {
                    int temprature = 0;
                    int tempType = 0;
                    if ("gas_heater".equals(nowDevices.getDevClassType())) {
                        tempType = 1;
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        } else {
                            temprature = 30;
                        }
                        if (temprature == 0) {
                            temprature = 30;
                        }
                    } else if ("electric_heater"
                            .equals(nowDevices.getDevClassType())) {
                        tempType = 2;
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        } else {
                            temprature = 30;
                        }
                        if (temprature == 0) {
                            temprature = 30;
                        }
                    } else if ("floor_warm"
                            .equals(nowDevices.getDevClassType())
                            || "floor_warm_longer"
                            .equals(nowDevices.getDevClassType())) {
                        // Floor warming defaults to 17 even though its range starts at 16, so 17
                        // lies inside it.
                        tempType = 3;
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        } else {
                            temprature = 17;
                        }
                        if (temprature == 0) {
                            temprature = 17;
                        }
                    } else {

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
                } else if ("dimmer".equals(nowDevices.getDevClassType())
                        && action
                        .equals("brightness")) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int value = 1;
                    if(nowDevices.getStateValue() != 0){
                        value = nowDevices.getStateValue();
                    }
                    tvValue.setText("" + value);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                }else if ("color_dimmer".equals(nowDevices.getDevClassType())
                        && action
                        .equals("brightness")) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int value = 1;
                    if(nowDevices.getStateValue() != 0){
                        value = nowDevices.getStateValue();
                    }
                    tvValue.setText("" + value);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                }else if ("color_dimmer".equals(nowDevices.getDevClassType())
                        && action
                        .equals("color_brightness")) {
                    tvValueHint.setText(getActivity().getString(R.string.color_temp_light));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int value = 1;
                    if(nowDevices.getStateValue() != 0){
                        value = nowDevices.getStateValue();
                    }
                    tvValue.setText("" + value);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("rgb_light".equals(nowDevices.getDevClassType())
                        && action
                        .equals("brightness")) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    int value = 1;
                    if(nowDevices.getFunValueBrightness() != 0){
                        value = nowDevices.getFunValueBrightness();
                    }
                    tvValue.setText("" + value);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                }  else if (action.equals("volume")) {
                    tvValueHint.setText(getActivity().getString(R.string.volume));
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    tv_hint.setVisibility(View.GONE);
                    int value = 1;
                    if (nowDevices.getDev_state() != null) {
                        value = nowDevices.getStateValue();
                    }
                    if (value == 0) {
                        value = 1;
                    }
                    tvValue.setText("" + value);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                } else if ("child_lock".equals(action)) {
                    int childType = 0;
                    if ("steam_oven".equals(nowDevices.getDevClassType())) {
                        childType = 1;
                    }
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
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
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    }
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.menu));
                    tv_hint.setText(R.string.stam_oven_menu_hint);
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.VISIBLE);
                } else if ("work_time_gear".equals(action)) {
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    }
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.steam_oven_time_dang));
                    if (temprature == 0) {
                        temprature = valueRange[0];
                    }
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);

                } else if ("work_temp_gear".equals(action)) {
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    }
                    valueRange = getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(getValidNumberRange(action, 0, 0));
                    step = getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.steam_oven_temp_dang));
                    if (temprature == 0) {
                        temprature = valueRange[0];
                    }
                    tvValue.setText("" + temprature);
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                } else {
                    valueRange = null;
                    step = 2;
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the room-to-device map and the three spinner adapters, attaches listeners to all
     * buttons, and preselects the first room that has devices. It must run after the views are
     * found, because it sets adapters and listeners on them.
     */
    private void init() {
        mapDevices = new ArrayMap<>();
        mapAction = new LinkedHashMap<>();
        getRoomDevice();

        listRoom = new ArrayList<>();
        listDevices = new ArrayList<>();
        listAction = new ArrayList<>();
        // The room spinner lists every room from the application, including rooms with no visible
        // devices. Selecting one of those leaves nowDevices null.
        listRoom.addAll(BaseApplication.getInstance().getAllRoomList());
        // Each adapter overrides both views so items are centered and show a readable name instead
        // of toString.
        roomAdaper = new ArrayAdapter<Rooms>(getContext(), R.layout.simple_spinner_item_1,
                listRoom) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, view, parent,
                        R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View view,
                                        @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, view, parent,
                        R.layout.simple_spinner_dropdown_item_1);
            }


            // Reuses convertView when given. The layout's root must be a TextView, otherwise the
            // cast fails and is rethrown as IllegalStateException.
            private View createView(LayoutInflater inflater, int position, View convertView,
                                    ViewGroup parent, int mDropDownResource) {

                View view;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }

                TextView text;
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
        // The offset of 29 dp is converted to pixels for the current screen density.
        lvRoom.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        lvRoom.setOnItemSelectedListener(this);

        // Same structure as the room adapter, but items show the device name.
        deviceAdapter = new ArrayAdapter<SuperDevice>(getContext(), R.layout.simple_spinner_item_1,
                listDevices) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, view, parent,
                        R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View view,
                                        @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, view, parent,
                        R.layout.simple_spinner_dropdown_item_1);
            }


            private View createView(LayoutInflater inflater, int position, View convertView,
                                    ViewGroup parent, int mDropDownResource) {

                View view;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }

                TextView text;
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

        // Action items are the label strings, the keys of mapAction.
        actionAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_1,
                listAction) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, view, parent,
                        R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View view,
                                        @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, view, parent,
                        R.layout.simple_spinner_dropdown_item_1);
            }


            private View createView(LayoutInflater inflater, int position, View convertView,
                                    ViewGroup parent, int mDropDownResource) {

                View view;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }

                TextView text;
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

        // Selects the first room whose device list is non-empty; the break stops the loop at that
        // room, so tempList only gates the choice. If no room has devices, no selection is made
        // here. In edit mode setState has already set flag2 by the time this selection's callback
        // arrives, so it does not cascade.
        List<SuperDevice> tempList = new ArrayList<>();
        if (listRoom != null && listRoom.size() > 0) {
            Rooms room;
            for (int i = 0; i < listRoom.size(); i++) {
                room = listRoom.get(i);
                if (mapDevices.get(room.getRoom_name()) != null
                        && mapDevices.get(room.getRoom_name()).size() > 0) {
                    tempList.addAll(mapDevices.get(room.getRoom_name()));
                }
                if (tempList.size() > 0) {
                    lvRoom.setSelection(i, true);
                    break;
                }
            }
        }


        // Raises tvValue by step, capped at valueRange[0] + valueRange[1]. For brightness {1, 99}
        // with step 5, a value of 98 gives 103, which exceeds 100, so 100 is shown. Non-numeric
        // text resets the field to the minimum.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueRange != null) {
                    int currentValue = valueRange[0];
                    try {
                        currentValue = Integer.valueOf(tvValue.getText().toString().trim());
                        if (currentValue + step > valueRange[0] + valueRange[1]) {
                            currentValue = valueRange[0] + valueRange[1];
                            tvValue.setText(String.valueOf(currentValue));
                            // Moves the cursor to the end of the new text.
                            tvValue.setSelection(tvValue.getText().toString().length());
                        } else {
                            currentValue += step;
                            tvValue.setText(String.valueOf(currentValue));
                            tvValue.setSelection(tvValue.getText().toString().length());
                        }
                    } catch (Exception e) {
                        tvValue.setText(String.valueOf(currentValue));
                        tvValue.setSelection(tvValue.getText().toString().length());

                        e.printStackTrace();
                    }
                }

            }
        });

        // Lowers tvValue by step, floored at valueRange[0]. For volume {1, 14} with step 2, a
        // value of 2 would give 0, so 1 is shown. Non-numeric text resets the field to the
        // minimum.
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueRange != null) {
                    int currentValue = valueRange[0];
                    try {
                        currentValue = Integer.valueOf(tvValue.getText().toString().trim());
                        if (currentValue - step < valueRange[0]) {
                            currentValue = valueRange[0];
                            tvValue.setText(String.valueOf(currentValue));
                            tvValue.setSelection(tvValue.getText().toString().length());
                        } else {
                            currentValue -= step;
                            tvValue.setText(String.valueOf(currentValue));
                            tvValue.setSelection(tvValue.getText().toString().length());
                        }
                    } catch (Exception e) {
                        tvValue.setText(String.valueOf(currentValue));
                        tvValue.setSelection(tvValue.getText().toString().length());
                        e.printStackTrace();
                    }
                }

            }
        });

        // Lowers the interval by 2, floored at 0. Unparsable text resets it to 0.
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

        // Raises the interval by 2, capped at 59, matching onClick's upper limit. For example, 58
        // would give 60, so 59 is shown.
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
     * Loads dev's actions into listAction in mapAction's key order, so spinner positions line up
     * with the map. A null device only empties the list, keeping the previous map.
     */
    private void getAction(SuperDevice dev) {
        listAction.clear();
        if (dev == null) {
            actionAdapter.notifyDataSetChanged();
        } else {
            mapAction = DevicesUtils.getDeviceActions(dev, false);
            listAction.addAll(mapAction.keySet());
            if (actionAdapter != null) {
                actionAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Add mode sends the device through setDeviceAndAction and keeps the dialog open for more
     * additions. Edit mode sends it through editDeviceAndAction and dismisses. Both branches
     * validate the value first, when the action takes one, and then the interval. Any parse error
     * or out-of-range value shows a toast and returns without calling back.
     */
    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.tv_add) {
            if (setDevicesAndActionInter == null) {
                dismiss();
            } else if (nowDevices != null) {
                if (flag) {
                    String power = nowDevices.getPower();
                    boolean isclude = false;
                    // Only checks membership; finding a match does not stop the loop.
                    for (int t = 0; t < needValueArray.length; t++) {
                        if (needValueArray[t].equals(power)) {
                            isclude = true;
                        }
                    }

                    // Both conditions are needed: for example, "speed" is in the array, but
                    // canChangeValue has no branch for it, so valueRange is null and no value is
                    // read.
                    if (isclude && valueRange != null) {
                        String actionValue = tvValue.getText().toString();
                        try {
                            // Empty or non-numeric text throws here and is caught below, showing
                            // the same toast as an out-of-range value.
                            int actionV = Integer.valueOf(actionValue);

                            // These type codes must match those in canChangeValue, so the range
                            // checked is the one shown in the hint.
                            int temType = 0;
                            if ("gas_heater".equals(nowDevices.getDevClassType())) {
                                temType = 1;
                            } else if ("electric_heater"
                                    .equals(nowDevices.getDevClassType())) {
                                temType = 2;
                            } else if ("floor_warm"
                                    .equals(nowDevices.getDevClassType())
                                    || "floor_warm_longer"
                                    .equals(nowDevices.getDevClassType())) {
                                temType = 3;
                            }

                            int childType = 0;
                            if ("steam_oven".equals(nowDevices.getDevClassType())) {
                                childType = 1;
                            }

                            if(!isValidNumber(power,actionV,temType,childType)){
                                Toast.makeText(getContext(),R.string.wrong_number,Toast.LENGTH_SHORT).show();
                                return;
                            }else{
                                // RGB lights store the value in their brightness field, which is
                                // the field canChangeValue read it from.
                                if ("rgb_light".equals(nowDevices.getDevClassType())){
                                    nowDevices.setFunValueBrightness(actionV);
                                }else {
                                    nowDevices.setStateValue(actionV);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(),R.string.wrong_number,Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The value may already be stored on nowDevices at this point. If the interval
                    // then fails, the device keeps that value but no callback is made.
                    String value = etTimeValue.getText().toString();
                    try {
                        newTime = Integer.parseInt(value);
                        if(newTime<0 || newTime>59){
                            Toast.makeText(getContext(),R.string.wrong_number,Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getContext(),R.string.wrong_number,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The interval is written only after it passes the range check.
                    nowDevices.setInter_time(newTime);

                    setDevicesAndActionInter.setDeviceAndAction(nowDevices);
                    Toast.makeText(getContext(),R.string.addsuccess,Toast.LENGTH_SHORT).show();
                } else {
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
                            } else if ("electric_heater"
                                    .equals(nowDevices.getDevClassType())) {
                                temType = 2;
                            } else if ("floor_warm"
                                    .equals(nowDevices.getDevClassType())
                                    || "floor_warm_longer"
                                    .equals(nowDevices.getDevClassType())) {
                                temType = 3;
                            }
                            int childType = 0;
                            if ("steam_oven".equals(nowDevices.getDevClassType())){
                                childType = 1;
                            }
                            if(!isValidNumber(power,actionV,temType,childType)){
                                Toast.makeText(getContext(),R.string.wrong_number,Toast.LENGTH_SHORT).show();
                                return;
                            }else{
                                if ("rgb_light".equals(nowDevices.getDevClassType())){
                                    nowDevices.setFunValueBrightness(actionV);
                                }else{
                                    nowDevices.setStateValue(actionV);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(),R.string.wrong_number,Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String value = etTimeValue.getText().toString();
                    try {
                        newTime = Integer.parseInt(value);
                        if(newTime<0 || newTime>59){
                            Toast.makeText(getContext(),R.string.wrong_number,Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){
                        Toast.makeText(getContext(),R.string.wrong_number,Toast.LENGTH_SHORT).show();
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
        if (devices != null) {
            for (Iterator<String> it = mapAction.keySet().iterator(); it.hasNext(); ) {
                String sc = it.next();
                if (devices.getMyState() == null
                        || devices.getMyState().getPower() == null) {
                    Log.e("test", "power 为空");
                    String action = mapAction.get(sc);
                    devices.getMyState().setPower(action);
                    canChangeValue();
                    break;
                } else {
                    Log.e("test", "power==>" + devices.getMyState().getPower());
                    if (mapAction.get(sc).equals(
                            devices.getMyState().getPower())) {
                        canChangeValue();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Groups the application's device list by room name, skipping devices for which
     * isScenePageHidden is true. Within a room, devices keep their order from the application
     * list. Rooms are keyed by name, so two rooms with the same name share one list.
     */
    private void getRoomDevice() {

        mapDevices.clear();
        SuperDevice devices;
        for (int i = 0; i < BaseApplication.getInstance().getDeviceList().size(); i++) {
            devices = (SuperDevice) BaseApplication.getInstance().getDeviceList().get(i);
            if (!DevicesUtils.isScenePageHidden(devices)) {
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
     * Cascades selections downward: room to device list, device to action list, and action to
     * power value plus value row. It calls itself for the next spinner because selecting a
     * position the spinner already holds reports no change. While flag2 is set the cascade is
     * skipped, but an action callback still clears flag2.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(!flag2) {
            if (parent == lvRoom) {
                // Resets all device and action state for the new room before choosing its first
                // device, so no value range from the previous room survives.
                String roomName = listRoom.get(position).getRoom_name();
                listDevices.clear();
                if (mapDevices.get(roomName) != null
                        && mapDevices.get(roomName).size() > 0) {
                    listDevices.addAll(mapDevices.get(roomName));
                }
                deviceAdapter.notifyDataSetChanged();
                if (listDevices.size() > 0) {
                    lvDevice.setSelection(0, true);
                } else {
                    // A room without devices leaves nothing selected, and onClick then ignores
                    // Add.
                    nowDevices = null;
                }

                listAction.clear();
                actionAdapter.notifyDataSetChanged();
                if (mapAction != null) {
                    mapAction.clear();
                }
                valueRange = null;
                step = 2;
                tvValue.setText("");
                rlValue.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
                // A spinner set to the position it already has gives no callback, so the first
                // device (and below, its first action) is taken up here.
                if (listDevices.size() > 0) {
                    onItemSelected(lvDevice, null, 0, 0);
                }
            } else if (parent == lvDevice) {
                // Takes the value copyDevices returns for the list entry and works on that. Its
                // action list is loaded, and the first action is selected and handled directly.
                nowDevices = listDevices.get(position).copyDevices();
                getAction(nowDevices);
                if (listAction.size() > 0) {
                    lvAction.setSelection(0, true);
                    onItemSelected(lvAction, null, 0, 0);
                }
            } else if (parent == lvAction) {
                if (mapAction != null && mapAction.size() > 0) {
                    // Maps the spinner position to its label and then to its power value.
                    // canChangeValue reads that power to set up the value row.
                    nowDevices.getMyState().setPower(mapAction.get(listAction.get(position)));
                    canChangeValue();
                }
            }
        }
        // Any action-spinner callback ends the guard, so restoring a device can release flag2
        // before the 500 ms runnable does.
        if (parent == lvAction) {
            flag2 = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns the hint text for a command's accepted range, selecting the command by index into
     * needValueArray. tempType and childType use the same codes as canChangeValue. An unknown
     * command gives an empty string. The bounds match isValidNumber.
     */
    public String getValidNumberRange(String commnad, int tempType, int childType) {
        String value = "";
        if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad)) {
            value = "1 ~ 100";
        } else if (needValueArray[1].equals(commnad)) {
            value = "1 ~ 15";
        } else if (needValueArray[2].equals(commnad)) {
            if (tempType == 1) {
                value = "30 ~ 65";
            } else if (tempType == 2) {
                value = "30 ~ 75";
            } else if (tempType == 3) {
                value = "16 ~ 40";
            } else {
                value = "17 ~ 31";
            }
        } else if (needValueArray[3].equals(commnad)) {
            value = "1 ~ 100";
        } else if (needValueArray[4].equals(commnad)) {
            value = "50~500";
        } else if (needValueArray[5].equals(commnad)) {
            if (childType == 1) {
                value = "0~1";
            } else {
                value = "0~3";
            }
        } else if (needValueArray[6].equals(commnad)) {
            value = "1~36";
        } else if (needValueArray[7].equals(commnad)) {
            value = "1~22";
        } else if (needValueArray[8].equals(commnad)) {
            value = "1~8";
        }
        return value;
    }

    /**
     * Step per command: 5 for brightness, color brightness and speed, 10 for bathtub water, 1 for
     * child lock and the menu, and 2 for all others, including both gear commands.
     */
    public int getStep(String commnad) {
        int step = 2;
        if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad)) {
            step = 5;
        } else if (needValueArray[1].equals(commnad)) {
            step = 2;
        } else if (needValueArray[2].equals(commnad)) {
            step = 2;
        } else if (needValueArray[3].equals(commnad)) {
            step = 5;
        } else if (needValueArray[4].equals(commnad)) {
            step = 10;
        } else if (needValueArray[5].equals(commnad)) {
            step = 1;
        } else if (needValueArray[8].equals(commnad)) {
            step = 1;
        }
        return step;
    }

    public String getValueHint(String commnad) {
        String value = "";
        if (needValueArray[0].equals(commnad)) {
            value = BaseApplication.getInstance().getResources().getString(R.string.brightness);
        } else if (needValueArray[1].equals(commnad)) {
            value = BaseApplication.getInstance().getResources().getString(R.string.volume);
        } else if (needValueArray[2].equals(commnad)) {
            value = BaseApplication.getInstance().getResources().getString(R.string.temp);
        } else if (needValueArray[3].equals(commnad)) {
            value = BaseApplication.getInstance().getResources().getString(R.string.speed);
        } else if (needValueArray[4].equals(commnad)) {
            value = BaseApplication
                    .getInstance()
                    .getResources()
                    .getString(R.string.gas_wate_bathtub)
                    .substring(
                            0,
                            BaseApplication
                                    .getInstance()
                                    .getResources()
                                    .getString(R.string.gas_wate_bathtub)
                                    .indexOf("-"));
        } else if (needValueArray[5].equals(commnad)) {
            value = BaseApplication.getInstance().getResources().getString(R.string.child_lock);
        } else if (needValueArray[6].equals(commnad)) {
            value = BaseApplication.getInstance().getResources().getString(R.string.steam_oven_time_dang);
        } else if (needValueArray[7].equals(commnad)) {
            value = BaseApplication.getInstance().getResources().getString(R.string.steam_oven_temp_dang);
        } else if (needValueArray[8].equals(commnad)) {
            value = BaseApplication.getInstance().getResources().getString(R.string.menu);
        }
        return value;
    }

    /**
     * Returns {minimum, maximum minus minimum}. The +/- buttons derive the maximum as the sum, so
     * work_temp_gear's {1, 21} caps at 22. Commands not listed get {0, 100}, though canChangeValue
     * calls this only for listed ones.
     */
    public int[] getValidNumberRangeInt(String commnad, int tempType, int childType) {
        int[] value = null;
        if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad)) {
            value = new int[]{1, 100 - 1};
        } else if (needValueArray[1].equals(commnad)) {
            value = new int[]{1, 15 - 1};
        } else if (needValueArray[2].equals(commnad)) {
            if (tempType == 1) {
                value = new int[]{30, 65 - 30};
            } else if (tempType == 2) {
                value = new int[]{30, 75 - 30};
            } else if (tempType == 3) {
                value = new int[]{16, 40 - 16};
            } else {
                value = new int[]{17, 31 - 17};
            }
        } else if (needValueArray[3].equals(commnad)) {
            value = new int[]{1, 100 - 1};
        } else if (needValueArray[4].equals(commnad)) {
            value = new int[]{50, 500 - 50};
        } else if (needValueArray[5].equals(commnad)) {
            if (childType == 1) {
                value = new int[]{0, 1};
            } else {
                value = new int[]{0, 3};
            }
        } else if (needValueArray[6].equals(commnad)) {
            value = new int[]{1, 36 - 1};
        } else if (needValueArray[7].equals(commnad)) {
            value = new int[]{1, 22 - 1};
        } else if (needValueArray[8].equals(commnad)) {
            value = new int[]{1, 8 - 1};
        } else {
            value = new int[]{0, 100 - 0};
        }
        return value;
    }


    /**
     * Checks that value lies within the command's range, with both bounds included. For example,
     * 16 is valid for floor warming (tempType 3) but not for the default 17 to 31 range. Commands
     * not in needValueArray always return false.
     */
    public boolean isValidNumber(String commnad, int value, int tempType, int childType) {
        boolean isVild = false;
        if (needValueArray[0].equals(commnad)) {
            if(1<=value && value<=100){
                isVild = true;
            }
        } else if (needValueArray[1].equals(commnad)) {
            if(1<=value && value<=15){
                isVild = true;
            }
        } else if (needValueArray[2].equals(commnad)) {
            if (tempType == 1) {
                if(30<=value && value<=65){
                    isVild = true;
                }
            } else if (tempType == 2) {
                if(30<=value && value<=75){
                    isVild = true;
                }
            } else if (tempType == 3) {
                if(16<=value && value<=40){
                    isVild = true;
                }
            } else {
                if(17<=value && value<=31){
                    isVild = true;
                }
            }
        } else if (needValueArray[3].equals(commnad)) {
            if(1<=value && value<=100){
                isVild = true;
            }
        } else if (needValueArray[4].equals(commnad)) {
            if(value>=50 && value<=500){
                isVild = true;
            }
        } else if (needValueArray[5].equals(commnad)) {
            if (childType == 1) {
                if(value>=0 && value<=1){
                    isVild = true;
                }
            } else {
                if(value>=0 && value<=3){
                    isVild = true;
                }
            }
        } else if (needValueArray[6].equals(commnad)) {
            if(1<=value && value<=36){
                isVild = true;
            }
        } else if (needValueArray[7].equals(commnad)) {
            if(1<=value && value<=22){
                isVild = true;
            }
        } else if (needValueArray[8].equals(commnad)) {
            if(1<=value && value<=8){
                isVild = true;
            }
        } else if(needValueArray[9].equals(commnad)){
            if(1<=value && value<=100){
                isVild = true;
            }
        }else{
            isVild =false;
        }

        return isVild;
    }
}
