/*
 * Creates or edits an environment linkage, which is a rule that checks temperature or humidity
 * conditions against a chosen trigger device and then runs up to two actions, each a device
 * command or a scene. When started with a "comb_name" extra, it queries the existing rule from the
 * Zigbee coordinator, and onDataCallback fills the form through parseQuery and updateUI. Without
 * that extra, it starts from an empty EnvironmentBean. Spinners, radio buttons and dialog results
 * all write into envirBean, or into the pending condition nowAddECB. save validates the bean and
 * sends a modify or add command, and a matching success reply closes the screen with RESULT_OK.
 */
package at.smarthome.shineiji.ui;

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
import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.zigbee.adapter.EnvironmentConditionAdapter;
import at.smarthome.zigbee.adapter.MySpinnerAdapter;
import at.smarthome.zigbee.bean.ConditionBean;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.bean.EnvironmentBean;
import at.smarthome.zigbee.bean.EnvironmentConditionBean;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.zigbee.bean.OperatorBean;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.ChoiseSceneOrActionDialog;
import at.smarthome.zigbee.views.DefendModeChoiseDialog;
import at.smarthome.zigbee.ui.main.EnvirDataReferActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentEditActivity extends ATActivityBase implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, EnvironmentConditionAdapter.DelCondition,
		ChoiseSceneOrActionDialog.SceneOrActionResult {

	private RadioButton rbAny, rbAll;

	private RadioGroup rgChoise;

	private EditText etNum;

	private ImageButton addConditionButton;

	private Spinner spOper, spTrigger, spConditionLeft;

	private TextView tvDefendMode, tvAction2, tvAction1;

	private EditText etName, etIntervalTime;

	private Button btDel;

	/**
	 * Non-null only in edit mode; its envir_control_id keys the query, modify and delete commands
	 * and filters the replies in onDataCallback.
	 */
	private MyCombName combName;

	private ListView listViewCondition;

	private DelConfirmDialog delConfirmDialog;

	private DefendModeChoiseDialog choiseModeDialog;

	private ChoiseSceneOrActionDialog choiseSceneDialog;

	private MySpinnerAdapter<SuperDevice> devicesAdapter;

	private List<SuperDevice> listDev = new ArrayList<SuperDevice>();

	private MySpinnerAdapter<ConditionBean> conditionLeftAdapter;

	private List<ConditionBean> listConditionLeft = new ArrayList<ConditionBean>();

	private MySpinnerAdapter<OperatorBean> operAdapter;

	private List<OperatorBean> listOper = new ArrayList<OperatorBean>();

	private MyTitleBar titleBar;

	private EnvironmentConditionAdapter conditionAdapter;

	/**
	 * Condition being built: the spinners set its operator and type, and addCondition sets its
	 * value, appends it and replaces it with a fresh bean.
	 */
	private EnvironmentConditionBean nowAddECB = new EnvironmentConditionBean();

	/**
	 * The rule being edited; parseQuery replaces this object as a whole, so updateUI must hand its
	 * condition list to conditionAdapter again.
	 */
	private EnvironmentBean envirBean = new EnvironmentBean();

	/**
	 * Chooses which action slot a dialog result fills: true writes index 0, false writes index 1;
	 * onClick sets it before showing the dialog.
	 */
	private boolean action1Flag = true;

	/**
	 * Existing linkages passed by the caller, used only for the name uniqueness check in save;
	 * stays null when the extra is absent.
	 */
	private ArrayList<MyCombName> list;

	private LinearLayout llReference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before init, because init and setListener use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.environment_edit_layout);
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
		tvAction2 = (TextView) findViewById(R.id.tv_action2);
		tvAction1 = (TextView) findViewById(R.id.tv_action1);
		etIntervalTime = (EditText) findViewById(R.id.et_interval_time);
		spTrigger = (Spinner) findViewById(R.id.sp_trigger_src);
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		etName = (EditText) findViewById(R.id.et_envir_linkage_name);
		btDel = (Button) findViewById(R.id.bt_delete_dl);
		listViewCondition = (ListView) findViewById(R.id.listview_condition);
		llReference = (LinearLayout) findViewById(R.id.ll_reference);
		llReference.setOnClickListener(this);
	}

	private void init() {

		if (getIntent().hasExtra("list")) {
			list = getIntent().getParcelableArrayListExtra("list");
		}
		combName = getIntent().getParcelableExtra("comb_name");

		// Edit mode: the delete button is shown and the stored rule is requested; the reply
		// arrives later in onDataCallback.
		if (combName != null) {
			btDel.setVisibility(View.VISIBLE);
			getData();
		}
		// The adapter is bound to the current, still empty, condition list; the queried rule
		// replaces envirBean asynchronously, and updateUI then calls setList.
		conditionAdapter = new EnvironmentConditionAdapter(this, envirBean.getDevice_condition());
		listViewCondition.setAdapter(conditionAdapter);
		initChoiseData();
		setListener();
	}

	private void getData() {
		showLoadingDialog(R.string.loading);
		DataSendToServer.sendToZigbeeCoordin(
				JsonCommand.getInstance().getEnvironment(combName.getEnvir_control_id()));
	}

	private void setListener() {
		spTrigger.setOnItemSelectedListener(this);
		spOper.setOnItemSelectedListener(this);
		spConditionLeft.setOnItemSelectedListener(this);
		tvDefendMode.setOnClickListener(this);
		tvAction2.setOnClickListener(this);
		tvAction1.setOnClickListener(this);
		btDel.setOnClickListener(this);
		addConditionButton.setOnClickListener(this);
		conditionAdapter.setDelCondition(this);

		titleBar.setClickListener(new TitleClickInter() {
			@Override
			public void rightClick() {
				save();
			}
		});

		// "||" means any condition triggers the rule, "&&" means all must match; updateUI maps
		// back, treating anything but "&&" as any.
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
	}

	private void showModeLoadingDialog() {
		// The dialog and its listener are built once and reused; the chosen bitmask is stored on
		// envirBean and shown as text.
		if (choiseModeDialog == null) {
			choiseModeDialog = new DefendModeChoiseDialog(this);
			choiseModeDialog.setDefendModeChoiseInter(new DefendModeChoiseDialog.DefendModeChoiseInter() {
				@Override
				public void result(int result, String resultStr) {
					tvDefendMode.setText(getString(R.string.exe_defend_mode) + resultStr);
					envirBean.setModeResult(result);
					choiseModeDialog.dismiss();
				}
			});
		}

		// Preselects the bitmask currently stored so reopening the dialog shows the saved choice.
		choiseModeDialog.checkMode(envirBean.getModeResult());

		choiseModeDialog.show();
	}

	private void showSceneOrActionDialog(String msg) {
		if (choiseSceneDialog == null) {
			choiseSceneDialog = new ChoiseSceneOrActionDialog(this);
		}
		// The dialog is reused for both slots, so title, callback and preselection are reset on
		// every show.
		choiseSceneDialog.setTitle(msg);
		choiseSceneDialog.setSceneOrActionResult(this);
		if (action1Flag) {
			if (!envirBean.getActions().isEmpty()) {
				choiseSceneDialog.setNowSelect(envirBean.getActions().get(0));
			} else {
				choiseSceneDialog.setNowSelect(null);
			}
		} else {
			// Slot 2 has a preselection only once a second action exists; otherwise the dialog
			// opens with nothing chosen.
			if (envirBean.getActions().size() >= 2) {
				choiseSceneDialog.setNowSelect(envirBean.getActions().get(1));
			} else {
				choiseSceneDialog.setNowSelect(null);
			}
		}
		choiseSceneDialog.show();
	}

	private void initChoiseData() {
		// List order matters: spinner positions index these lists directly in onItemSelected and
		// addCondition.
		listConditionLeft.add(new ConditionBean(getString(R.string.temperature), "temperature"));
		listConditionLeft.add(new ConditionBean(getString(R.string.humidity), "humidity"));
		conditionLeftAdapter = new MySpinnerAdapter<ConditionBean>(this, R.layout.spinner_shineiji_choise_textview, listConditionLeft);
		conditionLeftAdapter.setDropDownViewResource(R.layout.spinner_shineiji_choise_textview);
		spConditionLeft.setAdapter(conditionLeftAdapter);


		// Each OperatorBean pairs a localized label with the operator string stored on the
		// condition, for example ">=".
		listOper.add(new OperatorBean(getString(R.string.dayu), ">"));
		listOper.add(new OperatorBean(getString(R.string.dayudengyu), ">="));
		listOper.add(new OperatorBean(getString(R.string.xiaoyu), "<"));
		listOper.add(new OperatorBean(getString(R.string.xiaoyudengyu), "<="));
		listOper.add(new OperatorBean(getString(R.string.dengyu), "="));
		operAdapter = new MySpinnerAdapter<OperatorBean>(this, R.layout.spinner_shineiji_choise_textview, listOper);
		operAdapter.setDropDownViewResource(R.layout.spinner_shineiji_choise_textview);
		spOper.setAdapter(operAdapter);


		devicesAdapter = new MySpinnerAdapter<SuperDevice>(this,
				android.R.layout.simple_spinner_item, listDev, true);
		devicesAdapter.setDropDownViewResource(R.layout.spinner_shineiji_choise_textview);
		spTrigger.setAdapter(devicesAdapter);

		// Fills listDev before the query reply arrives, so updateUI can look up the trigger
		// device's position.
		updateDevices();

		// Gives the condition list the same label and command pairs, so stored conditions can be
		// shown by label.
		conditionAdapter.setShowData(listConditionLeft, listOper);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ib_condition_add) {
			addCondition();
		} else if (id == R.id.tv_effect_mode) {
			showModeLoadingDialog();
		} else if (id == R.id.tv_action2) {
			// Action 2 is refused until action 1 exists, so sceneOrActionResult never appends a
			// second action before the first.
			if (envirBean.getActions().isEmpty()) {
				showToast(R.string.action_1_first);
			} else {
				action1Flag = false;
				showSceneOrActionDialog(getString(R.string.exe_action2));
			}
		} else if (id == R.id.tv_action1) {
			action1Flag = true;
			showSceneOrActionDialog(getString(R.string.exe_action1));
		} else if (id == R.id.bt_delete_dl) {
			showDelDialog();
		} else if (id == R.id.ll_reference) {
			startActivity(new Intent(this, EnvirDataReferActivity.class));
		}
	}

	private void addCondition() {
		// An empty field keeps whatever value nowAddECB already holds; the value still has to pass
		// isCanAdd.
		String value = etNum.getText().toString().trim();
		if (!TextUtils.isEmpty(value)) {
			// Only whole numbers are accepted: "25" sets 25, while "2.5" or "abc" clears the
			// field, shows a toast and adds nothing.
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

		// isCanAdd decides whether the pending condition is complete; if not, it stays pending and
		// nothing is appended.
		if (!nowAddECB.isCanAdd()) {
			showToast(R.string.please_refine_data);
		} else {
			envirBean.getDevice_condition().add(nowAddECB);
			conditionAdapter.setList(envirBean.getDevice_condition());
			// The fresh condition is seeded from the current spinner positions, because
			// onItemSelected fires only when a selection changes.
			nowAddECB = new EnvironmentConditionBean();
			nowAddECB.setConditions(listOper.get(spOper.getSelectedItemPosition()).getOperCommand());
			nowAddECB.setEnvir_type(listConditionLeft.get(spConditionLeft.getSelectedItemPosition()).getConditionCommand());
		}


	}

	private void showDelDialog() {
		// Built lazily once; confirming sends the delete and closes the dialog, then the reply
		// ends the activity.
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

	private void del() {
		// Reachable only from btDel, which init shows only in edit mode, so combName is set here.
		showLoadingDialog(R.string.loading);
		DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delEnvirmentLinkage(combName.getEnvir_control_id()));
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Parses only the common header first; the command field then decides how the rest of
			// the reply is read.
			BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);

			// Only successful environment_control_manager replies are handled; other message types
			// pass through to the base class only.
			if ("environment_control_manager".equals(base.getMsg_type()) && "success".equals(base.getResult())) {
				if ("query".equals(base.getCommand())) {
					//查询返回
					dismissDialogId(R.string.success);
					int envir_control_id = jsonObject.getInt("envir_control_id");
					// Replies for another linkage id are ignored, so a stale or unrelated reply
					// cannot overwrite the form.
					if (envir_control_id == combName.getEnvir_control_id()) {
						parseQuery(jsonObject);
					}
				} else if ("modify".equals(base.getCommand())) {
					//修改返回
					int envir_control_id = jsonObject.getInt("envir_control_id");
					if (envir_control_id == combName.getEnvir_control_id()) {
						setResult(RESULT_OK);
						finish();
					}
				} else if ("delete".equals(base.getCommand())) {
					//删除返回
					int envir_control_id = jsonObject.getInt("envir_control_id");
					if (envir_control_id == combName.getEnvir_control_id()) {
						setResult(RESULT_OK);
						finish();
					}
				} else if ("add".equals(base.getCommand())) {
					//添加返回
					dismissDialogId(R.string.success);
					setResult(RESULT_OK);
					finish();
				}
			} else if ("json_error".equals(base.getResult())) {
				dismissDialogId(R.string.wrong);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void parseQuery(JSONObject jsonObject) throws JSONException {

		// gson fills the scalar fields, then the actions are cleared and rebuilt from the raw
		// JSON, because their nested objects need hand assembly.
		EnvironmentBean tempDefendBean = gson.fromJson(jsonObject.toString(), EnvironmentBean.class);

		if (tempDefendBean != null) {
			tempDefendBean.getActions().clear();
			// The trigger device is rebuilt from the flat device_name, room_name and dev_id fields
			// of the reply.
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

				DeviceValue funcValue = gson.fromJson(jsonA.getString("func_value"), DeviceValue.class);
				action.setFuncValue(funcValue);

				// "single" actions get a device, room and command; any other control type is
				// treated as a scene named by device_name.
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
					// Maps display labels to commands for this device; getShowCommand searches it
					// in reverse to recover the label for func_command.
					Map<String, String> mapAction = DevicesUtils.getDeviceActions(dev, false);
					dab.setShowCommand(getShowCommand(mapAction, dab.getCommnad()));
					action.setAction(dab);
				} else {
					Scene scene = new Scene();
					scene.setName(jsonA.getString("device_name"));
					action.setScene(scene);
				}

				tempDefendBean.getActions().add(action);
			}

			// Swaps in the parsed bean only after every action has parsed, so a failure part way
			// leaves the old bean in place.
			envirBean = tempDefendBean;
			updateUI();
		}
	}

	private void updateUI() {
		if (envirBean != null) {
			etName.setText(envirBean.getControlName());

			// If the trigger device is not among the gateway environment devices, the spinner
			// keeps its current selection.
			int index = listDev.indexOf(envirBean.getDevTriggerSrc());
			if (index != -1) {
				spTrigger.setSelection(index);
			}

			// The interval field is filled only when a second action exists and its inter_time is
			// not negative.
			if (envirBean.getActions().size() > 1) {
				if (envirBean.getActions().get(1).getInter_time() >= 0) {
					etIntervalTime.setText("" + envirBean.getActions().get(1).getInter_time());
				}
			}

			showMode(envirBean.getModeResult());

			if ("&&".equals(envirBean.getConditions())) {
				rbAll.setChecked(true);
			} else {
				rbAny.setChecked(true);
			}

			conditionAdapter.setList(envirBean.getDevice_condition());

			showAction1();
			showAction2();
		}
	}

	/**
	 * Decodes the defend mode bitmask: bit 0 is home, 1 out, 2 sleep and 3 disarm. For example,
	 * mode 5 (binary 0101) lists home and sleep.
	 */
	public void showMode(int mode) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			if (((mode >> i) & 1) == 1) {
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
		// Drops the trailing comma; with no bits set the builder stays empty and only the prefix
		// is shown.
		if (sb.length() > 1) {
			sb.delete(sb.length() - 1, sb.length());
		}

		tvDefendMode.setText(getString(R.string.exe_defend_mode) + sb.toString());
	}

	private String getShowCommand(Map<String, String> map, String command) {
		// Linear scan that returns the first label whose command equals the given one, or "unknow"
		// when none matches.
		for (String str : map.keySet()) {
			if (map.get(str).equals(command)) {
				return str;
			}
		}
		return "unknow";
	}

	private void save() {
		envirBean.setControlName(etName.getText().toString());
		// isCanSave returns -1 when the bean is complete, otherwise a string resource id that is
		// shown as the toast.
		if (envirBean.isCanSave() != -1) {
			showToast(envirBean.isCanSave());
		} else {
			if (list != null) {
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// A duplicate name is allowed only when the match is the linkage being
						// edited, checked through combName.equals.
						if (envirBean.getControlName().equals(list.get(i).getControl_name())) {
							if (combName == null) {
								showToast(R.string.time_linkage_name_exist);
								return;
							} else {
								if (!combName.equals(list.get(i))) {
									showToast(R.string.time_linkage_name_exist);
									return;
								}
							}
						}
					}
				}
			}

			String interTime = etIntervalTime.getText().toString();
			// The interval applies only to the second action, and only when both the field and
			// that action exist.
			if(!TextUtils.isEmpty(interTime)) {
				if (envirBean.getActions().size() > 1) {

					int interval;
					try {
						interval = Integer.parseInt(interTime);
					} catch (NumberFormatException e) {
						showToast(R.string.wrong_number);
						return;
					}
					// Accepts 0 to 3600 inclusive: "30" is stored on action 2, while "4000" or
					// "-1" shows a toast and aborts the save.
					if (interval < 0 || interval > 3600) {
						showToast(R.string.wrong_number);
						return;
					} else {
						envirBean.getActions().get(1).setInter_time(interval);
					}
				}
			}

			showLoadingDialog(R.string.loading);
			// Edit mode sends a modify with the existing id; otherwise an add command is sent.
			if (combName != null) {
				//修改
				DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyEnvirment(envirBean, combName.getEnvir_control_id()));
			} else {
				//新增
				DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().saveEnvironment(envirBean));
			}
		}
	}

	private void showAction1() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.exe_action1));
		sb.append(" ");

		DefendAction action = null;

		// The label changes only when slot 0 holds an action; otherwise the text view keeps its
		// layout default.
		if (envirBean.getActions().size() >= 1) {
			action = envirBean.getActions().get(0);
		}

		if (action != null) {
			// Single actions show room, device and command with value; scene actions show the
			// scene's control name.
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

	private void showAction2() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.exe_action2));
		sb.append(" ");

		DefendAction action = null;

		// Same as showAction1 but for slot index 1.
		if (envirBean.getActions().size() >= 2) {
			action = envirBean.getActions().get(1);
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

	private String getShowCommandWithValue(DefendAction action) {
		// Falls back to an empty string when no action is given.
		String showComand = "";

		if (action != null) {
			String cmd = action.getAction().getCommnad();
			// Commands that carry a number show the label plus the value, for example a
			// temperature action with value 26 shows the temperature label followed by "(26)";
			// volume reads getVolume instead of getValue.
			if ("temperature".equals(cmd)) {
				String key = getString(R.string.temperature);
				showComand = key + "(" + action.getFuncValue().getValue() + ")";
			} else if ("brightness".equals(cmd)) {
				String key = getString(R.string.brightness);
				showComand = key + "(" + action.getFuncValue().getValue() + ")";
			} else if ("brightness".equals(cmd)) {
				String key = getString(R.string.brightness);
				showComand = key + "(" + action.getFuncValue().getValue() + ")";
			} else if ("volume".equals(cmd)) {
				String key = getString(R.string.volume);
				showComand = key + "(" + action.getFuncValue().getVolume() + ")";
			} else {

				// Other commands use the label stored on the action, either from the dialog or
				// from parseQuery.
				showComand = action.getAction().getShowCommand();
			}
		}
		return showComand;
	}

	//更新环境设备列表
	private void updateDevices() {
		// Cleared first so repeated calls do not duplicate entries; only gateway devices passing
		// isEnvironmentDevices become trigger choices.
		listDev.clear();
		if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
			for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
				SuperDevice sd = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
				if (DevicesUtils.isEnvironmentDevices(sd)) {
					listDev.add(sd);
				}
			}
		}
		// Pushes the refreshed list to the trigger spinner; positions in it match listDev indexes
		// used by onItemSelected.
		devicesAdapter.setList(listDev);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		// The parent check routes each spinner to its own list, because all three share this
		// listener.
		if (spTrigger == parent) {
			// Picking a trigger device also sets the trigger room from that device's room name.
			envirBean.setDevTriggerSrc(listDev.get(position));
			Rooms room = new Rooms("", listDev.get(position).getRoomName());
			envirBean.setRoomTriggerSrc(room);
		} else if (spOper == parent) {
			// Operator and type selections change only the pending condition, not conditions
			// already added.
			nowAddECB.setConditions(listOper.get(position).getOperCommand());
		} else if (spConditionLeft == parent) {
			nowAddECB.setEnvir_type(listConditionLeft.get(position).getConditionCommand());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (spTrigger == parent) {

		} else if (spOper == parent) {

		} else if (spConditionLeft == parent) {

		}
	}

	@Override
	public void delCondition(int position) {
		// The position comes from the condition list rows, so it indexes the same list that
		// envirBean holds.
		envirBean.getDevice_condition().remove(position);
		conditionAdapter.setList(envirBean.getDevice_condition());
	}

	@Override
	public void sceneOrActionResult(String choiseType, SuperScene scene, SuperDevice device, Rooms rooms, DevicesActionBean actionSelect, int value) {

		// Slot 0 is created when empty and otherwise edited in place, so picking action 1 again
		// replaces it.
		if (action1Flag) {
			DefendAction action;
			if (envirBean.getActions().isEmpty()) {
				action = new DefendAction();
				envirBean.getActions().add(action);
			} else {
				action = envirBean.getActions().get(0);
			}

			action.setChoiseType(choiseType);
			if ("single".equals(choiseType)) {
				action.setDev(device);
				action.setRooms(rooms);
				action.setAction(actionSelect);
				// The stored function value comes from the chosen command and the dialog's numeric
				// value; object_id holds the device id.
				action.setFuncValue(DevicesUtils.getDeviceValueByAction(actionSelect.getCommnad(), value));
				action.setObject_id(device.getDev_id());
			} else {
				// Scenes store the scene and use its comb_control_id as object_id.
				action.setScene(scene);
				action.setObject_id(scene.getComb_control_id());
			}

			showAction1();

		} else {
			DefendAction action2;
			// With fewer than two actions the new one is appended; onClick ensures slot 0 already
			// exists, so it lands at index 1.
			if (envirBean.getActions().size() >= 2) {
				action2 = envirBean.getActions().get(1);
			} else {
				action2 = new DefendAction();
				envirBean.getActions().add(action2);
			}

			// Same filling rules as for action 1, applied to the second slot.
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
