/*
 * Hosts the home screen for the current device, showing one of two tab fragments (home and
 * community service) in one container and reacting to server JSON pushed into onDataCallback.
 * Replies are routed on result, msg_type, command and cmd. Security-mode replies update the title
 * bar icon and both fragments, lock and socket replies close loading dialogs, device-search
 * replies send a pending lock-open command, and bind replies open camera or air box screens. Float
 * button callbacks start settings, voice control, monitoring and calls; disarm, monitoring and
 * lock opening need a password returned to onActivityResult, which hashes it with MD5 and
 * lowercases it. The fields isRECEIVE, pass and devices tie the miwa lock flow together across
 * onActivityResult, onDataCallback, the MSG_ISRECEIVE timeout and the connectivity receiver.
 */
package at.smarthome.shineiji.ui;

import at.gateway.phone.ui.CustomGestureLockActivity;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevState;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.NewCoordin;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.CenterClick;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.AirBoxInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.FloatWindowPermissionChecker;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.FloatButtonOnclickInterface;
import at.smarthome.shineiji.services.WidgetServer;
import at.smarthome.shineiji.ui.fragment.ShiNeiJiHomeFragment;
import at.smarthome.shineiji.ui.shineiji.CallActivityTransferActivity;
import at.smarthome.shineiji.ui.shineiji.fragment.ComunityServiceFragment;
import at.smarthome.shineiji.ui.voicegateway.VoiceGatewaySettingActivity;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.MyFloatButtonLayout;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;
import at.smarthome.zigbee.ui.main.fragment.VoiceControlFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the defense popup, as the float button's callback target and
 * as a BaseApplication message listener.
 */
public class SNHomePageActivity extends ATActivityBase implements View.OnClickListener, FloatButtonOnclickInterface, MessageListener {
    private final String TAG = "atRobot";
    /**
     * Set in init before the first showFragment call, which needs it to begin transactions.
     */
    private FragmentManager fm;
    private ShiNeiJiHomeFragment shiNeiJiHomeFragment;
    private ComunityServiceFragment comunityServiceFragment;
    /**
     * These tags only choose which fragment showFragment and hideFragment act on; the fragments
     * are added to the manager without any tag.
     */
    private final String TagHome = "tagHome", TagCommunity = "tagCommunity";
    /**
     * Request codes for CustomGestureLockActivity: 5 leads to disarming, 10 to monitoring.
     * onActivityResult also matches a literal 101 for lock passwords.
     */
    private final int GETCONFIRMREQUEST = 5;
    private final int GETPASSFORMONITOR = 10;
    private PopupWindow pop;
    private Button btHome, btSleep, btLeave, btDisarm;
    /**
     * Last mode passed to changeDenfendMode; stays "home" until the first query reply or report
     * arrives.
     */
    private String currentMode = "home";
    private String devClassType;
    /**
     * MD5 lowercase lock password kept between onActivityResult and a later search reply, which
     * resends it in the open_lock command.
     */
    private String pass = "";
    /**
     * Read once when the activity object is built. onCreate finishes at once if it is null, and
     * onResume writes it back as the current device.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private MyFloatButtonLayout floatButton;
    private VoiceControlFragment voiceControlFrament;
    private DelConfirmDialog securityDialog;
    /**
     * Holds at most one playing clip; defendSuccess releases the old player before it creates a
     * new one.
     */
    private MediaPlayer mp;//声音

