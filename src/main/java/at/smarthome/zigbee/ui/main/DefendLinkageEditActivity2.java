/*
 * Runs an Android screen that creates or edits one defend linkage. The linkage has a trigger
 * device chosen in a spinner, a bitmask of execution modes, start and stop times held as seconds
 * since midnight, one scene action and a name. All of these are collected in the shared
 * defendBean, which the listeners and dialogs update in place. When the intent carries
 * "defend_name", the screen is in edit mode: it requests the stored linkage and lets a matching
 * query reply replace defendBean and redraw the views. save, del and getData send commands through
 * JsonCommand, and onDataCallback matches each success reply to this linkage before closing the
 * screen with RESULT_OK.
 */
package at.smarthome.zigbee.ui.main;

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
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.MySpinnerAdapter;
import at.smarthome.zigbee.bean.CombName;
import at.smarthome.zigbee.bean.DefendLinkageBean2;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.inter.ChoiseSceneInter;
import at.smarthome.zigbee.inter.TimeChoiseListener;
import at.smarthome.zigbee.ui.main.fragment.SceneSelectFragmentDialog;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.views.DefendModeChoiseDialog;
import at.smarthome.zigbee.views.TimeChoiseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefendLinkageEditActivity2 extends ATActivityBase implements View.OnClickListener, ChoiseSceneInter {


    /**
     * Read once when the activity is created; updateDevices uses it to choose between the main
     * device list and the gateway device list.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    private TextView tvDefendMode, tvStartTime, tvStopTime;
    private Spinner spTrigger;
    private EditText etName;
    private Button btDel;
    private MyCombName combName;
    private ArrayList<MyCombName> list;
    /**
     * Shared by both time fields: onClick sets it just before opening the single time dialog, and
     * that dialog's listener reads it to decide whether start or stop time is written.
     */
    private boolean startTimeFlag = false;

    private TextView tvScene;
    private SceneSelectFragmentDialog sceneDialog;
    /**
     * Only the scene name is used here; it preselects the entry when the scene picker opens again.
     */
    private Scene nowScene = new Scene();

    private MyTitleBar titleBar;

    /**
     * Replaced as a whole by parseQuery, so listeners and dialogs read this field at call time
     * rather than holding their own reference to the bean.
     */
    private DefendLinkageBean2 defendBean = new DefendLinkageBean2();

    private List<SuperDevice> listDev = new ArrayList<>();
    private MySpinnerAdapter<SuperDevice> devicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must come before init, because init changes btDel's visibility and tvScene's
        // text, which need the view references.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_linkage_edit_layout2);
        findView();
        init();
    }

    private void findView() {
        tvDefendMode = (TextView) findViewById(R.id.tv_effect_mode);
        spTrigger = (Spinner) findViewById(R.id.sp_trigger_src);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvStopTime = (TextView) findViewById(R.id.tv_stop_time);
        etName = (EditText) findViewById(R.id.et_denfend_linkage_name);
        btDel = (Button) findViewById(R.id.bt_delete_dl);
        tvScene = (TextView) findViewById(R.id.tv_choise_scene);

        // Listeners are attached only after all views have been looked up, since setListener uses
        // titleBar, spTrigger and the text views.
        setListener();

        devicesAdapter = new MySpinnerAdapter<>(DefendLinkageEditActivity2.this,
                android.R.layout.simple_spinner_item, listDev, true);

        devicesAdapter.setDropDownViewResource(R.layout.spinner_zigbee_choise_textview);
        spTrigger.setAdapter(devicesAdapter);
        // Fills listDev before init runs, so a later query reply can find its device in the
        // spinner.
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

                // position indexes listDev, the same list given to the adapter through setList, so
                // the selected row supplies the trigger's device and room names.
                defendBean.setDevice_name(listDev.get(position).getDevicesName());
                defendBean.setRoom_name(listDev.get(position).getRoomName());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                defendBean.setDevice_name(null);
                defendBean.setRoom_name(null);
            }
        });
        tvDefendMode.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvStopTime.setOnClickListener(this);
        btDel.setOnClickListener(this);
        tvScene.setOnClickListener(this);

    }

    private void init() {
        // The existing linkages are kept only so save can reject a duplicate name.
        if (getIntent().hasExtra("list")) {
            list = getIntent().getParcelableArrayListExtra("list");
        }
        // A non-null combName switches the screen to edit mode: the delete button is shown and the
        // stored linkage is requested.
        combName = getIntent().getParcelableExtra("defend_name");
        if (combName != null) {
            btDel.setVisibility(View.VISIBLE);
            getData();
        }

        // The first scene in the global list is the default action. In edit mode, the query reply
        // is handled later through updateUI, which overwrites this with the stored action.
        if (BaseApplication.getInstance().baseGetSceneList().list != null
                && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {

            SuperScene scene = BaseApplication.getInstance().baseGetSceneList().list.get(0);
            nowScene.setName(scene.getControl_name());
            tvScene.setText(nowScene.getName());
            List<CombName> actions = defendBean.getActions();
            if (actions == null) {
                actions = new ArrayList<>();
            }
            actions.clear();
            actions.add(new CombName(scene.getControl_name()));

        }

    }

    /**
     * On a ZB friend, devices come from BaseApplication.getDeviceList and only defend devices with
     * a non-empty room name are kept. Otherwise defend devices come from the gateway list without
     * the room filter. Either way, the adapter is handed the rebuilt list.
     */
    private void updateDevices() {
        listDev.clear();
        if (EquipmentUtils.isZB(friend) && BaseApplication.getDeviceList() != null) {
            for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                SuperDevice superdevice = BaseApplication.getDeviceList().get(i);
                // Index 0 is the first device of the whole list, whether or not it is a defend
                // device; it seeds the bean's trigger before any spinner selection arrives.
                if (i == 0) {
                    defendBean.setDevice_name(superdevice.getDevicesName());
                    defendBean.setRoom_name(superdevice.getRoomName());
                }
                if (DevicesUtils.isDefendDevices(superdevice)) {
                    if (TextUtils.isEmpty(superdevice.getRoomName())) {
                        continue;
                    }
                    listDev.add(superdevice);
                }
            }
        } else if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
            for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                SuperDevice superdevice = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                if (DevicesUtils.isDefendDevices(superdevice)) {
                    listDev.add(superdevice);
                }
            }
        }
        devicesAdapter.setList(listDev);

    }


    private void getData() {
        // Only shows a loading dialog and sends the request; the reply is handled in
        // onDataCallback under the "query" command.
        showLoadingDialog(R.string.loading);
        JsonCommand.getInstance();
        JsonCommand.getDefend(combName.getControl_name());
    }

    /**
     * Copies the fetched bean into the views. The first action becomes the scene label, and the
     * spinner row whose device name and room both match the bean is selected.
     */
    private void updateUI() {
        if (defendBean != null) {
            etName.setText(defendBean.getControlName());
            if (defendBean.getActions().size() > 0) {
                String comb_name = defendBean.getActions().get(0).getComb_name();
                tvScene.setText(comb_name);
                nowScene.setName(comb_name);
            }
            for (int i = 0; i < listDev.size(); i++) {
                SuperDevice device = listDev.get(i);
                // TextUtils.equals treats two null rooms as equal. The loop does not break, so if
                // several rows match, the last one stays selected.
                if (device.getDevicesName().equals(defendBean.getDevice_name()) && TextUtils.equals(device.getRoomName(), defendBean.getRoom_name())) {
                    spTrigger.setSelection(i);
                }
            }
            updateTime();
            showMode(defendBean.getModeResult());
        }
    }


    /**
     * Times are seconds since midnight: hours = t / 3600 and minutes = t % 3600 / 60, so 30600
     * shows as 08:30.
     */
    private void updateTime() {

        tvStartTime.setTextColor(getResources().getColorStateList(R.color.text_grey_hint));
        tvStartTime.setText(String.format("%02d:%02d", defendBean.getStartTime() / 3600, defendBean.getStartTime() % 3600 / 60));
        String endTime = String.format("%02d:%02d", defendBean.getStopTime() / 3600, defendBean.getStopTime() % 3600 / 60);
        // A stop time before the start time means the window crosses midnight. For example, start
        // 79200 (22:00) and stop 21600 (06:00) show "06:00" plus the tomorrow text, in red.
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


    /**
     * Bits 0 to 3 of checkMode select the home, out, sleep and disarm labels, which are joined
     * with commas after the exe_defend_mode prefix. For example, 5 (binary 101) gives home and
     * sleep. Higher bits are ignored, and 0 leaves only the prefix.
     */
    public void showMode(int checkMode) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (((checkMode >> i) & 0x1) == 1) {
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
        // Each label is followed by a comma, so this strips the trailing one.
        if (sb.length() > 1) {
            sb.delete(sb.length() - 1, sb.length());
        }
        tvDefendMode.setText(getString(R.string.exe_defend_mode) + sb.toString());
    }

    private DefendModeChoiseDialog choiseModeDialog;

    /**
     * The dialog and its listener are created once and reused. Each time, checkMode preselects the
     * bean's current bitmask, and a choice writes the new bitmask and its label straight back.
     */
    private void showModeLoadingDialog() {
        if (choiseModeDialog == null) {
            choiseModeDialog = new DefendModeChoiseDialog(DefendLinkageEditActivity2.this);
            choiseModeDialog.setDefendModeChoiseInter(new DefendModeChoiseDialog.DefendModeChoiseInter() {
                @Override
                public void result(int integer, String result) {
                    tvDefendMode.setText(getString(R.string.exe_defend_mode) + result);
                    defendBean.setModeResult(integer);
                    choiseModeDialog.dismiss();
                }
            });
        }
        choiseModeDialog.checkMode(defendBean.getModeResult());
        choiseModeDialog.show();
    }

    private TimeChoiseDialog timeChoiseDialog;

    /**
     * The dialog is reused, but its listener is replaced on every opening. allmin is minutes since
     * midnight, and times 60 it becomes the seconds that updateTime expects; for example, 510
     * gives 30600, shown as 08:30.
     */
    private void showTimeChoiseDialog(String title, int time) {
        if (timeChoiseDialog == null) {
            timeChoiseDialog = new TimeChoiseDialog(DefendLinkageEditActivity2.this);
        }
        // Each opening shows the time of the field it was opened for.
        timeChoiseDialog.setSelect(String.format("%02d", time / 3600), String.format("%02d", (time % 3600 / 60)));
        timeChoiseDialog.setTitle(title);
        timeChoiseDialog.setTimeChoiseListener(new TimeChoiseListener() {
            @Override
            public void choiseTime(int hour, int min, String hourmin, int allmin) {
                if (startTimeFlag) {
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

    private DelConfirmDialog delConfirmDialog;

    /**
     * Created lazily with one listener; confirming deletes first and then closes the dialog.
     */
    private void showDelDialog() {
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(DefendLinkageEditActivity2.this);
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

    /**
     * Deletes by the name the linkage had when the screen opened, taken from combName, so it
     * relies on the edit mode set up in init. The reply is matched under "delete" in
     * onDataCallback.
     */
    private void del() {
        showLoadingDialog(R.string.loading);
        JsonCommand.getInstance();
        JsonCommand.delDefendLinkage(combName.getControl_name());
    }


    /**
     * isCanSave returns -1 when the bean is complete, otherwise a string resource shown as a
     * toast. Before sending, the name is checked against the other linkages.
     */
    private void save() {

        defendBean.setControlName(etName.getText().toString());
        if (defendBean.isCanSave() != -1) {
            showToast(defendBean.isCanSave());
        } else {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // A name found in the list is rejected on a new linkage. On an edit it is
                    // accepted only when that entry equals combName, so the linkage may keep its
                    // own name.
                    if (defendBean.getControlName().equals(list.get(i).getControl_name())) {
                        if (combName == null) {
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        }
                        if (!combName.equals(list.get(i))) {
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        }
                    }
                }
            }
            // An edit sends the old name with the bean so the stored entry can be renamed; a new
            // linkage is sent as an add.
            if (combName != null) {
                showLoadingDialog(R.string.loading);
                JsonCommand.getInstance();
                JsonCommand.modifyDenfendLinkage(defendBean, combName.getControl_name());
            } else {
                showLoadingDialog(R.string.loading);
                JsonCommand.getInstance();
                JsonCommand.saveDefendLinkage(defendBean);
            }
        }


    }


    @Override
    public void onDataCallback(JSONObject json_result) {
        super.onDataCallback(json_result);
        try {
            Logger.json(json_result.toString());

            BackBase backBase = gson.fromJson(json_result.toString(), BackBase.class);
            if ("security_control_manager".equals(backBase.getMsg_type())) {
                if ("success".equals(backBase.getResult())) {
                    // The name stays empty when the key is absent, so such a reply does not match
                    // combName and is ignored.
                    String control_name = "";
                    if ("query".equals(backBase.getCommand())) {
                        dismissDialogId(R.string.success);
                        if (json_result.has("control_name")) {
                            control_name = json_result.getString("control_name");
                        }
                        // Query, modify and delete replies are checked against combName, so
                        // replies about other linkages are skipped. An add reply is accepted
                        // without a name check.
                        if (control_name.equals(combName.getControl_name())) {
                            parseQuery(json_result);
                        }
                    } else if ("modify".equals(backBase.getCommand())) {
                        if (json_result.has("control_name_old")) {
                            control_name = json_result.getString("control_name_old");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if ("delete".equals(backBase.getCommand())) {
                        if (json_result.has("control_name")) {
                            control_name = json_result.getString("control_name");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if ("add".equals(backBase.getCommand())) {
                        dismissDialogId(R.string.success);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    dismissDialogId(R.string.wrong);
                    showToast(backBase.getReason());
                }
            }
        } catch (Exception e) {
            Logger.e(e, " edit -----");
        }
    }

    private void parseQuery(JSONObject json_result) throws JSONException {
        // The whole reply is deserialized into a new bean that replaces the working one, and
        // updateUI then redraws every field from it.
        DefendLinkageBean2 tempDefendBean = gson.fromJson(json_result.toString(), DefendLinkageBean2.class);
        defendBean = tempDefendBean;
        updateUI();
    }


    @Override
    public void onClick(View v) {
        // Each time field sets startTimeFlag before opening the shared dialog; a null bean opens
        // the dialog at 00:00.
        int id = v.getId();
        if (id == R.id.tv_effect_mode) {
            showModeLoadingDialog();
        } else if (id == R.id.tv_start_time) {
            startTimeFlag = true;
            showTimeChoiseDialog(getString(R.string.start_time),
                    defendBean != null ? defendBean.getStartTime() : 0);
        } else if (id == R.id.tv_stop_time) {
            startTimeFlag = false;
            showTimeChoiseDialog(getString(R.string.stop_time),
                    defendBean != null ? defendBean.getStopTime() : 0);
        } else if (id == R.id.bt_delete_dl) {
            showDelDialog();
        } else if (id == R.id.tv_choise_scene) {
            if (nowScene == null) {
                showSceneSelectFragment("", false);
            } else {
                showSceneSelectFragment(nowScene.getName(), false);
            }
        }
    }


    /**
     * A new picker is created on each click with the current scene name preselected; the pick
     * comes back through choiseScene.
     */
    private void showSceneSelectFragment(String sceneName, boolean isAction) {
        sceneDialog = SceneSelectFragmentDialog.getInstance(sceneName, isAction);
        sceneDialog.setChoiseSceneInter(this);
        sceneDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void choiseScene(int choise, SuperScene scene, boolean clear) {
        nowScene.setName(scene.getControl_name());
        tvScene.setText(nowScene.getControl_name());
        List<CombName> actions = defendBean.getActions();
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.clear();
        actions.add(new CombName(scene.getControl_name()));
    }
}
