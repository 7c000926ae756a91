/*
 * Runs the home screen for one target account: it hosts two tab fragments, sends the initial
 * queries and reacts to every JSON reply that reaches it as a registered message listener. Replies
 * flow into onDataCallback, which caches device and room lists in BaseApplication, updates the
 * lock icon on the floating button, closes loading dialogs and opens error or confirm dialogs.
 * Opening a lock starts in onActivityResult, which stores the hashed password and device in
 * fields. A later coordinator search reply, the five-second handler timeout and the connectivity
 * receiver all read or reset that state. The friend chosen at creation is republished on every
 * resume, and the previous one is restored on destroy.
 */
package at.smarthome.zigbee.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.NewCoordin;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.DevicesList;
import at.smarthome.zigbee.bean.RoomsList;
import at.smarthome.zigbee.inter.FloatButtonOnclickInterface;
import at.smarthome.zigbee.ui.main.fragment.NewHomeFragment;
import at.smarthome.zigbee.ui.main.fragment.VoiceControlFragment;
import at.smarthome.zigbee.ui.main.fragment.ZigBeeManageFragment;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.views.ZBInputPassDialog;
import at.smarthome.zigbee.views.ZigbeeMyFloatButtonLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with BaseApplication as a message listener in init and removes itself in
 * onDestroy, so replies reach onDataCallback only while it exists.
 */
public class ZBHomePageActivity extends ATActivityBase implements View.OnClickListener, FloatButtonOnclickInterface, MessageListener {

    /**
     * Both fragments are created on the first showFragment call for their tab and stay null until
     * then, which is why hideFragment checks for null.
     */
    private NewHomeFragment newHomeFragment;
    private ZigBeeManageFragment zigBeeManageFragment;
    /**
     * Assigned in init before the first showFragment call, which depends on it.
     */
    private FragmentManager fm;
    private ZigbeeMyFloatButtonLayout floatButton;

    /**
     * Request code matched in onActivityResult; a result with this code and RESULT_OK sends a
     * disarm command.
     */
    private final int GETCONFIRMREQUEST = 5;
    /**
     * Built once by askForMustPermission and reused on later calls.
     */
    private AlertDialog mdialog;//提示权限

    /**
     * Lets the layout draw under the status bar and makes the bar transparent; the flags go on
     * this activity's decor view, while the colour goes on the window passed in.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before init because setListener, called from init, uses floatButton
        // set there, and findView may also swap friend before anything else reads it.
        setContentView(R.layout.zb_homepage_activity_layout);
        findView();
        init();
        registerBroadcastReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Republishes this screen's friend on every resume, so the socket target points back at
        // this account even if another screen changed it meanwhile.
        super.onResume();
        BaseApplication.getInstance().setNowDeviceFriend(friend);
        SocketServer.setTargetAccount(friend.friend);
        SocketServer.setTargetType(friend.type);
    }

    /**
     * These tags are only compared inside showFragment and hideFragment; the fragments are added
     * without a FragmentManager tag.
     */
    private final String TagHome = "tagHome";
    private final String TagManager = "tagMange";
    /**
     * Taken from the application's current device friend when the activity is constructed;
     * findView may replace it.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Holds the friend that was current before findView switched accounts; it stays null when no
     * switch happened, so onDestroy restores nothing.
     */
    private FriendInfo preFirend;

    private void findView() {
        floatButton = findViewById(R.id.my_fl_button);
        // With a fromUserName extra, the first entry in getNeedMyEquipment whose account equals it
        // becomes friend, and the return stops the search; with no match, friend and preFirend
        // keep their values.
        if (getIntent().hasExtra("fromUserName")) {
            String userName = getIntent().getStringExtra("fromUserName");
            for (FriendInfo friendInfo : BaseApplication.getInstance().getNeedMyEquipment()) {
                if (friendInfo.friend.equals(userName)) {
                    preFirend = friend;
                    friend = friendInfo;
                    return;
                }
            }
        }
    }

    private BootBroadcastReceiver mBootBroadcastReceiver;

