/*
 * Builds and edits one security linkage: a trigger device, the defence modes it applies in, a
 * daily time window, up to two actions and an interval before the second action. onCreate binds
 * the views and fills the trigger spinner from the gateway's defence devices. When an existing
 * linkage is passed in, it queries the coordinator, and onDataCallback/parseQuery turn the reply
 * into defendBean and redraw it. The mode, time and action dialogs write into that shared
 * defendBean, with startTimeFlag and action1Flag telling the shared dialogs which field they fill.
 * save validates the bean and sends add or modify, the delete button sends delete, and the
 * matching success reply sets RESULT_OK and finishes.
 */
package at.smarthome.shineiji.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.zigbee.adapter.MySpinnerAdapter;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DefendLinkageBean;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.zigbee.inter.TimeChoiseListener;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.ChoiseSceneOrActionDialog;
import at.smarthome.zigbee.views.DefendModeChoiseDialog;
import at.smarthome.zigbee.views.TimeChoiseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scene-or-action callback itself, so choices from choiseSceneDialog arrive in
 * sceneOrActionResult on this activity.
 */
public class DefendLinkageEditActivity extends ATActivityBase implements View.OnClickListener, ChoiseSceneOrActionDialog.SceneOrActionResult {

    private MyTitleBar titleBar;
    private Spinner spTrigger;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private TextView tvAction2, tvAction1;
    private EditText etName, etIntervalTime;
    /**
     * startTimeFlag picks whether the time dialog writes the start or the stop time; action1Flag
     * picks whether an action choice goes to slot 0 or slot 1 of the action list. onClick sets
     * both before it opens the dialog.
     */
    private boolean startTimeFlag = false, action1Flag = true;
    private MySpinnerAdapter<SuperDevice> devicesAdapter;
    /**
     * The same list instance is handed to the spinner adapter, so a spinner position indexes
     * straight into listDev.
     */
    private List<SuperDevice> listDev = new ArrayList<SuperDevice>();
    private TextView tvDefendMode, tvStartTime, tvStopTime;
    /**
     * Starts empty for a new linkage; parseQuery replaces it with a bean built from the
     * coordinator's query reply.
     */
    private DefendLinkageBean defendBean = new DefendLinkageBean();
    /**
     * Existing linkage names from the intent, used only for the duplicate-name check in save;
     * stays null when the extra is absent.
     */
    private ArrayList<MyCombName> list;
    private DelConfirmDialog delConfirmDialog;
    private DefendModeChoiseDialog choiseModeDialog;
    private ChoiseSceneOrActionDialog choiseSceneDialog;
    private TimeChoiseDialog timeChoiseDialog;
    /**
     * Null means a new linkage is being created; otherwise its security_control_id keys the query,
     * modify and delete requests and filters their replies.
     */
    private MyCombName combName;
    private Button btDel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_linkage_edit_layout);
        findView();
        init();
    }

    private void findView() {
        tvDefendMode = (TextView) findViewById(R.id.tv_effect_mode);
        tvAction2 = (TextView) findViewById(R.id.tv_action2);
        tvAction1 = (TextView) findViewById(R.id.tv_action1);
        etIntervalTime = (EditText) findViewById(R.id.et_interval_time);
        spTrigger = (Spinner) findViewById(R.id.sp_trigger_src);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvStopTime = (TextView) findViewById(R.id.tv_stop_time);
        etName = (EditText) findViewById(R.id.et_denfend_linkage_name);
        btDel = (Button) findViewById(R.id.bt_delete_dl);

        tvDefendMode.setOnClickListener(this);
        tvAction2.setOnClickListener(this);
        tvAction1.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvStopTime.setOnClickListener(this);
        btDel.setOnClickListener(this);

        setListener();
        // The final constructor flag and the drop-down layout are passed to MySpinnerAdapter as
        // is; updateDevices then fills listDev and pushes it to the adapter.
        devicesAdapter = new MySpinnerAdapter<SuperDevice>(this, android.R.layout.simple_spinner_item, listDev, true);
        devicesAdapter.setDropDownViewResource(R.layout.spinner_shineiji_choise_textview);
        spTrigger.setAdapter(devicesAdapter);
        updateDevices();
    }

    private void setListener() {
        titleBar.setClickListener(new TitleClickInter() {

            @Override
            public void rightClick() {
                save();
            }
        });
        spTrigger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen device as the trigger, plus a Rooms built from an empty first
                // argument and the device's room name, so the bean carries the room without a room
                // lookup.
                defendBean.setDevTriggerSrc(listDev.get(position));
                Rooms roomFackle = new Rooms("", listDev.get(position).getRoomName());
                defendBean.setRoomTriggerSrc(roomFackle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected both trigger fields are cleared, which leaves the bean
                // without a trigger at save time.
                defendBean.setDevTriggerSrc(null);
                defendBean.setRoomTriggerSrc(null);
            }
        });
    }

    private void init() {
        if (getIntent().hasExtra("list")) {
            list = getIntent().getParcelableArrayListExtra("list");
        }
        // The delete button is shown and a query is sent only when editing; a new linkage keeps
        // the empty bean.
        combName = (MyCombName) getIntent().getParcelableExtra("defend_name");
        if (combName != null) {
            btDel.setVisibility(View.VISIBLE);
            getData();
        }
    }

    private void updateDevices() {
        // Rebuilds the list from the gateway's devices, keeping only those isDefendDevices
        // accepts; if the gateway list is null, the spinner ends up empty.
        listDev.clear();
        if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
            for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                SuperDevice sd = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                if (DevicesUtils.isDefendDevices(sd)) {
                    listDev.add(sd);
                }
            }
        }
        devicesAdapter.setList(listDev);
    }

    private void getData() {
        showLoadingDialog(R.string.loading);
        // The reply comes back asynchronously through onDataCallback with command "query".
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefend(combName.getSecurity_control_id()));
    }

    private void updateUI() {
        if (defendBean != null) {
            etName.setText(defendBean.getControlName());
            // The trigger rebuilt by parseQuery is matched with indexOf, so the spinner only moves
            // when listDev holds an equal entry; otherwise it keeps its current selection.
            int index = listDev.indexOf(defendBean.getDevTriggerSrc());
            if (-1 != index) spTrigger.setSelection(index);
            updateTime();
            // The interval belongs to the second action, so it is shown only when two actions
            // exist and the stored value is not negative.
            if (defendBean.getActions().size() > 1) {
                if (defendBean.getActions().get(1).getInter_time() >= 0)
                    etIntervalTime.setText(defendBean.getActions().get(1).getInter_time() + "");
            }
            showMode(defendBean.getModeResult());
            showAction1();
            showAction2();
        }
    }

    private void updateTime() {
        tvStartTime.setTextColor(getResources().getColorStateList(R.color.text_grey_hint));
        // Times are seconds since midnight; for example 27000 gives 27000/3600 = 7 hours and
        // (27000%3600)/60 = 30 minutes, so "07:30".
        tvStartTime.setText(String.format("%02d:%02d", defendBean.getStartTime() / 3600, (defendBean.getStartTime() % 3600) / 60));
        String endTime = String.format("%02d:%02d", defendBean.getStopTime() / 3600, (defendBean.getStopTime() % 3600) / 60);

        // A stop earlier than the start means the window runs past midnight; for example start
        // 79200 (22:00) and stop 21600 (06:00) add the tomorrow suffix and turn the stop time red.
        if (defendBean.getStopTime() < defendBean.getStartTime()) {
            endTime += getString(R.string.tomorrow666);
        }
        if (defendBean.getStopTime() < defendBean.getStartTime()) {
            tvStopTime.setTextColor(getResources().getColorStateList(R.color.red));
        } else {
            tvStopTime.setTextColor(getResources().getColorStateList(R.color.text_grey_hint));
        }
        tvStopTime.setText(endTime);
    }

    public void showMode(int mode) {
        StringBuilder sb = new StringBuilder();
        // Bits 0 to 3 of the mode map to home, out, sleep and disarm; for example mode 5 (binary
        // 0101) lists home and sleep, and higher bits are ignored.
        for (int i = 0; i < 4; i++) {
            int check = mode >> i & 0x01;
            if (check == 1) {
                switch (i) {
                    case 0:
                        sb.append(getString(R.string.home_mode));
                        sb.append(",");
                        break;
                    case 1:
                        sb.append(getString(R.string.out_mode));
                        sb.append(",");
                        break;
                    case 2:
                        sb.append(getString(R.string.sleep_mode));
                        sb.append(",");
                        break;
                    case 3:
                        sb.append(getString(R.string.disarm_mode));
                        sb.append(",");
                        break;
                }
            }
        }
        // Drops the trailing comma left by the loop; when no bit is set the builder is empty and
        // nothing is removed.
        if (sb.length() > 1)
            sb.delete(sb.length() - 1, sb.length());
        tvDefendMode.setText(getString(R.string.exe_defend_mode) + sb.toString());
    }

    private void showModeLoadingDialog() {
        // The dialog and its listener are made once and reused; the listener writes the picked
        // mode bits into whatever defendBean the field holds at that moment.
        if (choiseModeDialog == null) {
            choiseModeDialog = new DefendModeChoiseDialog(DefendLinkageEditActivity.this);
            choiseModeDialog.setDefendModeChoiseInter(new DefendModeChoiseDialog.DefendModeChoiseInter() {

                @Override
                public void result(int result, String resultStr) {
                    tvDefendMode.setText(getString(R.string.exe_defend_mode) + resultStr);
                    defendBean.setModeResult(result);
                    choiseModeDialog.dismiss();
                }
            });
        }
        // Pre-checks the modes already stored, so reopening the dialog shows the current choice.
        choiseModeDialog.checkMode(defendBean.getModeResult());
        choiseModeDialog.show();
    }

    private void showSceneOrActionDialog(String msg) {
        if (choiseSceneDialog == null)
            choiseSceneDialog = new ChoiseSceneOrActionDialog(DefendLinkageEditActivity.this);
        choiseSceneDialog.setTitle(msg);
        choiseSceneDialog.setSceneOrActionResult(this);
        // The dialog is preselected with the action already in the slot being edited, or with null
        // when that slot is still empty.
        if (action1Flag) {
            if (!defendBean.getActions().isEmpty()) {
                choiseSceneDialog.setNowSelect(defendBean.getActions().get(0));
            } else {
                choiseSceneDialog.setNowSelect(null);
            }
        } else {
            if (defendBean.getActions().size() >= 2) {
                choiseSceneDialog.setNowSelect(defendBean.getActions().get(1));
            } else {
                choiseSceneDialog.setNowSelect(null);
            }
        }
        choiseSceneDialog.show();
    }

    private void showTimeChoiseDialog(String title, int time) {
        if (timeChoiseDialog == null) {
            timeChoiseDialog = new TimeChoiseDialog(DefendLinkageEditActivity.this);
        }
        // The dialog is reused; each call presets it to the time being edited.
        timeChoiseDialog.setSelect(String.format("%02d", time / 3600), String.format("%02d", (time % 3600) / 60));
        timeChoiseDialog.setTitle(title);
        // The listener is replaced on every call, and startTimeFlag decides whether the result
        // becomes the start or the stop time.
        timeChoiseDialog.setTimeChoiseListener(new TimeChoiseListener() {
            @Override
            public void choiseTime(int hour, int min, String time, int allmin) {
                if (startTimeFlag) {
                    // allmin is the picked time in minutes and is stored in seconds; for example
                    // 07:30 gives 450 minutes, so 27000.
                    defendBean.setStartTime(allmin * 60);
                    updateTime();
                } else {
                    defendBean.setStopTime(allmin * 60);
                    updateTime();
                }
            }
        });
        timeChoiseDialog.show();
    }

    private void showDelDialog() {
        // Created once; confirming sends the delete request and closes the dialog, and the
        // activity finishes only when the matching delete reply arrives.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(DefendLinkageEditActivity.this);
            delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {

                @Override
                public void delConfirmSure() {
                    del();
                    delConfirmDialog.dismiss();
                }
            });
        }
        delConfirmDialog.show();
    }

    private void del() {
        showLoadingDialog(R.string.loading);
        // Uses combName's id, so this path is reached only when editing an existing linkage, the
        // only case where the delete button is shown.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delDefendLinkage(combName.getSecurity_control_id()));
    }

    private void save() {
        // The typed name is copied into the bean first, so the isCanSave check sees the current
        // name.
        defendBean.setControlName(etName.getText().toString());
        // isCanSave returns -1 when the bean may be saved; any other value is passed to showToast
        // as the message.
        if (defendBean.isCanSave() != -1) {
            showToast(defendBean.isCanSave());
        } else {
            // Names must be unique among the passed-in linkages: a new linkage may match none, and
            // an edited one may match only its own entry, compared with equals against combName.
            if (list != null && list.size() > 0)
                for (int i = 0; i < list.size(); i++) {
                    if (defendBean.getControlName().equals(list.get(i).getControl_name())) {
                        if (combName == null) {
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        } else if (!combName.equals(list.get(i))) {
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        }
                    }
                }
            String interTime = etIntervalTime.getText().toString();
            // An empty field keeps the stored interval, and an interval is applied only when a
            // second action exists; values outside 0 to 3600 stop the save with a toast and
            // nothing is sent.
            if (!TextUtils.isEmpty(interTime) && defendBean.getActions().size() > 1) {
                int interval = Integer.parseInt(interTime);
                if (interval < 0 || interval > 3600) {
                    showToast(R.string.wrong_number);
                    return;
                }
                defendBean.getActions().get(1).setInter_time(interval);
            }
            // Editing sends a modify keyed by the existing id, and creating sends an add; both
            // wait for onDataCallback to close the screen.
            if (combName != null) {
                showLoadingDialog(R.string.loading);
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyDenfendLinkage(defendBean, combName.getSecurity_control_id()));
            } else {
                showLoadingDialog(R.string.loading);
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().saveDefendLinkage(defendBean));
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("security_control_manager".equals(base.getMsg_type()) && "success".equals(base.getResult())) {
                if ("query".equals(base.getCommand())) {
                    // Closes the loading dialog before parsing, so it is dismissed even when
                    // parseQuery later throws.
                    dismissDialogId(R.string.success);
                    int security_control_id = jsonObject.getInt("security_control_id");
                    if (security_control_id == combName.getSecurity_control_id()) {
                        parseQuery(jsonObject);
                    }
                } else if ("modify".equals(base.getCommand())) {
                    int security_control_id = jsonObject.getInt("security_control_id");
                    if (security_control_id == combName.getSecurity_control_id()) {
                        // RESULT_OK tells the caller the linkage changed; the activity finishes
                        // only on this matching reply, and a failed save leaves it open.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if ("delete".equals(base.getCommand())) {
                    int security_control_id = jsonObject.getInt("security_control_id");
                    if (security_control_id == combName.getSecurity_control_id()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if ("add".equals(base.getCommand())) {
                    dismissDialogId(R.string.success);
                    setResult(RESULT_OK);
                    finish();
                }
            } else if ("json_error".equals(base.getResult())) {
                dismissDialogId(R.string.wrong);
            }
        } catch (Exception e) {
            Logger.e(e, " edit -----");
        }
    }

    /**
     * Builds the displayed bean from a query reply: Gson fills the plain fields, then the trigger
     * and each action are rebuilt by hand from the raw JSON keys.
     */
    private void parseQuery(JSONObject jsonObject) throws JSONException {
        DefendLinkageBean tempDefendBean = gson.fromJson(jsonObject.toString(), DefendLinkageBean.class);
        if (tempDefendBean != null) {
            // Actions filled by Gson are discarded and rebuilt from the "actions" array below, so
            // the list holds only the hand-built objects.
            tempDefendBean.getActions().clear();
            MyDevices DevTrigger = new MyDevices();
            DevTrigger.setDev_name(jsonObject.getString("device_name"));
            DevTrigger.setRoom_name(jsonObject.getString("room_name"));
            DevTrigger.setDev_id(jsonObject.getInt("dev_id"));
            tempDefendBean.setDevTriggerSrc(DevTrigger);
            Rooms roomTrigger = new Rooms("", jsonObject.getString("room_name"));
            tempDefendBean.setRoomTriggerSrc(roomTrigger);
            JSONArray array = jsonObject.getJSONArray("actions");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonA = array.getJSONObject(i);
                DefendAction action = new DefendAction();
                action.setChoiseType(jsonA.getString("control_type"));
                action.setInter_time(jsonA.getInt("inter_time"));
                action.setDev_seq(jsonA.getInt("dev_seq"));
                action.setObject_id(jsonA.getInt("object_id"));

                // func_value arrives as a JSON string and is parsed a second time into a
                // DeviceValue.
                DeviceValue funcValue = gson.fromJson(jsonA.getString("func_value"), DeviceValue.class);
                action.setFuncValue(funcValue);
                // "single" actions target one device command; any other control_type is treated as
                // a scene and keeps only its name.
                if ("single".equals(action.getChoiseType())) {
                    MyDevices dev = new MyDevices();
                    dev.setDev_name(jsonA.getString("device_name"));
                    dev.setRoom_name(jsonA.getString("room_name"));
                    dev.setDev_class_type(jsonA.getString("dev_class_type"));
                    action.setDev(dev);
                    Rooms rooms = new Rooms("", jsonA.getString("room_name"));
                    action.setRooms(rooms);

                    DevicesActionBean dab = new DevicesActionBean();
                    dab.setCommnad(jsonA.getString("func_command"));
                    // Looks up the device's action map so the stored command string can be turned
                    // back into its display key by getShowCommand.
                    Map<String, String> mapAction = DevicesUtils.getDeviceActions(dev, false);
                    dab.setShowCommand(getShowCommand(mapAction, dab.getCommnad()));
                    action.setAction(dab);

                } else {
                    Scene scene = new Scene();
                    scene.setName(jsonA.getString("dev_name"));
                    action.setScene(scene);
                }
                tempDefendBean.getActions().add(action);
            }
            // The field is replaced only after every action has parsed; a JSONException part way
            // through leaves the old bean shown.
            defendBean = tempDefendBean;
            updateUI();
        }
    }

    /**
     * Reverse lookup on a map of display key to command: returns the first key whose value equals
     * the command, or "unknow" when none does.
     */
    private String getShowCommand(Map<String, String> map, String command) {
        for (String s : map.keySet()) {
            if (map.get(s).equals(command)) {
                return s;
            }
        }
        return "unknow";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_effect_mode) {
            showModeLoadingDialog();
        } else if (id == R.id.tv_action2) {
            // The second action needs a first one, so slot 1 is only opened when slot 0 exists;
            // this keeps the append in sceneOrActionResult landing at index 1.
            if (defendBean.getActions().isEmpty()) {
                showToast(R.string.action_1_first);
            } else {
                action1Flag = false;
                showSceneOrActionDialog(getString(R.string.exe_action2));
            }
        } else if (id == R.id.tv_action1) {
            action1Flag = true;
            showSceneOrActionDialog(getString(R.string.exe_action1));
        } else if (id == R.id.tv_start_time) {
            startTimeFlag = true;
            // The dialog is preset from the bean's stored seconds; defendBean is never null here,
            // so the 0 fallback does not apply.
            showTimeChoiseDialog(getString(R.string.start_time), defendBean != null ? defendBean.getStartTime() : 0);
        } else if (id == R.id.tv_stop_time) {
            startTimeFlag = false;
            showTimeChoiseDialog(getString(R.string.stop_time), defendBean != null ? defendBean.getStopTime() : 0);
        } else if (id == R.id.bt_delete_dl) {
            showDelDialog();
        }
    }

    /**
     * Rebuilds the first action's label as room, device and command, or the scene name; with no
     * first action the label is left unchanged.
     */
    private void showAction1() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.exe_action1));
        sb.append(" ");
        DefendAction action = null;
        if (defendBean.getActions().size() >= 1) {
            action = defendBean.getActions().get(0);
        }
        if (action != null) {
            if ("single".equals(action.getChoiseType())) {
                sb.append(action.getRooms().getRoom_name());
                sb.append(",  ");
                sb.append(action.getDev().getDevicesName());
                sb.append(",  ");
                sb.append(getShowCommandWithValue(action));
            } else {
                sb.append(action.getScene().getControl_name());
            }
            tvAction1.setText(sb.toString());
        }
    }

    /**
     * Same as showAction1 for the action at index 1; the label changes only when a second action
     * exists.
     */
    private void showAction2() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.exe_action2));
        sb.append(" ");
        DefendAction action = null;
        if (defendBean.getActions().size() >= 2) {
            action = defendBean.getActions().get(1);
        }
        if (action != null) {
            if ("single".equals(action.getChoiseType())) {
                sb.append(action.getRooms().getRoom_name());
                sb.append(",  ");
                sb.append(action.getDev().getDevicesName());
                sb.append(",  ");
                sb.append(getShowCommandWithValue(action));
            } else {
                sb.append(action.getScene().getControl_name());
            }
            tvAction2.setText(sb.toString());
        }
    }

    /**
     * Commands that carry a value show a label plus the value in brackets, and volume reads
     * getVolume instead of getValue. Every other command falls back to the stored display text,
     * and a null action gives an empty string.
     */
    private String getShowCommandWithValue(DefendAction action) {
        String showComand = "";
        if (action != null) {
            String cmd = action.getAction().getCommnad();
            if ("temperature".equals(cmd)) {
                showComand = getString(R.string.temperature) + "(" + action.getFuncValue().getValue() + ")";
            } else if ("brightness".equals(cmd)) {
                showComand = getString(R.string.brightness) + "(" + action.getFuncValue().getValue() + ")";
            } else if ("brightness".equals(cmd)) {
                showComand = getString(R.string.brightness) + "(" + action.getFuncValue().getValue() + ")";
            } else if ("volume".equals(cmd)) {
                showComand = getString(R.string.volume) + "(" + action.getFuncValue().getVolume() + ")";
            } else {
                showComand = action.getAction().getShowCommand();
            }
        }
        return showComand;
    }

    @Override
    public void sceneOrActionResult(String choiseType, SuperScene scene, SuperDevice device, Rooms rooms,
                                    DevicesActionBean actionSelect, int value) {
        // action1Flag decides the slot: slot 0 is created if the list is empty, and slot 1 is
        // reused when it exists or appended otherwise.
        if (action1Flag) {
            DefendAction action;
            if (defendBean.getActions().isEmpty()) {
                action = new DefendAction();
                defendBean.getActions().add(action);
            } else {
                action = defendBean.getActions().get(0);
            }
            action.setChoiseType(choiseType);
            if ("single".equals(choiseType)) {
                action.setDev(device);
                action.setRooms(rooms);
                action.setAction(actionSelect);
                // Converts the chosen command and raw value into the DeviceValue sent to the
                // coordinator; object_id is the device id for a device action and the scene's id
                // for a scene action.
                action.setFuncValue(DevicesUtils.getDeviceValueByAction(actionSelect.getCommnad(), value));
                action.setObject_id(device.getDev_id());
            } else {
                action.setScene(scene);
                action.setObject_id(scene.getComb_control_id());
            }
            showAction1();
        } else {
            DefendAction action2;
            // onClick only opens this slot once the list has an action, so the append below
            // becomes index 1.
            if (defendBean.getActions().size() >= 2) {
                action2 = defendBean.getActions().get(1);
            } else {
                action2 = new DefendAction();
                defendBean.getActions().add(action2);
            }
            action2.setChoiseType(choiseType);
            if ("single".equals(choiseType)) {
                action2.setDev(device);
                action2.setRooms(rooms);
                action2.setAction(actionSelect);
                action2.setFuncValue(DevicesUtils.getDeviceValueByAction(actionSelect.getCommnad(), value));
                action2.setObject_id(device.getDev_id());
            } else {
                action2.setScene(scene);
                action2.setObject_id(scene.getComb_control_id());
            }
            showAction2();
        }
    }

}
