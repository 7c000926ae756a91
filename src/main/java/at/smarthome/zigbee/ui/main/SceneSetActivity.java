/*
 * Runs a screen that creates a new scene or edits an existing one: its name, a picture chosen from
 * a horizontal list, and an ordered list of devices with actions. When EquipmentUtils.isZB(friend)
 * is false, it also offers a protection mode and a volume toggle. initScene reads the scene and
 * the list of existing scenes from the intent; in edit mode it asks the coordinator for the
 * scene's devices. Saving, editing and deleting send JSON commands through DataSendToServer, and
 * the replies come back through onDataCallback, which updates the app-wide scene list and
 * SceneCountDao. The handlers for add, modify and delete replies set dissMissFlag, so the screen
 * finishes with RESULT_OK once the loading dialog closes.
 */
package at.smarthome.zigbee.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.FullyListView;
import at.smarthome.base.views.HorizontalListView;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.SceneCustomChoiseAdapter;
import at.smarthome.zigbee.adapter.SceneDeviceAdapter;
import at.smarthome.zigbee.bean.NewScene;
import at.smarthome.zigbee.inter.DealDevicePopWindow;
import at.smarthome.zigbee.inter.DeleteNativeSceneInter;
import at.smarthome.zigbee.inter.ImageButtonTouchLinstener;
import at.smarthome.shineiji.inter.SetDevicesAndActionInter;
import at.smarthome.zigbee.ui.main.fragment.ChoiseDeviceFragment;
import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.utils.SortByPosition;
import at.smarthome.zigbee.views.DefendModeChoiseDialog;
import at.smarthome.zigbee.views.ZigbeeSceneDevicePopWindow;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景设置
 */