    /**
     * The receiver only listens for connectivity changes, and onDestroy unregisters it.
     */
    private void registerBroadcastReceiver() {
        mBootBroadcastReceiver = new BootBroadcastReceiver();
        IntentFilter action = new IntentFilter();
        action.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBootBroadcastReceiver, action);
    }

    private void init() {
        // The listener is added before getData sends its queries, so their replies are not missed.
        BaseApplication.addMessageListener(this);
        getData();

        fm = getSupportFragmentManager();
        setListener();
        // The home tab is shown first; init runs only from onCreate.
        showFragment(TagHome);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBootBroadcastReceiver);
        // Only when findView switched accounts is the earlier friend written back, as the current
        // device friend and as the targetAccount and targetType objects.
        if (preFirend != null) {
            BaseApplication.getInstance().setNowDeviceFriend(preFirend);
            BaseApplication.setObject("targetAccount", preFirend.friend);
            BaseApplication.setObject("targetType", preFirend.type);
        }
        BaseApplication.removeMessageListener(this);
    }


    private void setListener() {
        floatButton.setFloatButtonOnclickInterface(this);
        findViewById(R.id.tv_tab_home).setOnClickListener(this);
        findViewById(R.id.tv_tab_manage).setOnClickListener(this);
    }


    /**
     * super is not called, so the activity is not finished; pressing back moves the user to the
     * launcher and leaves this screen running behind it.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  //启动类型,关闭已开启的activity,将要启动的activity置于栈顶
        home.addCategory(Intent.CATEGORY_HOME);   //添加一个分类,属性为桌面
        startActivity(home);
    }

    /**
     * Any tag other than TagHome hides the manage fragment; a fragment that was never created is
     * skipped.
     */
    private void hideFragment(String tag, FragmentTransaction ft) {
        if (tag.equals(TagHome)) {
            if (newHomeFragment != null) ft.hide(newHomeFragment);
        } else {
            if (zigBeeManageFragment != null) ft.hide(zigBeeManageFragment);
        }
    }

    /**
     * Hides the other tab, adds the wanted fragment on first use and shows it, all in one commit.
     * Example: the first manage click hides home, creates and adds the manage fragment and shows
     * it; a later home click hides manage and only shows home again, so both keep their state.
     */
    private void showFragment(String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        if (tag.equals(TagHome)) {
            hideFragment(TagManager, ft);
            if (newHomeFragment == null) {
                newHomeFragment = new NewHomeFragment();
                ft.add(R.id.fl_contain, newHomeFragment);
            }
            ft.show(newHomeFragment);
        } else {
            hideFragment(TagHome, ft);
            if (zigBeeManageFragment == null) {
                zigBeeManageFragment = new ZigBeeManageFragment();
                ft.add(R.id.fl_contain, zigBeeManageFragment);
            }
            ft.show(zigBeeManageFragment);
        }
        ft.commit();
    }

    /**
     * Written as 1 on a locking report and 0 on an unlocking report, in both module_state_info
     * branches of onDataCallback.
     */
    private int mlockStatus = 0;//开关锁状态。1：已锁；0：已开

    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        try {
            // Defaults to empty so a message without cmd takes the whole-object path.
            String cmd = "";
            JSONObject jsonObject;

            if (json.has("cmd")) {
                cmd = json.getString("cmd");
            }

            // A dev_report missing from_username or data is not unwrapped and is parsed as it
            // arrived.
            if (cmd.equals("dev_report") && json.has("from_username") && json.has("data")) {
                if (!json.getString("from_username").equals(SocketServer.getTargetAccount())) return;
                jsonObject = json.getJSONObject("data");
            } else {
                jsonObject = json;
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Every reply whose result is not success, including failure reports and unsolicited
            // up messages, goes to the else branch below.
            if ("success".equals(base.getResult())) {
                if ("device_manager".equals(base.getMsg_type())) {
                    if ("query".equals(base.getCommand())) {
                        DevicesList list = gson.fromJson(jsonObject.toString(), DevicesList.class);
                        // Closes the loading dialog as a success even when the list or its devices
                        // field is null.
                        dismissDialog(getString(R.string.success));
                        if (list != null && list.getDevices() != null) {
                            // Drops devices with an empty MAC address; i-- rechecks the slot that
                            // the removal shifted into. Example: [A(mac), B(""), C("")] removes B
                            // at index 1, then C, which has moved to index 1, leaving [A].
                            for (int i = 0; i < list.getDevices().size(); i++) {
                                if (TextUtils.isEmpty(list.getDevices().get(i).getDev_mac_addr())) {
                                    list.getDevices().remove(i);
                                    i--;
                                }
                            }
                            // Replaces the application-wide device list with the filtered one.
                            BaseApplication.setDeviceList(list.getDevices());
                        }
                    }
                } else {
                    if ("query".equals(base.getCommand()) && "room_manager".equals(base.getMsg_type())) {
                        dismissDialog(getString(R.string.success));
                        RoomsList list = gson.fromJson(jsonObject.toString(), RoomsList.class);
                        if (list != null && list.getRooms() != null) {
                            // Same in-place filtering as for devices, here dropping rooms with an
                            // empty name.
                            for (int i = 0; i < list.getRooms().size(); i++) {
                                if (TextUtils.isEmpty(list.getRooms().get(i).getRoom_name())) {
                                    list.getRooms().remove(i);
                                    i--;
                                }
                            }
                            BaseApplication.getInstance().setRoomsList(list.getRooms());
                        }
                    } else if ("login".equals(base.getCommand())) {
                        // Linked up after a refused link-up (the password dialog has been shown):
                        // asks again as init does, since what it asked before went unanswered.
                        if (inputDialog != null) {
                            getData();
                        }
                    } else {
                        if ("device_control".equals(base.getMsg_type())) {
                            openLockSuccess(jsonObject);
                        } else {
                            // For a query reply the lock state sits under dev_state; any
                            // lock_status other than locking or unlocking leaves the button and
                            // mlockStatus unchanged.
                            if ("module_state_info".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                                JSONObject tempJson = jsonObject.getJSONObject("dev_state");
                                if (tempJson == null) return;
                                if (tempJson.has("lock_status")) {
                                    String lockStatus = tempJson.getString("lock_status");
                                    if ("locking".equals(lockStatus)) {//此时是上锁状态，
                                        mlockStatus = 1;
                                        floatButton.setLockButtonRescorce(R.drawable.more_suo_off);
                                    } else if ("unlocking".equals(lockStatus)) {
                                        mlockStatus = 0;
                                        floatButton.setLockButtonRescorce(R.drawable.more_suo_on);
                                    }
                                }
                            } else {
                                // A search reply means a coordinator answered. A Zigbee-type
                                // friend must match it by its own account, and otherwise the
                                // stored device's host MAC must match. isRECEIVE is set before
                                // sending, so open_lock goes out once per search and the timeout
                                // handler stays silent.
                                if ("search".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                                    NewCoordin coordin = gson.fromJson(jsonObject.toString(), NewCoordin.class);
                                    if (DevicesUtils.isZB(friend.type)) {
                                        if (friend.getFriend().equals(coordin.getServer_mac()) && !isRECEIVE) {
                                            Log.e("lx", "搜索到了");
                                            isRECEIVE = true;
                                            // Uses the device and hashed password stored by
                                            // onActivityResult.
                                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                                        }
                                    } else {
                                        if (devices != null && devices instanceof MyDevices) {
                                            MyDevices dev = (MyDevices) devices;
                                            if (coordin.getServer_mac() != null && coordin.getServer_mac().equals(dev.getHost_mac()) && !isRECEIVE) {
                                                isRECEIVE = true;
                                                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A smartlock_miwa report that is now locking or unlocking closes the loading
                // dialog as a success; other devices and states are ignored.
                if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                    Log.e("axin", jsonObject.toString());
                    Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                    if ("smartlock_miwa".equals(dev.getDevClassType())) {
                        if (dev.getDev_state() != null && ("unlocking".equals(dev.getDev_state().getLock_status()) || "locking".equals(dev.getDev_state().getLock_status())))
                            dismissDialogId(R.string.success);
                    }
                } else if ("module_state_info".equals(base.getMsg_type()) && "up".equals(base.getCommand())) {
                    // For an up report, lock_status is read from the top level of the message
                    // rather than from dev_state.
                    if (jsonObject.has("lock_status")) {
                        String lockStatus = jsonObject.getString("lock_status");
                        if ("locking".equals(lockStatus)) {//此时是上锁状态，
                            mlockStatus = 1;
                            floatButton.setLockButtonRescorce(R.drawable.more_suo_off);
                        } else if ("unlocking".equals(lockStatus)) {
                            mlockStatus = 0;
                            floatButton.setLockButtonRescorce(R.drawable.more_suo_on);
                        }
                    }
                } else if ("search".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    // Same coordinator matching as in the success branch, so a search reply opens
                    // the lock whatever its result value is.
                    NewCoordin coordin = gson.fromJson(jsonObject.toString(), NewCoordin.class);
                    if (DevicesUtils.isZB(friend.type)) {
                        if (friend.getFriend().equals(coordin.getServer_mac()) && !isRECEIVE) {
                            Log.e("lx", "搜索到了");
                            isRECEIVE = true;
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                        }
                    } else {
                        if (devices != null && devices instanceof MyDevices) {
                            MyDevices dev = (MyDevices) devices;
                            if (coordin.getServer_mac() != null && coordin.getServer_mac().equals(dev.getHost_mac()) && !isRECEIVE) {
                                isRECEIVE = true;
                                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                            }
                        }
                    }
                } else {
                    // The checks run in order, so a device_control reply with reason
                    // password_error shows the password toast even if its result is
                    // failed_locking.
                    if ("password_error".equals(base.getReason()) && "device_control".equals(base.getMsg_type())) {
                        dismissDialogId(R.string.faild);
                        showToast(getString(R.string.passwordwrong));
                    } else if ("failed_locking".equals(base.getResult()) && "device_control".equals(base.getMsg_type())) {
                        dismissDialogId(R.string.faild);
                        showToast(R.string.faild);
                    } else if ("failured_unlocking".equals(base.getResult()) && "device_control".equals(base.getMsg_type())) {
                        dismissDialogId(R.string.faild);
                        showToast(R.string.faild);
                    } else if ("dev_is_lock".equals(base.getReason()) && "device_control".equals(base.getMsg_type())) {//设备已经上锁
                        // dev_is_lock replies are handled by lockIsLock, which shows the retry
                        // countdown.
                        lockIsLock(jsonObject);
                    } else if ("dev_lock_disable".equals(base.getReason()) && "device_control".equals(base.getMsg_type())) {
                        dismissDialogId(R.string.faild);
                        showToast(getString(R.string.not_support_remote_open));
                    } else if ("security_mode_change".equals(base.getMsg_type()) && "exists".equals(base.getResult())) {
                        sensorHaveTrouble(jsonObject);
                    } else if ("new_device_up".equals(jsonObject.optString("msg_type"))) {//新设备上传回调
                        String mac;
                        String natvieMac;
                        if (jsonObject.has("from_account")) {
                            mac = jsonObject.getString("from_account");
                            natvieMac = BaseApplication.getObject("targetAccount");
                            if (!TextUtils.isEmpty(mac) && mac.equals(natvieMac)) {
                                Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                                BaseApplication.getInstance().baseChangeNewDevicesUp(dev);
                            }
                        }
                    } else if ("security_mode_change".equals(base.getMsg_type()) && "modify".equals(base.getCommand()) && "faild".equals(base.getResult())) {
                        String reason = "";
                        if (jsonObject.has("reason")) {
                            reason = jsonObject.getString("reason");
                        }
                        if ("password_error".equals(reason)) {
                            showToast(R.string.pass_wrong);
                        }
                    } else if ("del_friend".equals(base.getCmd())) { //删除用户
                        // getString throws when from_username is missing, and the catch below logs
                        // it. When the deleted user is the stored target account, the current
                        // friend is cleared and this screen closes.
                        String fromUserName = jsonObject.getString("from_username");
                        if (!TextUtils.isEmpty(fromUserName)) {
                            String mac = BaseApplication.getObject("targetAccount");
                            if (!TextUtils.isEmpty(mac)) {
                                if (mac.equals(fromUserName)) {
                                    BaseApplication.getInstance().setNowDeviceFriend(null);
                                    finish();
                                }
                            }
                        }
                    } else if ("faild".equals(base.getResult()) && "login".equals(base.getCommand())) {
                        // A refused link-up with password_error creates the password dialog once
                        // and shows it; from then on a non-null inputDialog makes a later
                        // successful login rerun getData.
                        String reason = jsonObject.has("reason") ? jsonObject.getString("reason") : "";
                        if ("password_error".equals(reason)) {
                            if (inputDialog == null)
                                inputDialog = new ZBInputPassDialog(ZBHomePageActivity.this);
                            inputDialog.show();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any JSON or runtime error while reading a reply is logged and that message is
            // dropped.
            Logger.e(e, " homepageactivity --> ");
        }
    }

    /**
     * Lock classes, as judged by the zigbee DevicesUtils rather than the imported one, close the
     * dialog and show the opened toast. A socket only closes the dialog, and any other class does
     * nothing.
     */
    private void openLockSuccess(JSONObject jsonObject) throws JSONException {
        String devClassType = jsonObject.optString("dev_class_type");
        if (at.smarthome.zigbee.utils.DevicesUtils.isLock(devClassType)) {
            dismissDialogId(R.string.success);
            showToast(R.string.open_lock_success);
        } else if ("socket".equals(devClassType)) {
            dismissDialogId(R.string.success);
        }
    }

    private void lockIsLock(JSONObject jsonObject) throws JSONException {
        // device_name is required and throws if absent. Without time_out the value stays -1, so
        // only the loading dialog closes as failed. Example: name Door with time_out 30 gives Door
        // plus the lock text, a comma, please, (30s) and the retry text.
        String devName = jsonObject.getString("device_name");
        dismissDialogId(R.string.faild);
        int i = -1;
        if (jsonObject.has("time_out")) {
            i = jsonObject.getInt("time_out");
        }
        if (i != -1) {
            showConfirmDialog(getString(R.string.notice), devName + getString(R.string.lock_is_lock) + "," + getString(R.string.please) + "(" + i + "s)" + getString(R.string.after_try_again), getString(R.string.close_), "", new DelConfirmLis() {
                @Override
                public void delConfirmSure() {
                    securityDialog.dismiss();
                }
            });
        }
    }

    /**
     * Shared by lockIsLock and sensorHaveTrouble; each call replaces its texts and listener.
     */
    private DelConfirmDialog securityDialog;

    /**
     * 弹窗
     */
    private ZBInputPassDialog inputDialog;

    /**
     * Builds one line per faulty sensor name and a parallel list of their MAC addresses.
     * Confirming sends ingoreSensors with that list and the mode from the message. An empty
     * sensors array gives an empty message and an empty list.
     */
    private void sensorHaveTrouble(JSONObject jsonObject) throws JSONException {
        StringBuilder sensorName = new StringBuilder();
        JSONArray array = jsonObject.getJSONArray("sensors");
        final String mode = jsonObject.getString("security_mode");
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = (JSONObject) array.get(i);
            sensorName.append(jo.getString("dev_name"));
            sensorName.append("\n");
            list.add(jo.getString("dev_mac_addr"));
        }
        showConfirmDialog(getString(R.string.notice_sensors_error), sensorName.toString(), getString(R.string.ignore), getString(R.string.close_), new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().ingoreSensors(list, mode));
                securityDialog.dismiss();
            }
        });
    }

    /**
     * Creates the dialog on first use and then only updates texts and listener, so at most one
     * confirm dialog exists.
     */
    private void showConfirmDialog(String title, String warnName, String cancelString, String sureString, DelConfirmLis lis) {
        if (securityDialog == null)
            securityDialog = new DelConfirmDialog(this);

        securityDialog.setText(title, warnName, cancelString, sureString);
        securityDialog.setDelConfirmLis(lis);
        securityDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password from the result is MD5-hashed and lower-cased with the default locale
        // before it is sent.
        if (requestCode == GETCONFIRMREQUEST && resultCode == RESULT_OK) {
            String pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            changeDefend("disarm", pass);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            String pass = data.getStringExtra("pass");
            SuperDevice device = data.getParcelableExtra("devices");
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            // A socket toggles: a _c_l_t of unlock sends lock, while any other value or a null
            // state sends unlock.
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
            } else if ("smartlock_miwa".equals(device.getDevClassType())) {
                // Stored so the search reply in onDataCallback can send open_lock later with the
                // same device and password.
                this.pass = pass;
                devices = device;
                if (device.getDev_state() != null) {
                    // A lock that is unlocked, or failed to lock, is sent lock. A lock that is
                    // locked, or failed to unlock, is opened, and any other status sends nothing.
                    if ("unlocking".equals(device.getDev_state().getLock_status()) || "failed_locking".equals(device.getDev_state().getLock_status())) {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", pass));
                    } else if ("locking".equals(device.getDev_state().getLock_status()) || "failured_unlocking".equals(device.getDev_state().getLock_status())) {
                        // Until a coordinator has answered, the app first searches: a loading
                        // dialog limited to 8000 is shown and a five-second timeout is restarted,
                        // so only the latest attempt can fire it. The reply then sends open_lock,
                        // and once a coordinator has matched the command goes out directly.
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
                // Devices of any other class are sent open_lock directly.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "open_lock", pass));
            }
            // Runs after every branch of this request, including those that sent nothing.
            showLoadingDialog(R.string.please_wait);
        }
    }


    /**
     * 获取房间，设备，场景，安防模式
     */
    private void getData() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deviceManagerQuery());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryManyCantroll());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                showFragment(TagHome);
                break;
            case R.id.tv_tab_manage:
                showFragment(TagManager);
                break;
        }
    }


    /**
     * An empty mode sends nothing.
     */
    private void changeDefend(String mode, String pass) {
        if (!TextUtils.isEmpty(mode))
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().changeDefendMode(mode, pass));
    }

    @Override
    public void setButton() {
        // The settings button opens the settings screen, while the monitor, lock, open and call
        // buttons do nothing here.
        startActivity(new Intent(this, ZBSettingActivity.class));
    }

    @Override
    public void monitorButton() {
    }

    @Override
    public void lockButton() {
    }

    @Override
    public void openClick() {

    }

    @Override
    public void voiceButton() {
        // Each press creates a new fragment and shows it through the framework fragment manager,
        // not fm, with an empty tag.
        voiceControlFrament = new VoiceControlFragment();
        voiceControlFrament.show(getFragmentManager(), "");
    }

    @Override
    public void callButton() {
    }

    private VoiceControlFragment voiceControlFrament;


    /**
     * what code for the open-lock timeout posted to mHandler.
     */
    private static final int MSG_ISRECEIVE = 376;
    private String pass = "";
    /**
     * Becomes true when a coordinator matches a search and is reset only by a connectivity change,
     * so later opens skip the search until the network changes.
     */
    private boolean isRECEIVE = false;
    private SuperDevice devices;

    /**
     * Runs on the main looper; when the timeout fires with no coordinator matched, it closes the
     * loading dialog as failed and shows the hint toast.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ISRECEIVE:
                    if (!isRECEIVE) {
                        dismissDialogId(R.string.faild);
                        showToast(R.string.door_open_hint);
                    }
                    break;
            }
        }
    };

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1004://修改好友名称
                FriendInfo friendInfo = (FriendInfo) message.obj;
                // Renames the in-memory friend only when the message carries a FriendInfo for the
                // same account.
                if (friendInfo != null && friend != null && friendInfo.friend != null && friendInfo.friend.equals(friend.friend))
                    friend.setFriend_name(friendInfo.friend_name);
                break;
        }
    }

    private class BootBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {//网络改变
                // After any connectivity change the next miwa open searches for the coordinator
                // again.
                isRECEIVE = false;
            }
        }
    }

    /**
     * 处理权限问题
     *
     * @param grantResults
     * @param permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A dialog appears only when at least one permission was denied and isTip is false. isTip
        // holds the rationale answer for the last denied permission. Example: with two denials,
        // the first with rationale true and the second false, isTip ends false and the dialog
        // opens.
        if (requestCode == 100) {
            int successSize = 0;
            boolean isTip = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {
                    successSize++;
                }
            }
            if (grantResults.length > 0 && successSize != grantResults.length && !isTip) {
                askForMustPermission(this);
            }
        }
    }

    //当用户选择了不再提示的时候弹出此对话框
    private void askForMustPermission(Context context) {
        // Built once, and it cannot be cancelled by touching outside it. Sure opens the app's
        // permission settings through PermissionUtils, cancel only closes it, and it is shown only
        // when not already visible.
        if (mdialog == null) {
            mdialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(context.getString(R.string.intercom_need_microphone_permission_2))
                    .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.jumpPermssionSetting(ZBHomePageActivity.this);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        if (!mdialog.isShowing() && !mdialog.isShowing()) {
            mdialog.show();
        }
    }
}
