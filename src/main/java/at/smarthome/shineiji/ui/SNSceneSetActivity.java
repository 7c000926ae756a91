/*
 * Screen for creating or editing a scene on the coordinator. A scene has a name, a background
 * picture, a protection mode and volume, and an ordered list of device actions. With no scene in
 * the intent extras a new one is built; otherwise a query is sent and its reply fills the device
 * list. Edits stay in the local MyScene until the title bar's right button runs save(), which
 * sends an add or modify command. onDataCallback routes the coordinator's replies, updates the
 * shared scene list in BaseApplication and sets dissMissFlag so dialogDismiss can close the
 * screen; custom pictures are saved to storage, recorded in a stored JSON list and inserted into
 * rlists at index 1.
 */
package at.smarthome.shineiji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevState;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.FileUtil;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.FullyListView;
import at.smarthome.base.views.HorizontalListView;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.SceneCustomChoiseAdapter;
import at.smarthome.shineiji.adapter.SceneDeviceAdapter;
import at.smarthome.shineiji.bean.CustomScenePicList;
import at.smarthome.zigbee.inter.DealDevicePopWindow;
import at.smarthome.zigbee.inter.DeleteNativeSceneInter;
import at.smarthome.zigbee.inter.ImageButtonTouchLinstener;
import at.smarthome.shineiji.inter.SetDevicesAndActionInter;
import at.smarthome.shineiji.ui.fragment.ChoiseDeviceFragment;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.zigbee.views.DefendModeChoiseDialog;
import at.smarthome.shineiji.views.SceneDevicePopWindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSceneSetActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextWatcher, SetDevicesAndActionInter, ImageButtonTouchLinstener, View.OnTouchListener, DealDevicePopWindow,
		OnDismissListener, DeleteNativeSceneInter {

	/**
	 * One confirmation dialog serves both deleting a single device action and deleting the whole
	 * scene; delFlag decides which happens on confirm.
	 */
	private Dialog delDialog;

	private RelativeLayout rlProtectionVolume;

	private ToggleButton ibVolume;

	private MyScene scene;

	private EditText etSceneName;

	private HorizontalListView horizontallistview;

	private ScrollView scrollView;

	private FullyListView lvDevice;

	private SceneDeviceAdapter sceneDeviceAdapter;

	private List<String> rlists = new ArrayList<String>();

	/**
	 * Existing scenes from the intent, used only to reject a duplicate name while typing; becomes
	 * null if the "allscene" extra is absent.
	 */
	private List<SuperScene> listAllScene = new ArrayList<SuperScene>();

	private SceneCustomChoiseAdapter adapter;

	private Button btDelScene;

	private TextView tvWarn;

	private TextView tvProtectionMode;

	private ChoiseDeviceFragment choiseDeviceFragment;

	private MyTitleBar titleBar;

	/**
	 * False while the typed name matches another scene; save() refuses to send until it is true
	 * again.
	 */
	private boolean sceneName = true;

	/**
	 * True when the pending confirmation deletes the device at position, false when it deletes the
	 * whole scene.
	 */
	private boolean delFlag = false;

	/**
	 * Index in the scene's device list picked for deletion by del().
	 */
	private int position;

	/**
	 * True for a new scene, so save sends an add command; false when editing, so it sends modify.
	 */
	private boolean saveOrModify = false;

	String deviceModel = Build.MODEL;

	// 设置背景图片功能开发
	private TextView setAlbum, setCancel, setGraph;// 选中图片、取消选择图片，拍照

	/**
	 * Its friend field scopes the SceneCountDao rows renamed or deleted after modify and delete
	 * replies.
	 */
	private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

	private SceneDevicePopWindow popWin;

	private String protectionModeStr = "";// 安防模式，选择后应该有值
	private int protectionVolume;// 安防时开启声音, 如果不开启为0
	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESIZE_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME = "header.jpg";
	/**
	 * Created lazily on first use and then reused.
	 */
	private DefendModeChoiseDialog choiseModeDialog;

	private final int SAVESUCCESS = 1;
	private final int SAVEFAILD = 2;

	/**
	 * Created on the main thread, so SaveToBitmap's background save reports here and the list and
	 * adapter are only touched on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case SAVESUCCESS:
				dismissDialogId(R.string.success);
				String tempPath = "file:///";
				tempPath += msg.obj;
				rlists.add(1, tempPath);
				scene.setImageSrc(tempPath);
				adapter.setSelect(1);
				adapter.notifyDataSetChanged();
				break;

			case SAVEFAILD:
				dismissDialogId(R.string.faild);
				break;

			default:
				break;
			}
		};
	};

	private final int upLimitDevices = 100; // 上限数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shineiji_scene_set);
		initView();
		initDelDialog();
	}

	/**
	 * Both buttons route to onClick, which acts on dialog_sure and then dismisses the dialog.
	 */
	private void initDelDialog() {
		delDialog = new Dialog(this, R.style.wifiDialog);
		View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
		view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.dialog_sure).setOnClickListener(this);
		delDialog.setContentView(view);
	}

	// 屏幕高度与设计高度之比
	private float getHeightRadio() {
		// For example, a screen 1920 px tall against a 1280 px design height gives 1.5, so the 396
		// design-pixel pop-up in initView becomes 594 px tall.
		return ScreenUtils.getSCREENHEIGHT(this) * 1.0f / (ScreenUtils.getDESIGNSCREENHEIGHT(this) * 1.0f);
	}

	private float getWidthRadio() {
		return ScreenUtils.getSCREENWIDTH(this) * 1.0f / (ScreenUtils.getDESIGNSCREENWIDTH(this) * 1.0f);
	}

	private void initView() {
		// Each axis of the 220 by 396 design size is scaled by its own ratio, so the pop-up
		// stretches with the screen's aspect.
		int width = (int) (220 * getWidthRadio());
		int height = (int) (396 * getHeightRadio());
		View view = LayoutInflater.from(this).inflate(R.layout.edit_device_popwindow_layout, null, false);
		// loadPic must run before initScene, which reads rlists.get(1) as the default picture of a
		// new scene.
		loadPic();
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		popWin = new SceneDevicePopWindow(view, width, height, this);
		popWin.setOutsideTouchable(true);
		findViewById(R.id.scene_set_ll_add).setOnClickListener(this);
		tvWarn = (TextView) findViewById(R.id.tv_warn);
		tvProtectionMode = (TextView) findViewById(R.id.tv_protection_mode);
		rlProtectionVolume = (RelativeLayout) findViewById(R.id.rl_volume);
		ibVolume = (ToggleButton) findViewById(R.id.ib_toggle);
		horizontallistview = (HorizontalListView) findViewById(R.id.horizontallistview);
		etSceneName = (EditText) findViewById(R.id.et_scene_name);
		btDelScene = (Button) findViewById(R.id.bt_del_scene);
		lvDevice = (FullyListView) findViewById(R.id.lvdevice);
		scrollView = (ScrollView) findViewById(R.id.scrollview);

		btDelScene.setOnClickListener(this);

		tvProtectionMode.setOnClickListener(this);

		horizontallistview.setOnItemClickListener(this);
		lvDevice.setOnItemClickListener(this);
		// initScene must come before the adapters: it creates or loads scene, whose device list
		// backs sceneDeviceAdapter, and choiseSelect needs both scene and the picture adapter.
		initScene();
		adapter = new SceneCustomChoiseAdapter(rlists, this, this);
		choiseSelect();
		horizontallistview.setAdapter(adapter);
		sceneDeviceAdapter = new SceneDeviceAdapter(scene.getListDevices(), this, this);
		lvDevice.setAdapter(sceneDeviceAdapter);
		scrollView.setOnTouchListener(this);

		ibVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// On maps to -1 and off to 0; setSceneDevicesFromShiNeiji treats any non-zero
				// stored volume as on.
				protectionVolume = isChecked ? -1 : 0;
			}
		});
		titleBar.setClickListener(new TitleClickInter() {

			@Override
			public void rightClick() {
				// This activity is passed as the loading dialog's OnDismissListener; the reply
				// handlers set dissMissFlag so that closing the dialog can end the screen.
				showLoadingDialogWithLis(getString(R.string.save_data), SNSceneSetActivity.this);
				save();
			}
		});
	}

	/**
	 * The picker opens preselected with protectionModeStr. Its raw result is kept for save(),
	 * while its display text, with commas removed, is shown after the mode label.
	 */
	private void showModeChoiseDialog() {
		if (choiseModeDialog == null) {
			choiseModeDialog = new DefendModeChoiseDialog(SNSceneSetActivity.this);
			choiseModeDialog
					.setDefendSingleModeChoiseInter(new DefendModeChoiseDialog.DefendSingleModeChoiseInter() {

						@Override
						public void result(final String result, final String showResult) {
							String s = showResult.replace(",", "");
							tvProtectionMode.setText(getString(R.string.protection_mode) + s);
							protectionModeStr = result;
							choiseModeDialog.dismiss();
						}
					});
		}
		choiseModeDialog.setCheckMode(true, protectionModeStr);
		choiseModeDialog.show();
	}

	/**
	 * Without a scene extra this is add mode: a fresh MyScene gets the picture at rlists index 1,
	 * the delete button is hidden and save will send add. Otherwise the name is prefilled and a
	 * query for its comb_control_id is sent. The text watcher is attached after setText, so the
	 * prefilled name does not trigger the duplicate check.
	 */
	private void initScene() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			scene = (MyScene) bundle.get("scene");
			listAllScene = bundle.getParcelableArrayList("allscene");
		}
		if (scene == null) {
			// 是添加情景
			scene = new MyScene();
			scene.setImageSrc(rlists.get(1));
			etSceneName.addTextChangedListener(this);
			btDelScene.setVisibility(View.INVISIBLE);
			saveOrModify = true;
		} else {
			// 编辑情景
			etSceneName.setText(scene.getControl_name());
			etSceneName.addTextChangedListener(this);
			saveOrModify = false;
			DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryScene(scene.getComb_control_id()));
		}
	}

	/**
	 * Highlights the stored picture. For an http URL it takes the last path segment, e.g.
	 * ".../img/sleep.png" gives "sleep.png", and selects the first entry containing it. Otherwise
	 * it selects the first entry that starts with the stored value. With no match the adapter's
	 * selection is left unchanged.
	 */
	private void choiseSelect() {
		if (!TextUtils.isEmpty(scene.getImageSrc()) && scene.getImageSrc().startsWith("http")) {
			String[] strs = scene.getImageSrc().split("/");
			String fileName = strs[strs.length - 1];
			for (int i = 0; i < rlists.size(); i++) {
				if (rlists.get(i).contains(fileName)) {
					adapter.setSelect(i);
					return;
				}
			}
		} else {
			for (int i = 0; i < rlists.size(); i++) {
				if (rlists.get(i).startsWith(scene.getImageSrc())) {
					adapter.setSelect(i);
					break;
				}
			}
		}
	}

	/**
	 * Order matters: index 0 is "default" and index 1 is the default for new scenes. Custom
	 * pictures are later inserted at index 1, shifting these to the right.
	 */
	private void loadPic() {
		rlists.add("default");
		rlists.add("welcome");
		rlists.add("leave");
		rlists.add("eat");
		rlists.add("sleep");
		rlists.add("study");
		rlists.add("entertainment");
		rlists.add("thereception");
		rlists.add("cinema");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Applies a successful add reply. The reply is parsed into a MyScene, and any equal entry is
	 * dropped from the application's scene list before appending so the scene is not listed twice.
	 * Listeners are then notified and dissMissFlag is set.
	 */
	private void addSceneFromShiNeiji(JSONObject jsonObject) throws JSONException {
		// 更新本地数据
		protectionModeStr = jsonObject.getString("security_mode");
		protectionVolume = jsonObject.getInt("security_volume");
		MyScene scene = gson.fromJson(jsonObject.toString(), MyScene.class);
		if (BaseApplication.getInstance().baseGetWayScenes().contains(scene)) {
			BaseApplication.getInstance().baseGetWayScenes().remove(scene);
		}
		BaseApplication.getInstance().baseGetWayScenes().add(scene);
		BaseApplication.getInstance().baseChangeScene();
		// 对话框关闭后结束本页面
		dissMissFlag = true;
	}

	/**
	 * Works like the add handler, but reads the old name from the equal entry before removing it
	 * so SceneCountDao can move its data from the old name to the new one. If no equal entry
	 * exists the old name passed is empty.
	 */
	private void modifyFromShiNeiji(JSONObject jsonObject) throws JSONException {
		// 更新本地数据
		protectionModeStr = jsonObject.getString("security_mode");
		protectionVolume = jsonObject.getInt("security_volume");
		MyScene scene = gson.fromJson(jsonObject.toString(), MyScene.class);

		String oldSceneName = "";
		if (BaseApplication.getInstance().baseGetWayScenes().contains(scene)) {
			int index = BaseApplication.getInstance().baseGetWayScenes().indexOf(scene);
			if (index != -1) {
				oldSceneName = BaseApplication.getInstance().baseGetWayScenes().get(index).getControl_name();
			}
			BaseApplication.getInstance().baseGetWayScenes().remove(scene);
		}
		// 更新情景名称
		new SceneCountDao(this).modifySceneName(friend.friend, oldSceneName, scene.getControl_name());
		BaseApplication.getInstance().baseGetWayScenes().add(scene);
		BaseApplication.getInstance().baseChangeScene();
		// 对话框关闭后结束本页面
		dissMissFlag = true;
	}

	/**
	 * Removes the first application scene whose comb_control_id matches the reply and deletes its
	 * SceneCountDao data by the returned name, which is empty if the reply has none. It then
	 * notifies listeners and finishes at once.
	 */
	private void deleteSceneFromShiNeiji(JSONObject jsonObject) throws JSONException {
		int comb_control_id = jsonObject.getInt("comb_control_id");
		String sceneName = "";
		// 删除时返回的情景名称
		if (jsonObject.has("control_name")) {
			sceneName = jsonObject.getString("control_name");
		}
		Logger.e("sceneName" + sceneName);
		new SceneCountDao(this).deleteSceneCountData(friend.friend, sceneName);

		for (int i = 0; i < BaseApplication.getInstance().baseGetWayScenes().size(); i++) {
			if (comb_control_id == BaseApplication.getInstance().baseGetWayScenes().get(i).getComb_control_id()) {
				// The break is required: removing shifts later indices, and the loop bound is
				// re-read on each pass.
				BaseApplication.getInstance().baseGetWayScenes().remove(i); // 删除完要break
				break;
			}
		}
		BaseApplication.getInstance().baseChangeScene();
		// 对话框关闭后结束本页面
		dissMissFlag = true;
		finish();
	}

	/**
	 * Routes coordinator replies by msg_type "combination_control_manager" and the command add,
	 * modify, delete or query. Only "success" results act on the data; "json_error" shows a toast
	 * and any other result is ignored. Exceptions, such as a missing key, are logged and
	 * swallowed.
	 */
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			Logger.json(jsonObject.toString());
			BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
			if ("success".equals(base.getResult())) {
				if ("combination_control_manager".equals(base.getMsg_type())
						&& "add".equals(base.getCommand())) {
					// 添加成功
					addSceneFromShiNeiji(jsonObject);
					dismissDialog(getString(R.string.savesuccess));
				} else if ("combination_control_manager".equals(base.getMsg_type())
						&& "modify".equals(base.getCommand())) {
					// 修改成功 跟保存是一个逻辑
					modifyFromShiNeiji(jsonObject);
					dismissDialog(getString(R.string.savesuccess));
				} else if ("combination_control_manager".equals(base.getMsg_type())
						&& "delete".equals(base.getCommand())) {
					// The dialog is closed before the delete handler runs, because that handler
					// finishes the activity itself.
					dismissDialog(getString(R.string.deletesuccess));
					deleteSceneFromShiNeiji(jsonObject);
				} else if ("combination_control_manager".equals(base.getMsg_type())
						&& "query".equals(base.getCommand())) {
					setSceneDevicesFromShiNeiji(jsonObject);
				}
			} else if ("json_error".equals(base.getResult())) {
				showToast(getString(R.string.edit_error));
			}
		} catch (Exception e) {
			Log.e("xhc", "异常" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Applies a query reply only when its control_name equals the edited scene's name; replies for
	 * other scenes are ignored. Each "singles" entry becomes a MyDevices whose state power holds
	 * func_command. func_value, when present, is read by class: drying racks fill several named
	 * fields, rgb_light sets brightness on the device, BGM classes read volume, and all others
	 * read value. Missing keys default to "" or 0.
	 */
	private void setSceneDevicesFromShiNeiji(JSONObject jsonObject) throws JSONException {
		String controllName = jsonObject.getString("control_name");
		if (controllName.equals(scene.getControl_name())) {
			protectionModeStr = jsonObject.getString("security_mode");
			protectionVolume = jsonObject.getInt("security_volume");
			ibVolume.setChecked(protectionVolume == 0 ? false : true);
			setModeText();
			JSONArray array = jsonObject.getJSONArray("singles");
			List<SuperDevice> listTemp = new ArrayList<SuperDevice>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				MyDevices dev = new MyDevices();
				dev.setDev_name(jsonItem.getString("device_name"));
				dev.setRoom_name(jsonItem.getString("room_name"));
				dev.setInter_time(jsonItem.getInt("inter_time"));
				dev.setDev_class_type(jsonItem.getString("dev_class_type"));
				MyDevState state = new MyDevState();
				state.setPower(jsonItem.getString("func_command"));
				if (jsonItem.has("func_value")) {
					JSONObject json = jsonItem.getJSONObject("func_value");
					// 判断是否是烘干架
					if ("dryingracks".equals(dev.getDevClassType())) {
						state.setMotor(json.has("motor") ? json.getString("motor") : "");
						state.setVoice(json.has("voice") ? json.getString("voice") : "");
						state.setLight(json.has("light") ? json.getString("light") : "");
						state.setDis(json.has("dis") ? json.getString("dis") : "");
						state.setDist(json.has("dist") ? json.getInt("dist") : 0);
						state.setWinddry(json.has("winddry") ? json.getString("winddry") : "");
						state.setWinddryt(json.has("winddryt") ? json.getInt("winddryt") : 0);
						state.setAnion(json.has("anion") ? json.getString("anion") : "");
						state.setBakedry(json.has("bakedry") ? json.getString("bakedry") : "");
						state.setBakedryt(json.has("bakedryt") ? json.getInt("bakedryt") : 0);
					} else if ("rgb_light".equals(dev.getDevClassType())) {
						dev.setFunValueBrightness(json.has("brightness") ? json.getInt("brightness") : 0);
					} else if (DevicesUtils.isBGM(dev.getDevClassType())) {
						state.setValue(json.has("volume") ? json.getInt("volume") : 0);
					} else {
						state.setValue(json.has("value") ? json.getInt("value") : 0);
					}
				}

				dev.setDev_state(state);
				listTemp.add(dev);
			}
			// The scene and the adapter get the same list, so later adds, moves and deletes act on
			// what is shown.
			scene.setListDevices(listTemp);
			sceneDeviceAdapter.setList(listTemp);
		}
	}

	/**
	 * Appends the label for one of the four known mode codes; any other code leaves only the
	 * prefix.
	 */
	private void setModeText() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.protection_mode));
		if (protectionModeStr.equals("home")) {
			sb.append(getString(R.string.home_mode));
		} else if (protectionModeStr.equals("out")) {
			sb.append(getString(R.string.out_mode));
		} else if (protectionModeStr.equals("sleep")) {
			sb.append(getString(R.string.sleep_mode));
		} else if (protectionModeStr.equals("disarm")) {
			sb.append(getString(R.string.disarm_mode));
		}
		tvProtectionMode.setText(sb.toString());
	}

	// 设置背景图片功能开发
	// 拿到剪切之后的图片然后设置背景
	private void showResizeImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			long time = System.currentTimeMillis();
			String name = time + "";
			String tempPath = "file:///";
			try {
				tempPath += saveBitmapToFile(photo, name + ".jpg");
				Log.e("xhc", "---tempPath---" + tempPath);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			rlists.add(1, tempPath);
			scene.setImageSrc(tempPath);
			adapter.setSelect(1);
			adapter.notifyDataSetChanged();
		}
	}

	// 加载出来已经添加过的背景图片
	private void loadCustomPic() {
		File file = new File("sdcard/" + this.getFilesDir() + "scenecustompic");
		FileUtil.delete(file);
		String json = FileUtil.readFileFromData("scenecustompic", this);
		CustomScenePicList cspl = gson.fromJson(json, CustomScenePicList.class);
		if (cspl != null) {
			for (String str : cspl.list) {
				rlists.add(1, "file:///" + str);
			}
		}
	}

	private void deleCustomPic(int position) {
		String file = rlists.get(position);
		rlists.remove(position);
		adapter.notifyDataSetChanged();

		String json = FileUtil.readFileFromData("scenecustompic", this);
		CustomScenePicList cspl = gson.fromJson(json, CustomScenePicList.class);

		file = file.replace("file:///", "");
		cspl.list.remove(file);
		FileUtil.writeSomeToSdcard(gson.toJson(cspl), "scenecustompic", this);
	}

	// 存到本地并保存到本地
	public String saveBitmapToFile(Bitmap bitmap, String imageName) throws IOException {
		BufferedOutputStream os = null;
		File fileDir = new File(FileUtil.getPicDir(this));
		Log.e("xhc", "fileDir " + fileDir);
		String filePathResult = fileDir + File.separator + imageName;
		try {
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File file = new File(filePathResult);
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			// The image is written as PNG, for which the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			String json = FileUtil.readFileFromData("scenecustompic", this);
			CustomScenePicList cspl = gson.fromJson(json, CustomScenePicList.class);
			if (cspl == null) {
				cspl = new CustomScenePicList();
			}
			cspl.list.add(filePathResult);
			FileUtil.writeSomeToSdcard(gson.toJson(cspl), "scenecustompic", this);
		} finally {
			// An error on close is ignored, so the path is still returned once writing succeeded.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		return filePathResult;
	}

	// 裁剪图片
	private void resizeImage(Uri uri) {
		// 记录日志
		Log.e("xhc", "uri ->> " + uri);
		// 打开裁剪页面的intent
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置转入转出的类型
		intent.setDataAndType(uri, "image/*");
		// 开启裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// Requests a square 1:1 crop scaled to 150 by 150 and returned inline through return-data;
		// the result comes back under RESIZE_REQUEST_CODE and goes to showResizeImage.
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);

		// 设置是否返回一个图片
		intent.putExtra("return-data", true);
		// 设置比例
		intent.putExtra("scale", true);
		// 设置如果需要，可以放大输出比例
		intent.putExtra("scaleUpIfNeeded", true);
		// 设置输出的图片类型为JPEG类型
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// 跳转到这个Activity 后，吧数据传过来
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	// 得到图片的uri
	private Uri getImageUri() {
		// The camera branch of onActivityResult reads the captured picture from this fixed file.
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
	}

	// 检测sd卡是否存在
	private boolean isSdcardExisting() {
		// Only the fully mounted state counts; read-only and every other state return false.
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	// 选图、拍照、裁剪之后回调的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Anything but RESULT_OK is ignored, and super runs only after a successful result.
		// Gallery and camera pictures normally go through the crop step.
		Log.e("xhc", "requestCode --> " + requestCode + " resultCode " + resultCode);
		// 处理结果
		if (resultCode == RESULT_OK) {// 成功

			// 根据请求码来判断是从那里获取图片的
			switch (requestCode) {
			// 获取图片库的图片
			case IMAGE_REQUEST_CODE:
				// On this one device model the picture skips cropping: it is loaded directly, then
				// scaled and saved by SaveToBitmap, and the method returns before super.
				if ("Nexus 6".equals(deviceModel)) {
					Bitmap bitmap;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
						if (bitmap != null) {
							showLoadingDialog(R.string.loading);
							new SaveToBitmap(bitmap).start();
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

				}
				resizeImage(data.getData());
				break;

			// 获取相机的图片
			case CAMERA_REQUEST_CODE:
				// The camera path needs mounted external storage, because the picture is read from
				// a file there.
				if (isSdcardExisting()) {
					if ("Nexus 6".equals(deviceModel)) {
						Bitmap bitmap;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getImageUri());
							if (bitmap != null) {
								showLoadingDialog(R.string.loading);
								new SaveToBitmap(bitmap).start();
							}
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}

					}
					resizeImage(getImageUri());
				} else {
					showToast(getString(R.string.nosdcard));
				}
				break;
			case RESIZE_REQUEST_CODE:
				if (data != null) {
					showResizeImage(data);
				}
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Scaling and recycling run in the constructor on the caller's thread. Only the file write
	 * runs in run(), which reports to handler as SAVESUCCESS with the path, or as SAVEFAILD.
	 */
	private class SaveToBitmap extends Thread {

		Bitmap bitmap = null;

		SaveToBitmap(Bitmap bitmap) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outHeight = 150;
			options.outWidth = 150;
			options.inJustDecodeBounds = true;
			// The 150 by 150 scaled copy is what gets saved; the source bitmap is recycled here.
			Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, false);
			bitmap.recycle();
			this.bitmap = tempBitmap;
		}

		@Override
		public void run() {
			super.run();
			long time = System.currentTimeMillis();
			String name = time + "";
			Message msg = handler.obtainMessage();
			try {
				String tempPath = saveBitmapToFile(bitmap, name + ".jpg");
				msg.what = SAVESUCCESS;
				msg.obj = tempPath;
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendEmptyMessage(SAVEFAILD);
				e.printStackTrace();
			}

		}

	}

	private boolean dissMissFlag = false; // 默认为false 第一次进来不执行下面的方法

	/**
	 * 显示添加或编辑设备的对话框
	 * 
	 * @param devices
	 */
	private void showAddDeciceFragment(final SuperDevice devices) {
		// A null argument opens the picker to add a device, and a device opens it for editing.
		// This activity is set as the picker's callback, so results arrive in setDeviceAndAction
		// or editDeviceAndAction.
		if (!this.choiseDeviceFragmentIsShowing()) {
			choiseDeviceFragment = ChoiseDeviceFragment.getInstance();
			choiseDeviceFragment.setSetDevicesAndActionInter(this);
			Bundle bundle = new Bundle();
			bundle.putParcelable("devices", devices);
			choiseDeviceFragment.setArguments(bundle);
			choiseDeviceFragment.show(this.getSupportFragmentManager(), "addDialog");
		}
	}

	// 判断添加设备的对话框是否已在本页面显示
	private boolean choiseDeviceFragmentIsShowing() {
		// Counts only a fragment tagged "addDialog" that is attached to this activity, which keeps
		// a second picker from stacking.
		Fragment prev = this.getSupportFragmentManager().findFragmentByTag("addDialog");
		if (prev != null && prev.getActivity() == this) {
			return true;
		}
		return false;
	}

	/**
	 * Checks in order: no duplicate name, a non-empty trimmed name, and a name and room on every
	 * non-null device. Each failure shows a toast and closes the loading dialog with no message.
	 * On success the name is stored in scene, and an add or modify command is sent with
	 * protectionModeStr and protectionVolume; the reply arrives in onDataCallback.
	 */
	private void save() {
		if (!sceneName) {
			showToast(getString(R.string.scene_name_repet));
			dismissDialog(null);
		} else {
			String newSceneName = etSceneName.getText().toString().trim();
			if (TextUtils.isEmpty(newSceneName)) {
				showToast(getString(R.string.input_scene_name));
				dismissDialog(null);
			} else {
				scene.setControl_name(newSceneName);
				if (scene != null && scene.getListDevices() != null && scene.getListDevices().size() > 0) {
					for (int i = 0; i < scene.getListDevices().size(); i++) {
						final SuperDevice superDevice = scene.getListDevices().get(i);
						if (superDevice != null) {
							if (TextUtils.isEmpty(superDevice.getDevicesName())
									|| TextUtils.isEmpty(superDevice.getRoomName())) {
								showToast(getString(R.string.data_error));
								dismissDialog(null);
								return;
							}
						}
					}
				}
				if (saveOrModify) {
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
							.upMyScene(scene, protectionModeStr, protectionVolume));
				} else {
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
							.modifyMyScene(scene, protectionModeStr, protectionVolume));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click first closes the device pop-up before being handled.
		closePopWindow();
		ATHelp.setClickDelay(v, 500);
		int id = v.getId();
		if (id == R.id.tv_protection_mode) {// 安防模式
			showModeChoiseDialog();
		} else if (id == R.id.scene_set_ll_add) {
			// 添加设备
			this.showAddDeciceFragment(null);
		} else if (id == R.id.dialog_sure) {
			// delFlag picks the action. Either one device is removed locally, or the whole scene
			// is removed from listAllScene and the coordinator is asked to delete it; that reply
			// finishes the screen.
			if (delFlag) {
				scene.getListDevices().remove(position);
				sceneDeviceAdapter.setList(scene.getListDevices());
			} else {
				listAllScene.remove(scene);
				showLoadingDialogWithLis(getString(R.string.del_data), this);
				DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delScene(scene.getComb_control_id()));
			}
			delDialog.dismiss();
		} else if (id == R.id.dialog_cancel) {
			delDialog.dismiss();
		} else if (id == R.id.tv_edit) {
			// 编辑：此处不做处理
		} else if (id == R.id.bt_del_scene) {
			// Pressing delete while the dialog is showing only closes it.
			delFlag = false;
			if (delDialog.isShowing()) {
				delDialog.dismiss();
				return;
			}
			showDelDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on device rows are ignored; only a picture click changes the scene.
		if (parent == horizontallistview) {
			adapter.setSelect(position);
			scene.setImageSrc(rlists.get(position));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Marks the name as a duplicate when its trimmed form equals another name in listAllScene;
		// matching the scene's own current name is allowed. Example: with "Sleep" and "Eat"
		// existing while editing "Sleep", typing "Eat" shows the warning but " Sleep " does not.
		boolean flag = false;
		if (listAllScene != null) {
			for (SuperScene sce : listAllScene) {
				if (!TextUtils.isEmpty(sce.getControl_name()) && sce.getControl_name().equals(s.toString().trim()) && !s.toString().trim().equals(scene.getControl_name())) {
					tvWarn.setVisibility(View.VISIBLE);
					sceneName = false;
					flag = true;
				}
			}
			if (!flag) {
				sceneName = true;
				tvWarn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	// 接口回调
	@Override
	public void setDeviceAndAction(SuperDevice dev) {
		// A picker result without a class type is ignored. With 100 devices already listed the add
		// is refused with a toast. Otherwise the copyDevices result is appended and the scroll
		// view moves to the bottom.
		if (dev != null && !TextUtils.isEmpty(dev.getDevClassType())) {
			Log.e("xhc", "传递过来的--> " + dev.toString());
			if (scene.getListDevices().size() >= 100) { // 达到一百个就不让添加
				showToast(getString(R.string.up_limit_devices));
			} else {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				SuperDevice sd = dev.copyDevices();
				scene.getListDevices().add(sd);
				sceneDeviceAdapter.setList(scene.getListDevices());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		closePopWindow();
		return super.onTouchEvent(event);
	}

	@Override
	public void touch(View v, MotionEvent event, int position) {
		// ACTION_DOWN on a row toggles the pop-up. It closes it if open, or else opens it for
		// position at the row's screen top plus the touch's Y within the row, held in downX.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (popWin != null && popWin.isShowing()) {
				popWin.dismiss();
			} else {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int downX = (int) event.getY();
				showPopWindow(v, position, location, downX);
			}
		}
	}

	private void showPopWindow(View v, int position, int[] location, int downX) {
		popWin.setPosition(position);
		int leftX = DensityUtils.dip2px(this, 44.5f);
		// With Gravity.RIGHT the x offset of 44.5 dp is measured from the right edge, and y puts
		// the pop-up's top at the touch point.
		popWin.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, leftX, location[1] + downX);

	}

	private void closePopWindow() {
		if (popWin != null && popWin.isShowing()) {
			popWin.dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		closePopWindow();
		// Returns false so the scroll view still scrolls after the pop-up is closed.
		return false;
	}

	@Override
	public void edit(int position) {
		this.showAddDeciceFragment(scene.getListDevices().get(position));
		closePopWindow();
	}

	@Override
	public void del(int index) {
		closePopWindow();
		// Stores the index and sets delFlag so that confirming deletes only this device.
		delFlag = true;
		this.position = index;
		showDelDialog();
	}

	private void showDelDialog() {
		try {
			delDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 上移
	 */
	@Override
	public void moveUp(int position) {
		closePopWindow();
		// Swaps with the previous entry, and index 0 is left alone. Example: position 2 swaps
		// entries 2 and 1.
		if (position > 0) {
			SuperDevice temp = scene.getListDevices().get(position);
			scene.getListDevices().set(position, scene.getListDevices().get(position - 1));
			scene.getListDevices().set(position - 1, temp);
			sceneDeviceAdapter.setList(scene.getListDevices());
		}
	}

	/**
	 * 下移
	 */
	@Override
	public void moveDown(int position) {
		closePopWindow();
		// Swaps with the next entry, and the last index is left alone.
		if (position < scene.getListDevices().size() - 1) {
			SuperDevice temp = scene.getListDevices().get(position);
			scene.getListDevices().set(position, scene.getListDevices().get(position + 1));
			scene.getListDevices().set(position + 1, temp);
			sceneDeviceAdapter.setList(scene.getListDevices());
		}
	}

	// 接口回调 - 编辑后的方法
	@Override
	public void editDeviceAndAction(SuperDevice devices) {
		// Matches by reference, so only the same object handed to the picker is put back; the
		// adapter is refreshed either way.
		for (int i = 0; i < scene.getListDevices().size(); i++) {
			if (scene.getListDevices().get(i) == devices) {
				scene.getListDevices().set(i, devices);
			}
		}
		sceneDeviceAdapter.setList(scene.getListDevices());
	}

	/**
	 * 保存成功之后销毁掉本页面
	 */
	@Override
	public void dialogDismiss() {
		// Finishes with RESULT_OK only after a reply handler set dissMissFlag, so closing the
		// dialog after a failed save keeps the screen open.
		if (dissMissFlag) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void deleteNativeScene(int position) {
		// The picture adapter calls this with the index of a custom picture to remove.
		deleCustomPic(position);
	}
}
