/*
 * Builds the screen that adds or edits one environment linkage, a rule that compares temperature
 * or humidity readings from one chosen environment device against a list of conditions joined by
 * "||" or "&&", and names a scene as its action under selected defend modes. A "comb_name" extra
 * switches the screen to edit mode: it sends a query through JsonCommand, and onDataCallback fills
 * the form from the reply. Spinners, radio buttons and dialogs write straight into the shared
 * envirBean and the pending condition nowAddECB. save sends add or modify and del sends delete;
 * success replies that match this linkage set RESULT_OK and finish. The "list" extra of existing
 * linkages is used only to reject duplicate names.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.EnvironmentConditionAdapter;
import at.smarthome.zigbee.adapter.MySpinnerAdapter;
import at.smarthome.zigbee.bean.CombName;
import at.smarthome.zigbee.bean.ConditionBean;
import at.smarthome.zigbee.bean.EnvironmentBean2;
import at.smarthome.zigbee.bean.EnvironmentConditionBean;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.bean.OperatorBean;
import at.smarthome.zigbee.inter.ChoiseSceneInter;
import at.smarthome.zigbee.ui.main.fragment.SceneSelectFragmentDialog;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.views.DefendModeChoiseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentEditActivity2 extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, EnvironmentConditionAdapter.DelCondition, ChoiseSceneInter {
    private RadioButton rbAny, rbAll;
    private RadioGroup rgChoise;


    /**
     * Threshold text for the pending condition; addCondition parses it as a whole number and
     * clears it afterwards.
     */
    private EditText etNum;
    private ImageButton addConditionButton;
    private Spinner spOper, spConditionLeft;//操作，触发条件
    private TextView tvDefendMode;
    private Spinner spTrigger;   //触发类型
    /**
     * Filled by updateDevices; an index here is the same as a position in spTrigger, which
     * onItemSelected and updateUI rely on.
     */
    private List<SuperDevice> listDev = new ArrayList<>();//设备列表
    private MyTitleBar titleBar;
    private EditText etName;
    private Button btDel;
    private ListView listViewCondition;
    private EnvironmentConditionAdapter conditionAdapter;//显示联动触发条件
    /**
     * Existing linkages from the list screen; stays null when the extra is absent, and save checks
     * for that before the duplicate-name loop.
     */
    private ArrayList<MyCombName> list;
    private DefendModeChoiseDialog choiseModeDialog;//布防模式选择对话框
    /**
     * Read once when the activity is built; updateDevices uses it to pick the device source.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Non-null only in edit mode; the query, modify and delete replies are matched against its
     * control name.
     */
    private MyCombName combName;
    /**
     * Each option pairs a shown label with the command string sent to the gateway; list indexes
     * match spinner positions.
     */
    private List<ConditionBean> listConditionLeft = new ArrayList<>();
    private List<OperatorBean> listOper = new ArrayList<>();
    private MySpinnerAdapter<ConditionBean> conditionLeftAdapter;
    private MySpinnerAdapter<OperatorBean> operAdapter;
    private MySpinnerAdapter<SuperDevice> devicesAdapter;
    private DelConfirmDialog delConfirmDialog;//确认删除对话框
    /**
     * Condition being built: the spinners set its operator and type, and addCondition sets its
     * value and then adds this same object to envirBean.
     */
    private EnvironmentConditionBean nowAddECB = new EnvironmentConditionBean();
    /**
     * The linkage being edited; parseQuery replaces the whole object, so anything set on the old
     * one before the query reply is lost.
     */
    private EnvironmentBean2 envirBean = new EnvironmentBean2();
    private LinearLayout llReference;
    private TextView tvScene;
    /**
     * Only its name is used, for the scene label and to preselect the scene in the picker.
     */
    private Scene nowScene = new Scene();
    private SceneSelectFragmentDialog sceneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environment_edit_layout2);
        // Views must be looked up before init, which reads and fills them.
        findView();
        init();
    }

    private void findView() {
        rbAny = (RadioButton) findViewById(R.id.rb_any);
        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rgChoise = (RadioGroup) findViewById(R.id.rg_choise);
        etNum = (EditText) findViewById(R.id.et_num);
        addConditionButton = (ImageButton) findViewById(R.id.ib_condition_add);
        spOper = (Spinner) findViewById(R.id.sp_condition);
        spConditionLeft = (Spinner) findViewById(R.id.sp_condition_left);
        tvDefendMode = (TextView) findViewById(R.id.tv_effect_mode);
        spTrigger = (Spinner) findViewById(R.id.sp_trigger_src);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        etName = (EditText) findViewById(R.id.et_envir_linkage_name);
        btDel = (Button) findViewById(R.id.bt_delete_dl);
        listViewCondition = (ListView) findViewById(R.id.listview_condition);
        tvScene = (TextView) findViewById(R.id.tv_choise_scene);
        llReference = (LinearLayout) findViewById(R.id.ll_reference);
        llReference.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void init() {
        if (getIntent().hasExtra("list")) {
            list = getIntent().getParcelableArrayListExtra("list");
        }
        // In edit mode the delete button is shown and a query is sent. The reply comes later, so
        // the form is first built from the empty envirBean and is refreshed in updateUI.
        combName = getIntent().getParcelableExtra("comb_name");
        if (combName != null) {
            btDel.setVisibility(View.VISIBLE);
            getData();
        }
        // Bound to the current bean's condition list; after parseQuery, addCondition or
        // delCondition the list is handed over again with setList.
        conditionAdapter = new EnvironmentConditionAdapter(this, envirBean.getDevice_condition());
        listViewCondition.setAdapter(conditionAdapter);
        initChoiseData();
        // A new linkage gets the first stored scene as its default action, so it has one even if
        // the user never opens the scene picker.
        if (BaseApplication.getInstance().baseGetSceneList().list != null && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
            SuperScene scene = BaseApplication.getInstance().baseGetSceneList().list.get(0);
            nowScene.setName(scene.getControl_name());
            tvScene.setText(nowScene.getName());
            List<CombName> actions = envirBean.getActions();
            if (actions == null) {
                actions = new ArrayList<>();
            }
            // The action list is cleared so it holds exactly one entry, the chosen scene.
            actions.clear();
            actions.add(new CombName(scene.getControl_name()));
        }
        setListener();
    }

    private void getData() {
        showLoadingDialog(R.string.loading);
        JsonCommand.getInstance();
        // Asks for this one linkage by name; the reply is handled in the "query" branch of
        // onDataCallback.
        JsonCommand.getEnvironment(combName.getControl_name());
    }

    private void setListener() {
        spTrigger.setOnItemSelectedListener(this);
        spOper.setOnItemSelectedListener(this);
        spConditionLeft.setOnItemSelectedListener(this);
        tvDefendMode.setOnClickListener(this);
        btDel.setOnClickListener(this);
        addConditionButton.setOnClickListener(this);
        conditionAdapter.setDelCondition(this);
        titleBar.setClickListener(new TitleClickInter() {

            @Override
            public void rightClick() {
                save();
            }
        });
        // The "any" button maps to "||" and any other check to "&&"; updateUI reads the same two
        // strings back to set the buttons.
        rgChoise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_any) {
                    envirBean.setConditions("||");
                } else {
                    envirBean.setConditions("&&");
                }
            }
        });
        tvScene.setOnClickListener(this);
    }

    private void showModeLoadingDialog() {
        // Created once and reused; before each show, the stored mode is checked so the dialog
        // opens on the current state.
        if (choiseModeDialog == null) {
            choiseModeDialog = new DefendModeChoiseDialog(this);
            choiseModeDialog.setDefendModeChoiseInter(new DefendModeChoiseDialog.DefendModeChoiseInter() {

                @Override
                public void result(int result, String resultStr) {
                    // The dialog supplies the label here, while updateUI builds it from the mode
                    // bits through showMode.
                    tvDefendMode.setText(getString(R.string.exe_defend_mode) + resultStr);
                    envirBean.setSecurity_mode(result);
                    choiseModeDialog.dismiss();
                }
            });
        }
        choiseModeDialog.checkMode(envirBean.getSecurity_mode());
        choiseModeDialog.show();
    }

    private void initChoiseData() {
        // The command strings, such as "temperature" or ">=", are what the gateway receives; the
        // labels are only shown.
        listConditionLeft.add(new ConditionBean(getString(R.string.temperature), "temperature"));
        listConditionLeft.add(new ConditionBean(getString(R.string.humidity), "humidity"));

        conditionLeftAdapter = new MySpinnerAdapter<ConditionBean>(this, R.layout.spinner_zigbee_choise_textview, listConditionLeft);
        conditionLeftAdapter.setDropDownViewResource(R.layout.spinner_zigbee_choise_textview);
        spConditionLeft.setAdapter(conditionLeftAdapter);

        listOper.add(new OperatorBean(getString(R.string.dayu), ">"));
        listOper.add(new OperatorBean(getString(R.string.dayudengyu), ">="));
        listOper.add(new OperatorBean(getString(R.string.xiaoyu), "<"));
        listOper.add(new OperatorBean(getString(R.string.xiaoyudengyu), "<="));
        listOper.add(new OperatorBean(getString(R.string.dengyu), "="));

        operAdapter = new MySpinnerAdapter<OperatorBean>(this, R.layout.spinner_zigbee_choise_textview, listOper);
        operAdapter.setDropDownViewResource(R.layout.spinner_zigbee_choise_textview);
        spOper.setAdapter(operAdapter);

        devicesAdapter = new MySpinnerAdapter<SuperDevice>(this, android.R.layout.simple_spinner_item, listDev, true);
        devicesAdapter.setDropDownViewResource(R.layout.spinner_zigbee_choise_textview);
        spTrigger.setAdapter(devicesAdapter);
        // Fills listDev and the trigger spinner once; devices added elsewhere later do not appear
        // until the screen is opened again.
        updateDevices();
        // The condition list adapter gets the same option lists as the spinners.
        conditionAdapter.setShowData(listConditionLeft, listOper);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_condition_add) {
            addCondition();
        } else if (id == R.id.tv_effect_mode) {
            // 设置生效模式
            showModeLoadingDialog();
        } else if (id == R.id.bt_delete_dl) {
            // 删除当前联动
            showDelDialog();
        } else if (id == R.id.tv_choise_scene) {
            // choose scene
            if (nowScene == null) {
                // The current scene name is passed so the picker can mark it.
                showSceneSelectFragment("", false);
            } else {
                showSceneSelectFragment(nowScene.getName(), false);
            }
        } else if (id == R.id.ll_reference) {
            // show envir data refer
            startActivity(new Intent(this, EnvirDataReferActivity.class));
        }
    }

    /**
     * A new dialog is made on each call; the pick comes back through choiseScene.
     */
    private void showSceneSelectFragment(String nowName, boolean noneFlag) {
        sceneDialog = SceneSelectFragmentDialog.getInstance(nowName, noneFlag);
        sceneDialog.setChoiseSceneInter(this);
        sceneDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * An empty field keeps the value already on nowAddECB. Input such as "25" sets 25, while
     * "25.5" or "abc" fails parseInt, so the field is cleared, a toast is shown and nothing is
     * added. isCanAdd then decides whether the condition is complete.
     */
    private void addCondition() {
        final String value = etNum.getText().toString().trim();
        if (!TextUtils.isEmpty(value)) {
            try {
                nowAddECB.setValue(Integer.parseInt(value));
            } catch (Exception e) {
                etNum.setText("");
                showToast(R.string.data_format_error);
                e.printStackTrace();
                return;
            }
            etNum.setText("");
        }
        if (!nowAddECB.isCanAdd()) {
            showToast(R.string.please_refine_data);
        } else {
            envirBean.getDevice_condition().add(nowAddECB);
            conditionAdapter.setList(envirBean.getDevice_condition());
            // The fresh condition is primed from the current spinner positions, because
            // onItemSelected fires only when a selection changes and would leave it empty
            // otherwise.
            nowAddECB = new EnvironmentConditionBean();
            nowAddECB.setConditions(listOper.get(spOper.getSelectedItemPosition()).getOperCommand());
            nowAddECB.setEnvir_type(listConditionLeft.get(spConditionLeft.getSelectedItemPosition()).getConditionCommand());
        }
    }

    private void showDelDialog() {
        // Created once and reused; confirming runs del and closes the dialog.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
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
     * Reached only through btDel, which init makes visible only in edit mode, so combName is set
     * here; the reply is handled in the "delete" branch.
     */
    private void del() {
        showLoadingDialog(R.string.loading);
        JsonCommand.getInstance();
        JsonCommand.delEnvirmentLinkage(combName.getControl_name());
    }

    /**
     * Handles gateway replies of type "environment_control_manager". The query, modify and delete
     * replies are acted on only when their name matches combName, so replies about other linkages
     * are ignored, while an add reply finishes without a name check. Parse errors and missing
     * fields are printed and swallowed.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("environment_control_manager".equals(base.getMsg_type())) {
                if ("success".equals(base.getResult())) {
                    if ("query".equals(base.getCommand())) {
                        dismissDialogId(R.string.success);
                        // Defaults to "" so a reply without the field does not match a linkage
                        // name.
                        String control_name = "";
                        if (jsonObject.has("control_name")) {
                            control_name = jsonObject.getString("control_name");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            parseQuery(jsonObject);
                        }
                    } else if ("modify".equals(base.getCommand())) {
                        String control_name = "";
                        // The modify reply is matched by the old name, because save may have
                        // renamed the linkage.
                        if (jsonObject.has("control_name_old")) {
                            control_name = jsonObject.getString("control_name_old");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if ("delete".equals(base.getCommand())) {
                        String control_name = "";
                        if (jsonObject.has("control_name")) {
                            control_name = jsonObject.getString("control_name");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            setResult(RESULT_OK);
                            finish();
                        }

                    } else if ("add".equals(base.getCommand())) {
                        dismissDialogId(R.string.success);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // A failure in any command closes the loading dialog and shows the returned
                    // result text.
                    dismissDialogId(R.string.wrong);
                    showToast(base.getResult());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseQuery(JSONObject jsonObject) throws JSONException {
        // The whole reply is parsed as the linkage itself; envirBean is replaced only when the
        // parsed name matches again.
        EnvironmentBean2 tempDefendBean = gson.fromJson(jsonObject.toString(), EnvironmentBean2.class);
        if (tempDefendBean.getControl_name().equals(combName.getControl_name())) {
            envirBean = tempDefendBean;
            updateUI();
        }
    }

    private void updateUI() {
        if (envirBean != null) {
            etName.setText(envirBean.getControl_name());
            // The device is matched by both name and room; if several match, the last one wins,
            // and if none match the spinner keeps its old selection.
            for (int i = 0; i < listDev.size(); i++) {
                SuperDevice device = listDev.get(i);
                if (device.getDevicesName().equals(envirBean.getDevice_name()) && device.getRoomName().equals(envirBean.getRoom_name())) {
                    spTrigger.setSelection(i);
                }
            }
            showMode(envirBean.getSecurity_mode());
            // Any value other than "&&", null included, shows as "any".
            if ("&&".equals(envirBean.getConditions())) {
                rbAll.setChecked(true);
            } else {
                rbAny.setChecked(true);
            }
            conditionAdapter.setList(envirBean.getDevice_condition());
            List<CombName> actions = envirBean.getActions();
            // The first action is taken as the linkage's scene; with no actions the default label
            // from init stays.
            if (actions != null && actions.size() > 0) {
                tvScene.setText(actions.get(0).getComb_name());
                nowScene.setName(actions.get(0).getComb_name());
            }
        }
    }

    /**
     * The low four bits of mode each add one label: bit 0 home, bit 1 out, bit 2 sleep, bit 3
     * disarm. For example, mode 5 (binary 0101) gives "home,sleep". Higher bits are ignored, and
     * mode 0 shows only the prefix.
     */
    public void showMode(int mode) {
        int check;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            check = mode;
            if ((check >> i & 1) == 1) {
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
        // Drops the trailing comma left by the last label.
        if (sb.length() > 1) {
            sb.delete(sb.length() - 1, sb.length());
        }
        tvDefendMode.setText(getString(R.string.exe_defend_mode) + sb.toString());
    }

    private void save() {
        // The name is copied first so validation and the duplicate check see the current text.
        envirBean.setControl_name(etName.getText().toString());
        // isCanSave returns -1 when the linkage is valid, or else a message resource that is shown
        // as a toast.
        if (envirBean.isCanSave() != -1) {
            showToast(envirBean.isCanSave());
        } else {
            // A name that matches an existing entry is rejected, except in edit mode when that
            // entry equals combName, the linkage being edited.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (envirBean.getControl_name().equals(list.get(i).getControl_name())) {
                        //判断名称是否与当前编辑的名称相同
                        if (combName == null) {
                            //说明为添加联动,那么提示命名重复
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        } else {
                            //说明为编辑状态
                            if (!combName.equals(list.get(i))) {
                                showToast(R.string.time_linkage_name_exist);
                                return;
                            }
                        }
                    }

                }
            }
            showLoadingDialog(R.string.loading);
            if (combName != null) {
                // 编辑
                JsonCommand.getInstance();
                // The old name is sent with the edited bean so a renamed linkage can still be
                // found; the reply is matched through "control_name_old".
                JsonCommand.modifyEnvirment(envirBean, combName.getControl_name());
            } else {
                // 添加环境联动
                JsonCommand.getInstance();
                JsonCommand.saveEnvironment(envirBean);
            }
        }
    }

    private void updateDevices() {
        listDev.clear();
        // For the ZB case, environment devices come from the global device list and must have a
        // room name; otherwise they come from the gateway device list with no room filter.
        if (EquipmentUtils.isZB(friend) && BaseApplication.getDeviceList() != null) {
            for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                SuperDevice sd = (SuperDevice) BaseApplication.getDeviceList().get(i);
                if (DevicesUtils.isEnvironmentDevices(sd) && !TextUtils.isEmpty(sd.getRoomName())) {
                    listDev.add(sd);
                }
            }
        } else {
            if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
                for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                    SuperDevice sd = (SuperDevice) BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                    if (DevicesUtils.isEnvironmentDevices(sd)) {
                        listDev.add(sd);
                    }
                }
            }
        }
        devicesAdapter.setList(listDev);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the backing lists directly. The trigger spinner sets the device and room
        // on the linkage, while operator and type go only to the pending condition, not to
        // conditions already added.
        if (spTrigger == (parent)) {
            // 触发类型
            envirBean.setDevice_name(listDev.get(position).getDevicesName());
            envirBean.setRoom_name(listDev.get(position).getRoomName());
        } else if (spOper == (parent)) {
            // 操作
            nowAddECB.setConditions(listOper.get(position).getOperCommand());
        } else if (spConditionLeft == (parent)) {
            // 触发条件
            nowAddECB.setEnvir_type(listConditionLeft.get(position).getConditionCommand());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (spTrigger == (parent)) {
            // 触发类型

        } else if (spOper == (parent)) {
            // 操作

        } else if (spConditionLeft == (parent)) {
            // 触发条件

        }
    }

    @Override
    public void delCondition(int position) {
        // The adapter passes the row position, which is also the index in the bean's condition
        // list; the list is then rebound to refresh the rows.
        envirBean.getDevice_condition().remove(position);
        conditionAdapter.setList(envirBean.getDevice_condition());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the scene screen returns OK, the last entry of the scene list (the scene just made)
        // is chosen.
        if (11111 == requestCode && resultCode == RESULT_OK && BaseApplication.getInstance().baseGetSceneList() != null && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
            // The picked scene goes through the same path as a pick from the scene dialog.
            choiseScene(0, BaseApplication.getInstance().baseGetSceneList().list.get(BaseApplication.getInstance().baseGetSceneList().list.size() - 1), false);
        }
    }

    @Override
    public void choiseScene(int which, SuperScene scene, boolean none) {

        // Same single-action rule as init: the action list is cleared and set to the chosen scene
        // only.
        nowScene.setName(scene.getControl_name());
        tvScene.setText(nowScene.getControl_name());
        List<CombName> actions = envirBean.getActions();
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.clear();
        actions.add(new CombName(scene.getControl_name()));
    }
}