public class SceneSetActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextWatcher, SetDevicesAndActionInter, ImageButtonTouchLinstener, View.OnTouchListener, DealDevicePopWindow,
        OnDismissListener, DeleteNativeSceneInter {

    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESIZE_REQUEST_CODE = 2;
    private Button btDelScene;
    private ToggleButton ibVolume;

    // 选择设备界面
    private ChoiseDeviceFragment choiseDeviceFragment;
    private EditText etSceneName;
    private HorizontalListView horizontallistview;
    private SceneCustomChoiseAdapter adapter;
    /**
     * Picture keys added by loadPic in a fixed order; index 1 is the picture given to a new scene,
     * and the horizontal list positions index straight into this list.
     */
    private List<String> rlists = new ArrayList<String>();
    private FullyListView lvDevice;
    private SceneDeviceAdapter sceneDeviceAdapter;
    private TextView tvWarn;
    private ZigbeeSceneDevicePopWindow popWin;
    /**
     * Existing scenes used by onTextChanged to spot duplicate names; initScene replaces it with
     * the intent's "allscene" list, which may be null.
     */
    private List<SuperScene> listAllScene = new ArrayList<SuperScene>();
    private ScrollView scrollView;
    /**
     * Cleared by onTextChanged while the trimmed name matches another existing scene, and read by
     * save as its gate.
     */
    private boolean sceneName = true;
    private Dialog delDialog;
    /**
     * Decides what the shared confirm dialog removes: false means the whole scene, true means the
     * device at position.
     */
    private boolean delFlag = false;
    /**
     * Index of the device waiting for delete confirmation, set by del.
     */
    private int position;
    /**
     * True for a new scene, so save sends the add command; false in edit mode, so it sends modify.
     */
    private boolean saveOrModify = false;
    private TextView setGraph;
    private TextView setAlbum;
    private TextView setCancel;
    String deviceModel = Build.MODEL;
    private SuperScene scene;
    private TextView tvProtectionMode;
    /**
     * Set only by the toggle listener: -1 when checked, 0 when unchecked.
     */
    private int protectionVolume; // 防护声
    private DefendModeChoiseDialog choiseModeDialog;
    /**
     * Read once when the activity is built; it picks Scene or MyScene and whether the protection
     * controls are hidden.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Raw result of the last mode choice, passed back to the dialog to preselect it.
     */
    private String protectionModeStr = "";
    private RelativeLayout rlProtectionVolume;
    private MyTitleBar titleBar;
    /**
     * setDeviceAndAction refuses to add once the scene already holds this many devices.
     */
    private final int upLimitDevices = 100; // 场景内设备上限数量
    /**
     * Set only after a successful add, modify or delete reply; dialogDismiss finishes the activity
     * only while it is true.
     */
    private boolean dissMissFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_set);
        initView();
        initDelDialog();
    }

    /**
     * Builds one confirm dialog shared by scene deletion and device removal; both of its buttons
     * route to onClick, where delFlag picks the action.
     */
    private void initDelDialog() {
        delDialog = new Dialog(SceneSetActivity.this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    /**
     * Ratio of the real screen height to the design height, e.g. 1920 real over 1280 design gives
     * 1.5.
     */
    private float getHeightRadio() {
        int h = ScreenUtils.getSCREENHEIGHT(SceneSetActivity.this) * 1;
        int dh = ScreenUtils.getDESIGNSCREENHEIGHT(SceneSetActivity.this) * 1;
        float f = (float) h / (float) dh;
        return f;
    }

    /**
     * Same ratio for width, e.g. 1080 real over 720 design gives 1.5.
     */
    private float getWidthRadio() {
        int w = ScreenUtils.getSCREENWIDTH(SceneSetActivity.this) * 1;
        int dw = ScreenUtils.getDESIGNSCREENWIDTH(SceneSetActivity.this) * 1;
        float f = (float) w / (float) dw;
        return f;
    }

    private void initView() {
        // The popup's 220 by 396 design size is scaled to this screen; with both ratios at 1.5 it
        // becomes 330 by 594 pixels.
        int width = (int) (220 * getWidthRadio());
        int height = (int) (396 * getHeightRadio());
        View view = LayoutInflater.from(SceneSetActivity.this).inflate(R.layout.edit_device_popwindow_layout, null,
                false);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        popWin = new ZigbeeSceneDevicePopWindow(view, width, height, this);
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
        // The order inside this runnable matters: loadPic must fill rlists before initScene reads
        // rlists.get(1), and initScene must set scene before choiseSelect and getListDevices run.
        // Both adapters stay null until this runs.
        horizontallistview.post(new Runnable() {
            @Override
            public void run() {
                loadPic();
                initScene();
                adapter = new SceneCustomChoiseAdapter(rlists, SceneSetActivity.this, SceneSetActivity.this);
                choiseSelect();
                horizontallistview.setAdapter(adapter);
                sceneDeviceAdapter = new SceneDeviceAdapter(scene.getListDevices(), SceneSetActivity.this,
                        SceneSetActivity.this);
                lvDevice.setAdapter(sceneDeviceAdapter);
            }
        });
        lvDevice.setOnItemClickListener(this);
        scrollView.setOnTouchListener(this);

        ibVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                protectionVolume = isChecked ? -1 : 0;
            }
        });
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // The loading dialog uses this activity as its dismiss listener, so closing it
                // leads to dialogDismiss; save may close it at once if validation fails.
                showLoadingDialogWithLis(getString(R.string.save_data), SceneSetActivity.this);
                save();
            }
        });

        // For this kind of friend, the protection mode and volume controls are hidden.
        if (EquipmentUtils.isZB(friend)) {
            tvProtectionMode.setVisibility(View.GONE);
            rlProtectionVolume.setVisibility(View.GONE);
            ibVolume.setVisibility(View.GONE);
        }

    }

    /**
     * The dialog is built once and reused; each show preselects the last stored protectionModeStr.
     */
    private void showModeChoiseDialog() {
        if (choiseModeDialog == null) {
            choiseModeDialog = new DefendModeChoiseDialog(this);
            choiseModeDialog.setDefendSingleModeChoiseInter(new DefendModeChoiseDialog.DefendSingleModeChoiseInter() {
                @Override
                public void result(String result, String showResult) { // 先记住
                    // Commas are removed only from the displayed text; the raw result is stored
                    // unchanged.
                    showResult = showResult.replace(",", "");
                    tvProtectionMode.setText(getString(R.string.protection_mode) + showResult);
                    protectionModeStr = result;
                    choiseModeDialog.dismiss();
                }
            });
        }
        choiseModeDialog.setCheckMode(true, protectionModeStr);
        choiseModeDialog.show();
    }

    /**
     * An intent "scene" extra means edit mode, otherwise a new scene is made. In edit mode the
     * name is set before the text watcher is added, so filling in the field does not run the
     * duplicate check.
     */
    private void initScene() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (EquipmentUtils.isZB(friend)) {
                scene = (Scene) bundle.get("scene");// 要编辑的场景
            } else {
                scene = (MyScene) bundle.get("scene");// 要编辑的场景
            }

            // Replaced even when the key is absent, in which case it becomes null.
            listAllScene = bundle.getParcelableArrayList("allscene");// 系统已有
        }
        if (scene == null) {
            if (EquipmentUtils.isZB(friend)) {
                scene = new Scene();
            } else {
                scene = new MyScene();
            }
            // A new scene starts with the picture key at index 1 of rlists.
            scene.setImageSrc(rlists.get(1));
            etSceneName.addTextChangedListener(this);
            btDelScene.setVisibility(View.INVISIBLE);
            saveOrModify = true;// 保存
        } else {
            // The name at open time is kept for the modify and delete commands and for the
            // duplicate check.
            oldSceneName = scene.getControl_name();
            etSceneName.setText(scene.getControl_name());
            etSceneName.addTextChangedListener(this);
            saveOrModify = false;// 修改
            // 查询单个场景详情
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryScene(scene.getControl_name()));

        }
    }

    /**
     * Selects the first key that starts with the scene's picture source, e.g. "eat" selects index
     * 3; if none matches, no selection is set.
     */
    private void choiseSelect() {
        for (int i = 0; i < rlists.size(); i++) {
            if (rlists.get(i).startsWith(scene.getImageSrc())) {
                adapter.setSelect(i);
                break;
            }
        }
    }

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
     * Builds a Scene from the add reply and removes an equal entry, as judged by Scene.equals,
     * before adding it, so the shared list does not hold it twice.
     */
    private void addSceneFromEb(JSONObject jsonObject) {
        NewScene ns = gson.fromJson(jsonObject.toString(), NewScene.class);
        Scene scene = new Scene();
        scene.setName(ns.getControl_name());
        scene.setResId(ns.getScene_image());
        scene.setDuration(ns.getDuration());
        if (BaseApplication.getInstance().baseGetSceneList().list.contains(scene)) {
            BaseApplication.getInstance().baseGetSceneList().list.remove(scene);
        }
        BaseApplication.getInstance().baseAddScene(scene);
        dissMissFlag = true; // 关闭自己
    }

    /**
     * 修改场景成功 在本地作相应的修改
     *
     * @param jsonObject
     * @throws JSONException
     */
    private void modifySceneFromZB(JSONObject jsonObject) throws JSONException {

        // The old name in the reply tells which local entry and which SceneCountDao record, under
        // friend.friend, to rename.
        String oldSceneName = jsonObject.getString("control_name_old");
        NewScene ns = gson.fromJson(jsonObject.toString(), NewScene.class);
        Scene scene = new Scene();
        scene.setName(ns.getControl_name());
        scene.setResId(ns.getScene_image());
        scene.setDuration(ns.getDuration());

        new SceneCountDao(this).modifySceneName(friend.friend, oldSceneName, scene.getName());
        // Every entry whose name matches the old name is replaced, not only the first;
        // baseChangeScene then runs once after the loop.
        for (int i = 0; i < BaseApplication.getInstance().baseGetSceneList().list.size(); i++) {
            Scene s = BaseApplication.getInstance().baseGetSceneList().list.get(i);
            if (s.getName().equals(oldSceneName)) {
                BaseApplication.getInstance().baseGetSceneList().list.set(i, scene);
            }
        }
        BaseApplication.getInstance().baseChangeScene();

        dissMissFlag = true;
    }

    /**
     * 删除场景成功 在本地作相应的修改
     *
     * @param jsonObject
     * @throws JSONException
     */
    private void deleteSceneFromZB(JSONObject jsonObject) throws JSONException {
        // Removes the count data, then only the first entry with a matching name, from the shared
        // scene list.
        String sceneName = jsonObject.getString("control_name");
        new SceneCountDao(this).deleteSceneCountData(friend.friend, sceneName);
        for (int i = 0; i < BaseApplication.getInstance().baseGetSceneList().list.size(); i++) {
            if (BaseApplication.getInstance().baseGetSceneList().list.get(i).getName().equals(sceneName)) {
                BaseApplication.getInstance().baseGetSceneList().list.remove(i);
                break;
            }
        }
        BaseApplication.getInstance().baseChangeScene();

        dissMissFlag = true;
    }

    /**
     * Routes success replies of type combination_control_manager by command: add, modify and
     * delete update local data and close the loading dialog, while query fills the device list and
     * leaves the dialog open. A "faild" result shows the reason in parentheses, or "()" when there
     * is none. Any exception is printed and then dropped.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult())) {
                if ("combination_control_manager".equals(base.getMsg_type()) && "add".equals(base.getCommand())) {
                    addSceneFromEb(jsonObject);
                    dismissDialog(getString(R.string.savesuccess));
                } else if ("combination_control_manager".equals(base.getMsg_type()) && "modify".equals(base.getCommand())) {
                    modifySceneFromZB(jsonObject); // 先本地修改
                    dismissDialog(getString(R.string.savesuccess));
                } else if ("combination_control_manager".equals(base.getMsg_type()) && "delete".equals(base.getCommand())) {
                    deleteSceneFromZB(jsonObject);
                    dismissDialog(getString(R.string.deletesuccess));
                } else if ("combination_control_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    setSceneDevicesListFromZB(jsonObject);
                }

            } else if ("faild".equals(base.getResult())) {
                String s = "";
                if (jsonObject.has("reason")) {
                    s = jsonObject.getString("reason");
                }
                showToast(getString(R.string.edit_error) + "(" + s + ")");
                dismissDialog(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询场景详情获取到设备列表
     *
     * @param jsonObject
     * @throws JSONException
     */
    private void setSceneDevicesListFromZB(JSONObject jsonObject) throws JSONException {
        // If the reply has no "singles" field, getString throws, singleJson stays null and nothing
        // changes.
        String singleJson = null;
        try {
            singleJson = jsonObject.getString("singles");
        } catch (Exception e) {

        }

        if (singleJson != null) {
            String controllName = jsonObject.getString("control_name");
            // Replies about any other scene are ignored.
            if (controllName.equals(scene.getControl_name())) {
                List<Devices> list = gson.fromJson(singleJson, new TypeToken<List<Devices>>() {
                }.getType());
                if (list != null) {
                    // The list is sorted by SortByPosition before the device states are built and
                    // before filtering.
                    Collections.sort(list, new SortByPosition());
                }
                // Each entry with a nonzero uptype gets a Dev_state built from its func_command as
                // power and, when present, its func_value.
                for (Devices dev : list) {
                    if (dev.getDev_uptype() != 0) {
                        Dev_state ds = new Dev_state();
                        ds.setPower(dev.getFunc_command());
                        if (dev.getFunc_value() != null) {
                            ds.setDeviceValue(dev.getFunc_value());
                        }
                        dev.setDev_state(ds);
                    }
                }
                if (scene != null && list != null) {
                    // Entries with uptype 0 or an empty MAC address are dropped. The i-- keeps the
                    // loop from skipping the element that shifts into the freed slot: in [A(0),
                    // B], A is removed, i goes to -1 then 0, and B is checked.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getDev_uptype() == 0 || TextUtils.isEmpty(list.get(i).getDev_mac_addr())) {
                            list.remove(i);
                            i--;
                        }
                    }
                    // The scene and the adapter now share this same list object.
                    scene.setListDevices(list);
                    sceneDeviceAdapter.setList(list);
                }

            }
        }
    }

    /**
     * Pass null to add a device or an existing device to edit it. The tag check prevents a second
     * copy, and the result comes back through setDeviceAndAction or editDeviceAndAction.
     */
    private void showAddDeciceFragment(SuperDevice devices) {

        if (!choiseDeviceFragmentIsShowing()) {
            choiseDeviceFragment = ChoiseDeviceFragment.getInstance();
            choiseDeviceFragment.setSetDevicesAndActionInter(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("devices", devices);
            choiseDeviceFragment.setArguments(bundle);
            choiseDeviceFragment.show(getSupportFragmentManager(), "addDialog");
        }
    }

    /**
     * Counts as showing only when the fragment tagged "addDialog" is attached to this activity.
     */
    private boolean choiseDeviceFragmentIsShowing() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("addDialog");
        if (prev != null && prev.getActivity() == this) {
            return true;
        }
        return false;
    }

    /**
     * Null for a new scene; otherwise set by initScene and used by save, the delete command and
     * onTextChanged.
     */
    private String oldSceneName;

    private void save() {
        // sceneName is false while the typed text equals an existing scene name; save then only
        // shows a toast, closes the wait dialog and sends nothing.
        if (sceneName) {
            // The trimmed text is used, so a name of only spaces counts as empty.
            String newSceneName = etSceneName.getText().toString().trim();
            if (TextUtils.isEmpty(newSceneName)) {
                showToast(getString(R.string.input_scene_name));
                dismissDialog(null);
                return;
            } else {
                // The name is written into scene before sending; in modify mode, oldSceneName
                // tells the coordinator which scene to rename. The outcome arrives in
                // onDataCallback.
                scene.setControl_name(newSceneName);
                if (saveOrModify) {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().upScene(scene));
                } else {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyScene(scene, oldSceneName));
                }
            }

        } else {
            showToast(getString(R.string.scene_name_repet));
            dismissDialog(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the device popup and blocks repeat clicks on the view for 500
        // ms.
        closePopWindow();
        ATHelp.setClickDelay(v, 500L); // 延迟
        int id = v.getId();
        if (id == R.id.tv_protection_mode) {
            showModeChoiseDialog();
        } else if (id == R.id.scene_set_ll_add) {
            showAddDeciceFragment(null);
        } else if (id == R.id.dialog_sure) {

            if (!delFlag) { // 删除场景
                // The scene is removed from the local duplicate-check list before the reply
                // arrives. The delete command uses the name from open time, not the edited text.
                listAllScene.remove(scene);

                showLoadingDialogWithLis(getString(R.string.del_data), this);
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delScene(oldSceneName));

            } else {
                // Removes the device whose index del stored.
                scene.getListDevices().remove(position);
                sceneDeviceAdapter.setList(scene.getListDevices());
            }
            delDialog.dismiss();
        } else if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
        } else if (id == R.id.bt_del_scene) { // 删除场景时
            // Resets delFlag so the shared dialog deletes the whole scene and not a device.
            delFlag = false;
            if (delDialog.isShowing()) {
                delDialog.dismiss();
            } else {
                showDelDialog();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the picture list reacts; clicks on device rows do nothing here.
        if (parent == horizontallistview) {
            adapter.setSelect(position);
            scene.setImageSrc(rlists.get(position));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * A name counts as a duplicate only when it differs from oldSceneName, so keeping the current
     * name is allowed. With existing scenes "Home" and "Sleep" while editing "Home", typing "Home"
     * shows no warning, but typing "Sleep" shows tvWarn and clears sceneName. When listAllScene is
     * null, the flag and the warning are left as they were.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean flag = false;
        if (listAllScene != null) {
            for (SuperScene sce : listAllScene) {
                if (!TextUtils.isEmpty(sce.getControl_name())) {
                    if (sce.getControl_name().equals(s.toString().trim()) && !s.toString().trim().equals(oldSceneName)) {
                        tvWarn.setVisibility(View.VISIBLE);
                        sceneName = false;
                        flag = true;
                    }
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

    @Override
    public void setDeviceAndAction(SuperDevice dev) {
        // Ignores a null device or one with no class type. Otherwise it scrolls to the bottom and
        // appends what copyDevices returns, not dev itself.
        if (dev != null && !TextUtils.isEmpty(dev.getDevClassType())) {
            if (scene.getListDevices().size() >= upLimitDevices) { // 已达到上限
                showToast(getString(R.string.up_limit_devices));
            } else {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                SuperDevice sd = dev.copyDevices();
                scene.getListDevices().add(sd); // 添加设备及动作
                sceneDeviceAdapter.setList(scene.getListDevices());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the activity outside its child views closes the popup.
        closePopWindow();
        return super.onTouchEvent(event);
    }

    @Override
    public void touch(View v, MotionEvent event, int position) {
        // ACTION_DOWN toggles the popup. Its row position is handed to the popup, whose callbacks
        // edit, del, moveUp and moveDown receive it back.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (popWin != null && popWin.isShowing()) {
                popWin.dismiss();
            } else {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                showPopWindow(v, position, location, (int) event.getY());
            }
        }
    }

    /**
     * downX carries the touch's y offset within the row. The popup's top is the row's screen top
     * plus that offset, and it sits 44.5 dp in from the right edge because of Gravity.RIGHT.
     */
    private void showPopWindow(View v, int position, int[] location, int downX) {
        popWin.setPosition(position);
        int leftX = DensityUtils.dip2px(this, 44.5f);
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

        // Returning false leaves the scroll view free to scroll as usual.
        return false;
    }

    @Override
    public void edit(int position) {
        // Opens the device fragment filled with this entry; the edited device comes back through
        // editDeviceAndAction.
        showAddDeciceFragment((SuperDevice) scene.getListDevices().get(position));
        closePopWindow();
    }

    @Override
    public void del(int index) {
        closePopWindow();
        // Removal waits for confirmation in the shared dialog, whose sure button reads delFlag and
        // position.
        delFlag = true;
        position = index;
        showDelDialog();
    }

    private void showDelDialog() {
        try {
            // Exceptions thrown while showing the dialog are dropped.
            delDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void moveUp(int position) {
        closePopWindow();
        // Swaps the entry with the one before it, e.g. [A, B, C] with moveUp(2) becomes [A, C, B];
        // position 0 does nothing.
        if (position > 0) {
            SuperDevice temp = (SuperDevice) scene.getListDevices().get(position);
            scene.getListDevices().set(position, scene.getListDevices().get(position - 1));
            scene.getListDevices().set(position - 1, temp);
            sceneDeviceAdapter.setList(scene.getListDevices());
        }
    }

    @Override
    public void moveDown(int position) {
        closePopWindow();
        // Swaps the entry with the one after it; the last position does nothing.
        if (position < scene.getListDevices().size() - 1) {
            SuperDevice temp = (SuperDevice) scene.getListDevices().get(position);
            scene.getListDevices().set(position, scene.getListDevices().get(position + 1));
            scene.getListDevices().set(position + 1, temp);
            sceneDeviceAdapter.setList(scene.getListDevices());
        }
    }

    @Override
    public void editDeviceAndAction(SuperDevice devices) {
        for (int i = 0; i < scene.getListDevices().size(); i++) {
            // Compares by identity and writes the same object back at its index, so the effect is
            // to refresh the adapter with the changed entry.
            if (scene.getListDevices().get(i) == devices) {
                scene.getListDevices().set(i, devices);
            }
        }
        sceneDeviceAdapter.setList(scene.getListDevices());
    }

    @Override
    public void dialogDismiss() {
        // Finishes with RESULT_OK only after a success reply set the flag; failed saves and
        // validation errors keep the screen open.
        if (dissMissFlag) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Required by DeleteNativeSceneInter; this screen does nothing on it.
     */
    @Override
    public void deleteNativeScene(int position) {

    }
}
