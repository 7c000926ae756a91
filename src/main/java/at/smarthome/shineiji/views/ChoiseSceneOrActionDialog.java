/*
 * Builds a two-mode picker: a radio group switches between a scene spinner and a chain of room,
 * device and action spinners, plus a number field when the action needs one. show() reloads scenes
 * and rooms from BaseApplication and walks the chain once, starting from nowSelect. After that, a
 * user pick on one spinner refills only the spinners below it, through onItemSelected. The four
 * list fields match the spinner adapters index for index, so a spinner position indexes straight
 * into its list. setNowSelect has to come before show() to preselect on opening, and
 * setSceneOrActionResult before the sure tap for anything to be reported.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks what a linkage does: run one of the indoor unit's scenes, or one device action (room,
 * device, action and, for actions that take one, a value). The sure button reports the choice,
 * type "single" for a device action and "comb" for a scene, and closes the dialog.
 */
public class ChoiseSceneOrActionDialog extends Dialog implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Receives the confirmed choice. For a scene, device, rooms and actionSelect are null and
     * value is 0. For a device action, scene is null, and value is 0 unless the action needs a
     * value.
     */
    public interface SceneOrActionResult {
        void sceneOrActionResult(String choiseType, SuperScene scene, SuperDevice device, Rooms rooms,
                                 DevicesActionBean actionSelect, int value);
    }

    private final Context context;
    private final TextView tvTitle;
    private final RadioButton rbScene;
    private final RadioButton rbAction;
    private final View llScene;
    private final View llAction;
    private final Spinner spScene;
    private final Spinner spRoom;
    private final Spinner spDevice;
    private final Spinner spAction;
    private final View llValue;
    private final TextView tvValueHint;
    private final EditText etValue;
    /**
     * Null until set; a sure tap with no listener still passes the checks and closes the dialog.
     */
    private SceneOrActionResult result;
    private DefendAction nowSelect;

    /**
     * Filled in show() and in the fill methods in the same order as the names handed to each
     * spinner's adapter, so spinner position i is element i here.
     */
    private final List<MyScene> listScene = new ArrayList<>();
    private final List<Rooms> listRoom = new ArrayList<>();
    private final List<MyDevices> listDevice = new ArrayList<>();
    private final List<DevicesActionBean> listAction = new ArrayList<>();

    /**
     * Inflates the layout once and wires every listener here. The dialog itself handles radio
     * changes, spinner selections and both buttons, telling them apart by view or id.
     */
    public ChoiseSceneOrActionDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.choise_scene_or_action_dialog, null, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_choise_title);
        rbScene = (RadioButton) view.findViewById(R.id.rb_choise_scene);
        rbAction = (RadioButton) view.findViewById(R.id.rb_choise_action);
        llScene = view.findViewById(R.id.ll_choise_scene);
        llAction = view.findViewById(R.id.ll_choise_action);
        spScene = (Spinner) view.findViewById(R.id.sp_choise_scene);
        spRoom = (Spinner) view.findViewById(R.id.sp_choise_room);
        spDevice = (Spinner) view.findViewById(R.id.sp_choise_device);
        spAction = (Spinner) view.findViewById(R.id.sp_choise_action);
        llValue = view.findViewById(R.id.ll_choise_value);
        tvValueHint = (TextView) view.findViewById(R.id.tv_choise_value_hint);
        etValue = (EditText) view.findViewById(R.id.et_choise_value);
        ((RadioGroup) view.findViewById(R.id.rg_choise_type)).setOnCheckedChangeListener(this);
        spRoom.setOnItemSelectedListener(this);
        spDevice.setOnItemSelectedListener(this);
        spAction.setOnItemSelectedListener(this);
        view.findViewById(R.id.tv_choise_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_choise_sure).setOnClickListener(this);
        setContentView(view);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSceneOrActionResult(SceneOrActionResult result) {
        this.result = result;
    }

    /**
     * The action shown when the dialog opens; null starts from the first scene.
     */
    public void setNowSelect(DefendAction nowSelect) {
        this.nowSelect = nowSelect;
    }

    @Override
    public void show() {
        // Scenes and rooms are read fresh on every show, so a dialog that is kept and reopened
        // sees the current gateway data; a null list leaves its spinner empty.
        listScene.clear();
        List<MyScene> scenes = BaseApplication.getInstance().baseGetWayScenes();
        if (scenes != null) {
            listScene.addAll(scenes);
        }
        List<String> names = new ArrayList<>();
        for (MyScene scene : listScene) {
            names.add(scene.getControl_name());
        }
        spScene.setAdapter(newAdapter(names));
        listRoom.clear();
        List<Rooms> rooms = BaseApplication.getInstance().getGateWayRoomList();
        if (rooms != null) {
            listRoom.addAll(rooms);
        }
        names = new ArrayList<>();
        for (Rooms room : listRoom) {
            names.add(room.getRoom_name());
        }
        spRoom.setAdapter(newAdapter(names));
        // Only a preset of type single opens on the action page. A comb preset, or none, opens on
        // scenes, and the room chain starts from the first room.
        boolean single = nowSelect != null && "single".equals(nowSelect.getChoiseType());
        selectRoom(single ? nowSelect.getRooms() : null);
        if (single) {
            rbAction.setChecked(true);
        } else {
            rbScene.setChecked(true);
            if (nowSelect != null && nowSelect.getScene() != null) {
                for (int i = 0; i < listScene.size(); i++) {
                    // Names are compared, not objects. With no break the last scene of that name
                    // is selected, and with no match the first stays selected.
                    if (listScene.get(i).getControl_name().equals(nowSelect.getScene().getControl_name())) {
                        spScene.setSelection(i);
                    }
                }
            }
        }
        // Called directly because setChecked fires onCheckedChanged only when the checked button
        // changes. Reopening with the same page already checked would otherwise leave the layouts
        // as last shown.
        showType(single);
        super.show();
    }

    private ArrayAdapter<String> newAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item_1, names);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        return adapter;
    }

    private void showType(boolean single) {
        llScene.setVisibility(single ? View.GONE : View.VISIBLE);
        llAction.setVisibility(single ? View.VISIBLE : View.GONE);
    }

    /**
     * Selects the room (the first when null) and fills its devices and actions at once, with the
     * preselected ones chosen. Each spinner's tag holds what it shows, so its later selection
     * callback for the same item does nothing.
     */
    private void selectRoom(Rooms rooms) {
        // The room is matched by name. A null or unmatched room keeps index 0, and with duplicate
        // names the last one wins.
        int index = 0;
        for (int i = 0; rooms != null && i < listRoom.size(); i++) {
            if (listRoom.get(i).getRoom_name().equals(rooms.getRoom_name())) {
                index = i;
            }
        }
        // With no rooms the chain is still walked with null, so the device and action spinners are
        // emptied and the value field hidden.
        if (listRoom.isEmpty()) {
            spRoom.setTag(null);
            fillDevices(null);
        } else {
            spRoom.setSelection(index);
            spRoom.setTag(listRoom.get(index));
            fillDevices(listRoom.get(index));
        }
    }

    /**
     * Keeps only devices whose room name equals this room's and that DevicesUtils does not hide
     * from the scene page; a null room or a null device list gives an empty spinner.
     */
    private void fillDevices(Rooms room) {
        listDevice.clear();
        List<MyDevices> devices = BaseApplication.getInstance().baseGetGateWayDevices();
        if (room != null && devices != null) {
            for (MyDevices dev : devices) {
                if (room.getRoom_name().equals(dev.getRoom_name()) && !DevicesUtils.isScenePageHidden(dev)) {
                    listDevice.add(dev);
                }
            }
        }
        List<String> names = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < listDevice.size(); i++) {
            names.add(listDevice.get(i).getDevicesName());
            // The preset device is found with equals on the device object, and the last equal one
            // wins; with none equal, the first device is chosen.
            if (nowSelect != null && listDevice.get(i).equals(nowSelect.getDev())) {
                index = i;
            }
        }
        spDevice.setAdapter(newAdapter(names));
        if (listDevice.isEmpty()) {
            spDevice.setTag(null);
            fillActions(null);
        } else {
            spDevice.setSelection(index);
            spDevice.setTag(listDevice.get(index));
            fillActions(listDevice.get(index));
        }
    }

    private void fillActions(MyDevices dev) {
        listAction.clear();
        List<String> names = new ArrayList<>();
        int index = 0;
        if (dev != null) {
            // The temperature range depends on the heater, the child lock range on the oven.
            String type = dev.getDevClassType();
            int tempType = "gas_heater".equals(type) ? 1 : "electric_heater".equals(type) ? 2 : 0;
            int childType = "steam_oven".equals(type) ? 1 : 0;
            Map<String, String> actions = DevicesUtils.getDeviceActions(dev, false);
            // Each map entry becomes one action, with the key as its label. Spinner order is the
            // map's iteration order.
            for (String label : actions.keySet()) {
                DevicesActionBean action = new DevicesActionBean(actions.get(label), label, tempType, childType);
                // index takes the size before the add, so it is the new action's position: a
                // preset command matching the third label gives index 2. A later match overrides
                // an earlier one.
                if (nowSelect != null && nowSelect.getAction() != null
                        && action.getCommnad().equals(nowSelect.getAction().getCommnad())) {
                    index = listAction.size();
                }
                listAction.add(action);
                names.add(label);
            }
        }
        spAction.setAdapter(newAdapter(names));
        if (listAction.isEmpty()) {
            spAction.setTag(null);
            showValue(null);
        } else {
            spAction.setSelection(index);
            spAction.setTag(listAction.get(index));
            showValue(listAction.get(index));
        }
    }

    private void showValue(DevicesActionBean action) {
        // Hidden when there is no action or the action takes no value. A shown field is cleared
        // first, so a number typed for another action is not carried over.
        if (action == null || !action.isNeedValue()) {
            llValue.setVisibility(View.GONE);
            return;
        }
        llValue.setVisibility(View.VISIBLE);
        tvValueHint.setText(action.getValueHint());
        etValue.setHint(action.getValidNumberRange());
        etValue.setText("");
        // The preset value is filled in only when the shown action has the preset's command. A
        // volume command reads the volume of the stored value; any other command reads its plain
        // value.
        if (nowSelect != null && nowSelect.getFuncValue() != null && nowSelect.getAction() != null
                && action.getCommnad().equals(nowSelect.getAction().getCommnad())) {
            DeviceValue value = nowSelect.getFuncValue();
            etValue.setText(String.valueOf("volume".equals(action.getCommnad()) ? value.getVolume() : value.getValue()));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the action button shows the scene page.
        showType(checkedId == R.id.rb_choise_action);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A new room refills devices, which in turn refills actions and the value field. A new
        // device refills actions, and a new action only updates the value field. The position
        // bound keeps a late callback from indexing past a list that a refill made shorter.
        if (parent == spRoom) {
            if (position < listRoom.size() && spRoom.getTag() != listRoom.get(position)) {
                spRoom.setTag(listRoom.get(position));
                fillDevices(listRoom.get(position));
            }
        } else if (parent == spDevice) {
            if (position < listDevice.size() && spDevice.getTag() != listDevice.get(position)) {
                spDevice.setTag(listDevice.get(position));
                fillActions(listDevice.get(position));
            }
        } else if (parent == spAction) {
            if (position < listAction.size() && spAction.getTag() != listAction.get(position)) {
                spAction.setTag(listAction.get(position));
                showValue(listAction.get(position));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choise_cancel) {
            dismiss();
            return;
        }
        // An empty scene spinner reports position -1, which fails the bound check and shows a hint
        // instead of closing.
        if (rbScene.isChecked()) {
            int position = spScene.getSelectedItemPosition();
            if (position < 0 || position >= listScene.size()) {
                Toast.makeText(context, R.string.sn_choise_scene_first, Toast.LENGTH_SHORT).show();
                return;
            }
            if (result != null) {
                result.sceneOrActionResult("comb", listScene.get(position), null, null, null, 0);
            }
        } else {
            int room = spRoom.getSelectedItemPosition();
            int device = spDevice.getSelectedItemPosition();
            int action = spAction.getSelectedItemPosition();
            // Any empty spinner gives -1 and keeps the dialog open with a hint. Room needs no
            // upper bound, since listRoom changes only in show().
            if (room < 0 || device < 0 || action < 0 || device >= listDevice.size() || action >= listAction.size()) {
                Toast.makeText(context, R.string.choise_device_and_action, Toast.LENGTH_SHORT).show();
                return;
            }
            DevicesActionBean actionSelect = listAction.get(action);
            int value = 0;
            if (actionSelect.isNeedValue()) {
                try {
                    // Empty or non-numeric text becomes -1, which then goes through isValidNumber
                    // like any typed number; a rejected value keeps the dialog open.
                    value = Integer.parseInt(etValue.getText().toString().trim());
                } catch (NumberFormatException e) {
                    value = -1;
                }
                if (!actionSelect.isValidNumber(value)) {
                    Toast.makeText(context, R.string.wrong_number, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (result != null) {
                result.sceneOrActionResult("single", null, listDevice.get(device), listRoom.get(room), actionSelect, value);
            }
        }
        // Reached only once the checks above pass, whether or not a listener is set.
        dismiss();
    }
}