    /**
     * Set true in onPause, not onStop, so openLockSuccess already ignores replies while this
     * screen is only partly covered.
     */
    private boolean isStoped;//是否处于后台
    /**
     * Set together with pass in onActivityResult for smartlock_miwa devices, and read when a
     * search reply names a gateway.
     */
    private SuperDevice devices;//需要开锁的设备,主要针对miwa
    /**
     * Becomes true once a search reply matched the lock's gateway and open_lock was sent. While it
     * stays true, a new miwa request skips the search. The connectivity receiver resets it.
     */
    private boolean isRECEIVE = false;
    /**
     * Delayed message that acts as a 5 second timeout for the gateway search started in
     * onActivityResult.
     */
    private final static int MSG_ISRECEIVE = 304;
    /**
     * Runs on the main looper. Besides the timeout, it carries delayed runnables. callButton and
     * the monitor result call removeCallbacksAndMessages(null), which also drops any pending
     * timeout or the runnable posted by onResume.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            if (msg.what == MSG_ISRECEIVE) {
                // If no matching search reply set isRECEIVE within the delay, the loading dialog
                // closes as failed and a hint about the door is shown.
                if (!isRECEIVE) {
                    dismissDialogId(R.string.faild);
                    showToast(R.string.door_open_hint);
                }
            }
        }
    };
    private MyTitleBar titleBar;
    private BootBroadcastReceiver mBootBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before findView, which uses it to configure the float button.
        devClassType = getIntent().getStringExtra("devClassType");
        setContentView(R.layout.sn_homepage_activity_layout);
        // Without a current device nothing is set up, so no receiver is registered and onDestroy
        // then skips unregistering.
        if (friend == null) {
            finish();
        } else {
            findView();
            init();
            registerBroadcastReceiver();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStoped = false;
        Log.e("atRobot", "SNHomePageActivity onResume");
        // Each time the screen returns to the front, this device is made the current one again and
        // the SocketServer target is reset to its account and type.
        BaseApplication.getInstance().setNowDeviceFriend(friend);
        SocketServer.setTargetAccount(friend.friend);
        SocketServer.setTargetType(friend.type);
        // Sends message code 6789 to BaseApplication two seconds later. onStop sends 6790 at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 6789;
                BaseApplication.chanageMessage(message);
            }
        }, 2000);
    }

    /**
     * The receiver only clears isRECEIVE. It is registered once in onCreate and unregistered in
     * onDestroy.
     */
    private void registerBroadcastReceiver() {
        mBootBroadcastReceiver = new BootBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBootBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStoped = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Message message = Message.obtain();
        message.what = 6790;
        BaseApplication.chanageMessage(message);
    }

    /**
     * Returns the mode last applied by changeDenfendMode, or "home" before any reply.
     */
    public String getMode() {
        return currentMode;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window) {
        // Lets the layout extend under the status bar and makes the bar transparent.
        // setStatusBarColor needs API 21, hence the TargetApi annotation.
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void findView() {
        floatButton = (MyFloatButtonLayout) findViewById(R.id.my_fl_button_sn);
        // A "mirror" device cannot show the monitor button. setZb is true only for
        // "gateway_voice"; every other type, including null, gets the else branches.
        if ("mirror".equals(devClassType)) {
            floatButton.setCanShowMonitor(false);
        } else {
            floatButton.setCanShowMonitor(true);
        }
        if ("gateway_voice".equals(devClassType)) {
            floatButton.setZb(true);
        } else {
            floatButton.setZb(false);
        }
    }

    private void init() {
        // Registered first so handleMessage sees messages. The mode query is sent before the UI
        // exists; its reply arrives later through onDataCallback.
        BaseApplication.addMessageListener(this);
        getDefendMode();
        initPopWindow();
        // Must be assigned before showFragment, which begins its transaction on fm.
        fm = getSupportFragmentManager();
        showFragment(TagHome);
        setListener();
    }

    private void setListener() {
        floatButton.setFloatButtonOnclickInterface(this);
    }

    private void initPopWindow() {
        // The popup is 150 by 183 dp, converted to pixels for this screen's density.
        int dpWidth = DensityUtils.dip2px(this, 150f);
        int dpHeight = DensityUtils.dip2px(this, 183f);
        View view = getLayoutInflater().inflate(R.layout.defend_pop_window_layout, null, false);
        pop = new PopupWindow(view, dpWidth, dpHeight);
        pop.setOutsideTouchable(true);
        btHome = (Button) view.findViewById(R.id.bt_home);
        btSleep = (Button) view.findViewById(R.id.bt_sleep);
        btLeave = (Button) view.findViewById(R.id.bt_leave);
        btDisarm = (Button) view.findViewById(R.id.bt_disarm);
        // All four mode buttons share this activity's onClick, which tells them apart by view id.
        btHome.setOnClickListener(this);
        btSleep.setOnClickListener(this);
        btLeave.setOnClickListener(this);
        btDisarm.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Back does not finish this activity. It saves the widget scenes and brings the launcher
        // to the front, so this screen stays in the task.
        updateWidgetScene();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * 更新小插件中的情景
     */
    private void updateWidgetScene() {
        // Saves only when the home fragment exists and returns a non-empty list; otherwise the
        // scenes saved earlier stay as they were.
        if (shiNeiJiHomeFragment != null) {
            List<Scene> scenes = shiNeiJiHomeFragment.getWidgetScene();
            if (scenes != null && !scenes.isEmpty())
                SPUtils.put(this, "widget_scene", gson.toJson(scenes));
        }
    }

    private void updateWidget() {
        // Starts WidgetServer with the extra "update" set to true.
        Intent intent = new Intent(this, WidgetServer.class);
        intent.putExtra("update", true);
        startService(intent);
    }

    private void showDefendPopWindow() {
        // Toggles the popup under the title bar's right button, so it needs a fragment to have
        // handed over the title bar first.
        if (!pop.isShowing()) {
            pop.showAsDropDown(titleBar.getRightButton());
        } else {
            pop.dismiss();
        }
    }

    private void dismissPop() {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }


    private void hideFragment(String tagx,
                              FragmentTransaction ft) {
        // Any tag other than TagHome hides the community fragment. A fragment that was never
        // created is skipped, because it was never added.
        if (tagx.equals(TagHome)) {
            if (shiNeiJiHomeFragment != null) {
                ft.hide(shiNeiJiHomeFragment);
            }
        } else {
            if (comunityServiceFragment != null) {
                ft.hide(comunityServiceFragment);
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        try {
            String cmd = json.optString("cmd");
            // Reports from any account other than the current SocketServer target are dropped. A
            // matching report is unwrapped so its inner "data" object is parsed below. A
            // dev_report without both fields is parsed as it is.
            if ("dev_report".equals(cmd)) {
                if (json.has("from_username") && json.has("data")) {
                    if (!json.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    json = json.getJSONObject("data");
                }
            }

            // BackBase exposes the routing fields. The outer branch splits on whether result is
            // "success", and the same JSON is later parsed again into more specific beans.
            BackBase result = gson.fromJson(json.toString(), BackBase.class);
            if ("success".equals(result.getResult())) {
                if ("security_mode_change".equals(result.getMsg_type()) && "query".equals(result.getCommand())) {//查询布防模式
                    // The cast throws if security_mode is not a string. An empty mode leaves the
                    // icon and fragments unchanged.
                    String mode = (String) json.get("security_mode");
                    if (!TextUtils.isEmpty(mode)) {
                        changeDenfendMode(mode);
                    }
                } else if ("security_mode_change".equals(result.getMsg_type()) && "modify".equals(result.getCommand())) {//布防时间
                    // Only a positive delay reaches the title bar. For example, "delay": 30 gives
                    // setDelay(30), while a missing delay or 0 does nothing.
                    int time = 0;
                    if (json.has("delay")) {
                        time = json.getInt("delay");
                    }
                    if (time > 0) {
                        titleBar.setDelay(time);
                    }
                } else if ("device_control".equals(result.getMsg_type())) {
                    openLockSuccess(json);
                } else if ("add_friend_force".equals(result.getCmd())) {
                    dismissDialogId(R.string.success);
                    String friend = json.getString("to_username");
                    String friend_name = json.getString("friend_name");
                    String type = json.getString("type");
                    DataSendToServer.sendToServer(JsonCommand.getInstance().getAllEquipment());
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setType(type);
                    friendInfo.setFriend(friend);
                    friendInfo.setFriend_name(friend_name);
                    if ("ipcam".equals(type)) {
                        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                        outInterfaceBean.setContext(this);
                        outInterfaceBean.setFriendInfo(friendInfo);
                        CameraInterfaceUtils.dealWithIpCameraMonitorWindow(outInterfaceBean);
                    } else if ("aqms".equals(type)) {
                        BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                        SocketServer.setTargetAccount(friendInfo.friend);
                        SocketServer.setTargetType(friendInfo.type);
                        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                        outInterfaceBean.setContext(this);
                        AirBoxInterfaceUtils.startAirboxMainActivity(outInterfaceBean);
                    }

                } else if ("search".equals(result.getMsg_type()) && "query".equals(result.getCommand())) {//搜索到了设备
                    NewCoordin newCoordin = gson.fromJson(json.toString(), NewCoordin.class);
                    if (DevicesUtils.isZB(friend.type)) {
                        if (friend.friend.equals(newCoordin.getServer_mac()) && !isRECEIVE) {
                            isRECEIVE = true;
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                        }
                    } else {
                        //如果是miwa的或者zigbee的需要对比网关mac
                        if (devices != null && devices instanceof MyDevices) {
                            MyDevices dev = (MyDevices) devices;
                            if (newCoordin.getServer_mac() != null && newCoordin.getServer_mac().equals(dev.getHost_mac()) && !isRECEIVE) {
                                isRECEIVE = true;
                                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                            }
                        }
                    }
                }
            } else {
                // Search replies are handled the same way when result is not "success", so the
                // lock is opened whatever result the search reply carries.
                if ("search".equals(result.getMsg_type()) && "query".equals(result.getCommand())) {//搜索到了设备
                    NewCoordin newCoordin = gson.fromJson(json.toString(), NewCoordin.class);
                    if (DevicesUtils.isZB(friend.type)) {
                        if (friend.getFriend().equals(newCoordin.getServer_mac()) && !isRECEIVE) {
                            Log.e("lx", "搜索到了");
                            isRECEIVE = true;
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                        }
                    } else {
                        //如果是miwa的或者zigbee的需要对比网关mac
                        if (devices != null && devices instanceof MyDevices) {
                            MyDevices dev = (MyDevices) devices;
                            if (newCoordin.getServer_mac() != null && newCoordin.getServer_mac().equals(dev.getHost_mac()) && !isRECEIVE) {
                                isRECEIVE = true;
                                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                            }
                        }
                    }
                } else if ("password_error".equals(result.getResult()) && "device_control".equals(result.getMsg_type())) {//门锁密码错误
                    dismissDialogId(R.string.faild);
                    showToast(getString(R.string.passwordwrong));
                } else if ("failed_locking".equals(result.getResult()) && "device_control".equals(result.getMsg_type())) {//门锁未正常锁门
                    dismissDialogId(R.string.faild);
                    showToast(R.string.faild);
                } else if ("failured_unlocking".equals(result.getResult()) && "device_control".equals(result.getMsg_type())) {//门锁未正常开门
                    dismissDialogId(R.string.faild);
                    showToast(R.string.faild);
                } else if ("dev_is_lock".equals(result.getResult()) && "device_control".equals(result.getMsg_type())) {//是否已经是锁住的状态
                    lockIsLock(json);
                } else if ("dev_lock_disable".equals(result.getResult()) && "device_control".equals(result.getMsg_type())) {//门锁禁止开关
                    dismissDialogId(R.string.faild);
                    showToast(getString(R.string.not_support_remote_open));
                } else if ("security_mode_change".equals(result.getMsg_type()) && "exists".equals(result.getResult())) {//有故障的传感器
                    sensorHaveTrouble(json);
                } else if ("password_error".equals(result.getResult())) {
                    String mode = "";
                    if (json.has("security_mode")) {
                        mode = json.getString("security_mode");
                    }
                    if ("disarm".equals(mode)) {
                        showToast(getString(R.string.disarm_pass_wrong));
                    }
                } else if ("security_mode_change".equals(result.getMsg_type()) && "up".equals(result.getCommand())) {//布防模式上报
                    String mode = json.getString("security_mode");
                    if (!TextUtils.isEmpty(mode)) {
                        if (json.has("security_volume")) {
                            if (json.getInt("security_volume") != 0) {
                                defendSuccess(mode);
                            }
                        } else {
                            defendSuccess(mode);
                        }
                        changeDenfendMode(mode);
                    }
                } else if ("del_friend".equals(result.getCmd())) {//解绑成功
                    String from_username = json.getString("from_username");
                    if (!TextUtils.isEmpty(from_username)) {
                        String mac = BaseApplication.getObject("targetAccount");
                        if (!TextUtils.isEmpty(mac) && mac.equals(from_username)) {//解绑的是当前
                            BaseApplication.getInstance().setNowDeviceFriend(null);
                            finish();
                        }
                    }
                } else if ("device_state_info".equals(result.getMsg_type()) && "up".equals(result.getCommand())) {//开关变化,例如开门
                    openLockSuccess(json);
                } else if ("friend_full".equals(result.getResult()) && "add_friend_force".equals(result.getCmd())) {//好友已满
                    dismissDialogId(R.string.faild);
                    showToast(R.string.camera_friend_full);
                } else if ("other_error".equals(result.getResult()) && "add_friend_force".equals(result.getCmd())) {//其他错误
                    dismissDialogId(R.string.faild);
                    showToast(R.string.other_error);
                }
            }

            // Checked after the branches above, so it runs whatever branch matched. The loading
            // dialog it opens is closed by the later add_friend_force reply.
            if ("force_bind_start".equals(result.getCmd()) && "success".equals(result.getResult())) {
                showLoadingDialog(R.string.please_wait);
            }

        } catch (Exception e) {
            Logger.e(e, "----------异常----> ");
        }
    }

    /**
     * Replies arriving while paused are ignored, so the loading dialog is not closed by them. A
     * missing dev_class_type throws to onDataCallback's catch.
     */
    private void openLockSuccess(JSONObject json) throws JSONException {
        if (!isStoped) {//非在后台
            String t = json.getString("dev_class_type");
            if (at.smarthome.shineiji.utils.DevicesUtils.isLock(t)) {
                MyDevices myDev = gson.fromJson(json.toString(), MyDevices.class);
                MyDevState itemState = myDev.getDev_state();
                if (itemState != null) {
                    String open_type = itemState.getOpen_type();//开锁类型指纹,钥匙等
                    // Only a remote open closes the dialog as a success. Openings by other means,
                    // such as fingerprint or key, leave it open.
                    if ("remote_open".equals(open_type)) {
                        removeDialogListener();
                        dismissDialogId(R.string.open_lock_success);
                    }
                }
            } else if ("socket".equals(t)) {
                String func_command = json.optString("func_command");
                if ("unlock".equals(func_command)) {
                    dismissDialogId(R.string.open_lock_success);
                }
            } else if ("smartlock_miwa".equals(t)) {
                MyDevices myDev = gson.fromJson(json.toString(), MyDevices.class);
                if (myDev.getDev_state() != null) {
                    // Both "unlocking" and "locking" count as success for this lock. Any other or
                    // missing state just closes the dialog without a result message.
                    if ("unlocking".equals(myDev.getDev_state().getLock_status()) || "locking".equals(myDev.getDev_state().getLock_status())) {
                        dismissDialogId(R.string.success);
                    } else {
                        justDissmissDialog();
                    }
                } else {
                    justDissmissDialog();
                }

            }
        }
    }

    private void lockIsLock(JSONObject json) throws JSONException {
        // Builds a text such as name + lock_is_lock + "," + please + "(30s)" + after_try_again for
        // "time_out": 30. The second button gets empty text, and confirming only closes the
        // dialog.
        String devName = json.getString("device_name");
        int time = json.getInt("time_out");
        dismissDialogId(R.string.faild);
        showConfirmDialog(getString(R.string.notice), devName + getString(R.string.lock_is_lock) + "," + getString(R.string.please) + "(" + time + "s)" + getString(R.string.after_try_again), getString(R.string.close_), "", new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                securityDialog.dismiss();
            }
        });
    }

    /**
     * Lists each faulty sensor's name on its own line, and keeps its MAC in the same order.
     * Ignoring sends those MACs with the reply's mode so the gateway can proceed despite them.
     */
    private void sensorHaveTrouble(JSONObject json) throws JSONException {
        StringBuilder sensorName = new StringBuilder();
        JSONArray array = json.getJSONArray("sensors");
        final String mode = json.getString("security_mode");
        int len = array.length();
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject jo = (JSONObject) array.get(i);
            sensorName.append(jo.getString("dev_name"));
            sensorName.append("\n");
            list.add(jo.getString("dev_mac_addr"));
        }
        showConfirmDialog(getString(R.string.notice_sensors_error), sensorName.toString(), getString(R.string.ignore), getString(R.string.close_), new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().ingoreSensors(list, mode));//发送忽略报警指令
                securityDialog.dismiss();
            }
        });
    }

    /**
     * One dialog instance is reused. Each call replaces its text and listener, and the listeners
     * rely on this field when they dismiss it.
     */
    private void showConfirmDialog(String title, String warnName, String buttonText1, String buttonTxt2, DelConfirmLis lis) {
        if (securityDialog == null) {
            securityDialog = new DelConfirmDialog(this);
        }
        securityDialog.setText(title, warnName, buttonText1, buttonTxt2);
        securityDialog.setDelConfirmLis(lis);
        securityDialog.show();
    }

    private void changeDenfendMode(String mode) {
        // An unknown mode is still stored and forwarded to the fragments, but the icon keeps its
        // last image. Like showDefendPopWindow, this needs the title bar to be set.
        currentMode = mode;
        if (mode.equals("home")) {
            titleBar.setRightButtonImage(R.drawable.safety_home);
        } else if (mode.equals("out")) {
            titleBar.setRightButtonImage(R.drawable.safety_out);
        } else if (mode.equals("sleep")) {
            titleBar.setRightButtonImage(R.drawable.safety_sleep);
        } else if (mode.equals("disarm")) {
            titleBar.setRightButtonImage(R.drawable.safety_disarm);
        }
        if (shiNeiJiHomeFragment != null) {
            shiNeiJiHomeFragment.changeDenfendMode(mode);
        }
        if (comunityServiceFragment != null) {
            comunityServiceFragment.changeDenfendMode(mode);
        }
    }


    private void defendSuccess(String mode) {
        // Stops and releases any clip still playing, so a new report interrupts the old voice
        // instead of overlapping it.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        // Disarm and unknown modes have no clip, so nothing plays for them.
        if ("home".equals(mode)) {//回家
            mp = MediaPlayer.create(this, R.raw.zaijia);
        } else if ("sleep".equals(mode)) {//睡眠
            mp = MediaPlayer.create(this, R.raw.jiuqing);
        } else if ("out".equals(mode)) {//离家
            mp = MediaPlayer.create(this, R.raw.waichu);
        }
        if (mp != null) {
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    // Releases the player when the clip ends. It checks the field, which may
                    // already be null or point to a newer player if another report came in.
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                    }
                }
            });
        }

    }

    private void showFragment(String tag) {
        // The other tab is hidden, and the chosen one is created and added on first use, then
        // shown. Fragments are kept, not replaced, so their state survives switching.
        FragmentTransaction ft = fm.beginTransaction();
        if (tag.equals(TagHome)) {
            hideFragment(TagCommunity, ft);
            if (shiNeiJiHomeFragment == null) {
                shiNeiJiHomeFragment = new ShiNeiJiHomeFragment();
                ft.add(R.id.fl_contain, shiNeiJiHomeFragment);
            }
            ft.show(shiNeiJiHomeFragment);

        } else {
            hideFragment(TagHome, ft);
            if (comunityServiceFragment == null) {
                comunityServiceFragment = new ComunityServiceFragment();
                ft.add(R.id.fl_contain, comunityServiceFragment);
            }
            ft.show(comunityServiceFragment);
        }
        ft.commit();
        // Each tab hands on its title bar once, when it is built; a tab shown again takes its bar back.
        Fragment shown = tag.equals(TagHome) ? shiNeiJiHomeFragment : comunityServiceFragment;
        // commit runs later, so a fragment built in this call has no view yet; its title bar then
        // arrives through setTitleBar.
        if (shown.getView() != null) {
            titleBar = (MyTitleBar) shown.getView().findViewById(R.id.titlebar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GETCONFIRMREQUEST && resultCode == -1) {
            String pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            changeDefend("disarm", pass);
        } else if (requestCode == GETPASSFORMONITOR && resultCode == -1) {
            final String pass = data.getStringExtra("pass");
            String formatPass = MD5Util.MD5(pass);
            final String newPass = formatPass.toLowerCase(Locale.getDefault());
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetWorkUtils.isNetworkAvailable(SNHomePageActivity.this)) {
                        System.gc();
                        if (!ShiNeiJiCameraMonitorWindow.getIntstance().isShowing()) {
                            ShiNeiJiCameraMonitorWindow.getIntstance().showShiNeijiMonitor("public", friend.friend, newPass);
                            ShiNeiJiCameraMonitorWindow.getIntstance().setWindowClickListener(new ShiNeiJiCameraMonitorWindow.WindowClickListener() {
                                @Override
                                public void clickWindow() {
                                    ShiNeiJiCameraMonitorWindow.onDestory();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            monitorSomeOne(friend, newPass);
                                        }
                                    }, 1000);

                                }
                            });
                        }

                    } else {
                        showToast(getString(R.string.net_work_wrong));
                    }
                }
            }, 500);

        } else if (requestCode == 101 && resultCode == -1) {//输入了密码,进行开锁动作
            String oldPass = data.getStringExtra("pass");
            SuperDevice device = data.getParcelableExtra("devices");
            String pass = MD5Util.MD5(oldPass);
            pass = pass.toLowerCase(Locale.getDefault());
            // A socket toggles: if _c_l_t reads "unlock" it sends "lock", and in every other case,
            // including a missing state, it sends "unlock".
            if ("socket".equals(device.getDevClassType())) {
                if (device.getDev_state() != null) {
                    if ("unlock".equals(device.getDev_state().get_c_l_t())) {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", pass));
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "unlock", pass));
                    }
                } else {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "unlock", pass));
                }
                showLoadingDialog(R.string.please_wait);
            } else {

                // For this lock, "unlocking" or "failed_locking" sends a lock command without a
                // loading dialog. "locking" or "failured_unlocking" opens it, and any other state
                // sends nothing. pass and devices are stored first so a search reply can reuse
                // them.
                if ("smartlock_miwa".equals(device.getDevClassType())) {//将密码和设备暂存
                    this.pass = pass;
                    this.devices = device;
                    if (device.getDev_state() != null) {
                        if ("unlocking".equals(device.getDev_state().getLock_status()) || "failed_locking".equals(device.getDev_state().getLock_status())) {
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", pass));
                        } else if ("locking".equals(device.getDev_state().getLock_status()) || "failured_unlocking".equals(device.getDev_state().getLock_status())) {
                            // The first time, the gateway is searched and a 5 second timeout is
                            // set while the loading dialog allows 8 seconds. Any timeout already
                            // queued is removed first so only one is pending. Once the gateway was
                            // found, open_lock goes out directly.
                            if (!isRECEIVE) {
                                showLoadingDialog(getResources().getString(R.string.please_wait), 8000);
                                if (mHandler.hasMessages(MSG_ISRECEIVE)) {
                                    mHandler.removeMessages(MSG_ISRECEIVE);
                                }
                                mHandler.sendEmptyMessageDelayed(MSG_ISRECEIVE, 5000);
                                SocketServer.searchDevice();
                            } else {
                                showLoadingDialog(R.string.please_wait);
                                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "open_lock", pass));
                            }
                        }
                    }
                } else {
                    // All other device classes get open_lock straight away.
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "open_lock", pass));
                    showLoadingDialog(R.string.please_wait);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three arming modes are sent with an empty password. Disarm first asks for the
        // gesture password, which returns to onActivityResult under GETCONFIRMREQUEST. The popup
        // closes in every case, and the new mode is shown only when the server reports it.
        int id = v.getId();
        if (id == R.id.bt_home) {
            changeDefend("home", "");
            dismissPop();
        } else if (id == R.id.bt_sleep) {
            changeDefend("sleep", "");
            dismissPop();
        } else if (id == R.id.bt_leave) {
            changeDefend("out", "");
            dismissPop();
        } else if (id == R.id.bt_disarm) {
            Intent intent = new Intent();
            intent.setClass(SNHomePageActivity.this, CustomGestureLockActivity.class);//录入密码
            intent.putExtra("flag", 5);
            startActivityForResult(intent, GETCONFIRMREQUEST);
            dismissPop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 改变布撤防模式
     */
    private void changeDefend(String mode, String pass) {
        // An empty or null mode sends nothing.
        if (!TextUtils.isEmpty(mode)) {//提交数据发送给服务器
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().changeDefendMode(mode, pass));
        }
    }

    /**
     * 获取布防模式
     */
    private void getDefendMode() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
    }

    @Override
    public void setButton() {
        // Voice gateways open their own settings screen; every other type opens SNSettingActivity.
        if ("gateway_voice".equals(friend.getType())) {
            startActivity(new Intent(this, VoiceGatewaySettingActivity.class));
        } else {
            startActivity(new Intent(this, SNSettingActivity.class));
        }
    }

    @Override
    public void voiceButton() {
        // A new dialog fragment is created and shown on each press.
        voiceControlFrament = new VoiceControlFragment();
        voiceControlFrament.show(getFragmentManager(), "");
    }

    @Override
    public void monitorButton() {
        // Without overlay permission the user is sent to grant it and must press again. Otherwise
        // the gesture password is requested, and the monitor starts from onActivityResult.
        if (!FloatWindowPermissionChecker.checkFloatWindowPermission2(this)) {
            FloatWindowPermissionChecker.askForFloatWindowPermission(this);
        } else {
            Intent intent = new Intent(this, CustomGestureLockActivity.class);
            intent.putExtra("flag", 5);
            startActivityForResult(intent, GETPASSFORMONITOR);
        }
    }


    private void monitorSomeOne(FriendInfo dev, String pass) {
        // Unlike callSomeOne, this uses type and call_mode "monitor" and adds the hashed password.
        // A null device starts nothing.
        if (dev != null) {
            String callSomeOne = dev.getFriend();
            Intent intent = new Intent(this, CallActivityTransferActivity.class);
            intent.putExtra("tocallsomeone", true);
            intent.putExtra("cmd", "dail");
            intent.putExtra("to_username", callSomeOne);
            intent.putExtra("service_name", "public");
            intent.putExtra("type", "monitor");
            intent.putExtra("call_mode", "monitor");
            intent.putExtra("password", pass);
            intent.putExtra("name", dev.getFriend_name());
            startActivity(intent);
        }
    }

    private void callSomeOne(FriendInfo dev) {
        if (dev != null) {
            String callSomeOne = dev.getFriend();
            Intent intent = new Intent(this, CallActivityTransferActivity.class);
            intent.putExtra("tocallsomeone", true);
            intent.putExtra("cmd", "dail");
            intent.putExtra("to_username", callSomeOne);
            intent.putExtra("service_name", "public");
            intent.putExtra("type", "now");
            intent.putExtra("call_mode", "normal");
            intent.putExtra("name", dev.getFriend_name());
            startActivity(intent);

        }
    }


    @Override
    public void callButton() {
        // Clears pending handler work and waits 500 ms. A call is refused while the monitor window
        // is showing, and needs a working network.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShiNeiJiCameraMonitorWindow.getIntstance().isShowing()) {
                    showToast(R.string.please_hang_up_monitor);
                } else {
                    if (NetWorkUtils.isNetworkAvailable(SNHomePageActivity.this)) {
                        System.gc();
                        callSomeOne(friend);
                    } else {
                        showToast(getString(R.string.net_work_wrong));
                    }
                }
            }
        }, 500);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is set only when onCreate found a device, so it is unregistered only
        // if it was registered.
        if (mBootBroadcastReceiver != null) {
            unregisterReceiver(mBootBroadcastReceiver);
        }
        BaseApplication.removeMessageListener(this);
        Log.e("atRobot", "SNHomePageActivity onDestroy");
    }

    /**
     * Called by the tab fragments with their own title bar. Center button 0 shows the home tab and
     * any other index the community tab. The right button toggles the defense popup, and back
     * calls BaseApplication.startActivity with 1.
     */
    public void setTitleBar(MyTitleBar titleBar) {
        this.titleBar = titleBar;
        titleBar.setCeneterClick(new CenterClick() {
            @Override
            public void buttonChoise(int i) {
                showFragment(i == 0 ? TagHome : TagCommunity);
            }
        });
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                showDefendPopWindow();
            }
        });
        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                BaseApplication.getInstance().startActivity(SNHomePageActivity.this, 1);
            }
        });
    }

    @Override
    public void handleMessage(Message message) {

        // Code 1004 messages carry a FriendInfo. When its account matches this screen's device,
        // only the display name is copied over.
        if (message.what == 1004) {//接收到通知

            FriendInfo friendInfo = (FriendInfo) message.obj;
            if (friendInfo != null && friend != null && friendInfo.friend != null && friendInfo.friend.equals(friend.friend)) {
                friend.setFriend_name(friendInfo.friend_name);
            }
        }
    }

    private AlertDialog mdialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant result of 0 is PERMISSION_GRANTED. For example, with two results where one is
        // denied and its rationale is no longer shown, the settings dialog appears. isTip reflects
        // the last denied permission only, and an empty result array shows nothing.
        if (requestCode == 100) {
            int size = 0;
            boolean isTip = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {
                    size++;
                }
            }
            if ((grantResults.length <= 0) || (size != grantResults.length)) {
                if (grantResults.length > 0 && !isTip) {
                    askForMustPermission(this);
                }
            }
        }
    }

    private void askForMustPermission(Context context) {
        // Built once and reused. It cannot be cancelled by back or outside taps; "sure" opens the
        // app's permission settings.
        if (mdialog == null) {
            mdialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setMessage(context.getString(R.string.intercom_need_microphone_permission_2))
                    .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.jumpPermssionSetting(SNHomePageActivity.this);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        if (!mdialog.isShowing()) {
            if (!mdialog.isShowing()) {
                mdialog.show();
            }
        }

    }

    /**
     * Any connectivity change clears isRECEIVE, so the next miwa open searches for its gateway
     * again instead of sending open_lock directly.
     */
    private class BootBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                isRECEIVE = false;
            }
        }
    }
}
