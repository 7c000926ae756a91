/*
 * Settings hub for the camera that BaseApplication currently has selected: renaming it, unbinding
 * it, switching its Zigbee join mode and opening the other camera setting screens. Requests go out
 * through IPCameraManager and SocketServer, and every answer comes back through onDataCallback,
 * which tells replies apart by cmd or monitor. The join switch pairs each request with a 4-second
 * Timer. A zigbee_join reply sets isSettingRight before the timer fires; if none arrives, the
 * switch is put back to the state saved in isCheck. The uuid extra decides whether the rename,
 * unbind and user rows are shown.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.ui.WebViewActivity;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.CamSettingsItem;
import at.smarthome.base.views.InputNickNameDialog;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.ui.netconfig.EditCameraNameActivity;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CameraSettingActivity extends ATActivityBase implements View.OnClickListener, MyDialogClickListener {
    /**
     * Request code for the rename screen; onActivityResult reads only results that carry it.
     */
    private static final int REQUEST_CODE = 1000;
    private SettingsItem rlRename;
    private RelativeLayout rlGuide;
    private RelativeLayout rlUpdate;
    private RelativeLayout rlUnbind;
    private CamSettingsItem networkCamSettingsItem;
    private ReleaseBindDialog dialog;
    private String uuid;
    private InputNickNameDialog inputNickDialog;
    /**
     * The reference is taken once, when the activity is constructed, so if BaseApplication later
     * selects a different device this field does not follow.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();

    /**
     * Holds the switch state from before the latest tap, or the state last reported by the camera;
     * it is restored when a toggle fails or times out.
     */
    private boolean isCheck = false;
    private Timer timer;
    /**
     * Becomes true when any zigbee_join reply arrives, success or failure; the timeout acts only
     * while it is still false.
     */
    private boolean isSettingRight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setttings);
        // Identifies the device this screen was opened for; initData compares it with myFriend.
        uuid = getIntent().getStringExtra("uuid");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending timeout from touching views after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rlRename = findViewById(R.id.rl_airbox_settings_name);
        rlGuide = findViewById(R.id.rl_airbox_settings_guide);
        rlUpdate = findViewById(R.id.rl_airbox_settings_update);
        rlUnbind = findViewById(R.id.rl_airbox_settings_unbind);
        rlRename.setActionDrawable(R.drawable.ic_shezhi_name_edit);
        networkCamSettingsItem = findViewById(R.id.cam_setting_network_switch);
        // The row itself takes no clicks; renaming starts from its action icon, whose listener is
        // set below.
        rlRename.setClickable(false);
        rlGuide.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlUnbind.setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_user).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_password).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_alarm).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_storage).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_network).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_update).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_reverse_pic).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_device).setOnClickListener(this);

        dialog = new ReleaseBindDialog(this);
        dialog.setMyDialogClickListener(this);
        networkCamSettingsItem.setSwitchOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts only on the release, so each tap sends one request.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Switch sw = (Switch) view;
                    // This listener runs before the Switch handles the event, so isChecked still
                    // gives the state before this tap. That value is kept in isCheck for a
                    // rollback, and the request asks for the opposite state.
                    isCheck = sw.isChecked();
                    String onoff;
                    // For example, a switch showing on when released sends "off".
                    if (sw.isChecked()) {
                        onoff = "off";
                    } else {
                        onoff = "on";
                    }
                    showLoadingDialog(R.string.please_wait);
                    isSettingRight = false;
                    // An earlier pending timeout is cancelled, so a quick second tap gets its own
                    // full 4000 ms window and the first timer cannot roll it back.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so the dialog, switch and
                            // toast work is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isSettingRight) {
                                        dismissDialogId(R.string.faild);
                                        networkCamSettingsItem.setSwitchEnable(isCheck);
                                        showToast(R.string.faild);
                                    }
                                }
                            });
                        }
                    }, 4000);
                    // The flag is cleared and the timer armed before the request is sent, so the
                    // reset cannot overwrite a reply to this request.
                    IPCameraManager.getInstance().setNetworkEnable(onoff);
                }
                // Returning false lets the Switch still handle the touch and flip itself.
                return false;
            }
        });
        rlRename.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddFriendDialog(myFriend);
            }
        });
    }

    private void initData() {
        // Rename and unbind are offered only when the selected device matches uuid; otherwise
        // those rows and the user row are hidden.
        if (myFriend != null && myFriend.getFriend().equals(uuid)) {
            rlRename.setDesc(myFriend.friend);
            rlRename.setName(myFriend.getName());
        } else {
            rlRename.setVisibility(View.GONE);
            rlUnbind.setVisibility(View.GONE);
            findViewById(R.id.rl_airbox_settings_user).setVisibility(View.GONE);
        }
        // The zigbee_list reply sets both the switch and isCheck from the camera's current join
        // state.
        IPCameraManager.getInstance().getZigbeeList();
    }

    /**
     * app 获取Json数据
     *
     * @param jsonData
     */
    @Override
    public void onDataCallback(JSONObject jsonData) {
        super.onDataCallback(jsonData);
        try {
            Logger.json(jsonData.toString());
            // The same JSON is read twice: as BackBase for cmd and result, and raw for monitor and
            // the other fields.
            BackBase backBase = gson.fromJson(jsonData.toString(), BackBase.class);
            String monitor = "";
            if (jsonData.has("monitor")) {
                monitor = jsonData.getString("monitor");
            }

            if ("del_friend".equals(backBase.getCmd())
                    && "success".equals(backBase.getResult())) {
                dismissDialog(getString(R.string.deletesuccess));
                String friend = jsonData.getString("to_username");
                // Only the deletion of this screen's device closes it. The device is removed from
                // BaseApplication, startActivity(this, 1) is called, and the current device is
                // cleared before the dialog closes and the activity finishes.
                if (friend.equals(myFriend.friend)) {
                    dismissDialogId(R.string.success);
                    FriendInfo friendInfo = new FriendInfo(friend);
                    BaseApplication.getInstance().deleteShiNeiJiDevice(friendInfo);
                    BaseApplication.getInstance().startActivity(this, 1);
                    BaseApplication.getInstance().setNowDeviceFriend(null);

                    dialog.dismiss();
                    finish();
                }
            } else if ("zigbee_list".equals(monitor)) {
                String join = jsonData.getString("join");
                if ("on".equals(join)) {
                    isCheck = true;
                    networkCamSettingsItem.setSwitchEnable(true);
                } else {
                    isCheck = false;
                    networkCamSettingsItem.setSwitchEnable(false);
                }
            } else if ("zigbee_join".equals(monitor)) {
                // This is set first, for success and failure alike, so that the pending timeout
                // does nothing.
                isSettingRight = true;
                if ("success".equals(backBase.getResult())) {
                    String join = jsonData.getString("join");
                    if ("on".equals(join)) {
                        isCheck = true;
                        networkCamSettingsItem.setSwitchEnable(true);
                    } else {
                        isCheck = false;
                        networkCamSettingsItem.setSwitchEnable(false);
                    }
                    dismissDialogId(R.string.success);
                } else {
                    // On failure the switch goes back to the state it had before the tap.
                    networkCamSettingsItem.setSwitchEnable(isCheck);
                    dismissDialogId(R.string.faild);
                    showToast(R.string.faild);
                }
            } else if ("modify_friend".equals(backBase.getCmd())
                    && "success".equals(backBase.getResult())) {
                String friend = jsonData.getString("to_username");
                String friend_name = jsonData.getString("friend_name");
                dismissDialog(getString(R.string.success));
                // The local copy is renamed first, then the matching entry in the device list,
                // which is also saved and made the current device.
                if (myFriend.getFriend().equals(friend)) {
                    myFriend.setFriend_name(friend_name);
                    rlRename.setName(friend_name);
                }
                // The loop stops at the first entry whose account matches.
                for (FriendInfo friendInfo : BaseApplication.getInstance().getNeedMyEquipment()) {
                    if (friend.equals(friendInfo.getFriend())) {
                        friendInfo.setFriend_name(friend_name);
                        BaseApplication.getInstance().updateDeviceFriend(friendInfo);
                        BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                        FriendInfo nowDeviceFriend = BaseApplication.getInstance().getNowDeviceFriend();
                        if (null != nowDeviceFriend)
                            nowDeviceFriend.setFriend_name(friend_name);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rename screen returns a name and an account; the name is copied only when the
        // account is this device's.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                String name = data.getStringExtra("name");
                String account = data.getStringExtra("account");
                if (account.equals(myFriend.friend)) {
                    myFriend.friend_name = name;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.rl_airbox_settings_name) { //修改设备名称
            Intent intent = new Intent(this, EditCameraNameActivity.class);
            intent.putExtra("type", "modify");
            intent.putExtra("name", myFriend.friend_name);
            intent.putExtra("toUserName", myFriend.friend);
            startActivityForResult(intent, REQUEST_CODE);

        } else if (i == R.id.rl_airbox_settings_guide) { //摄像机 帮助
            Intent help = new Intent(this, WebViewActivity.class);
            help.putExtra("type", "camera_help");
            startActivity(help);

        } else if (i == R.id.rl_airbox_settings_update) { //摄像机固件更新
            startActivity(new Intent(this, UpdateFirmwareActivity.class));

        } else if (i == R.id.rl_airbox_settings_unbind) { //摄像机解除绑定
            if (myFriend != null) {
                // ipcam_light devices get a bulb icon in the unbind dialog and every other type a
                // camera icon; without a selected device nothing is shown.
                if ("ipcam_light".equals(myFriend.getType())) {
                    dialog.show(R.drawable.shouye_xz_bulb, myFriend.getName());
                } else {
                    dialog.show(R.drawable.shouye_xz_ipcam, myFriend.getName());
                }
            }
        } else if (i == R.id.rl_airbox_settings_user) {
            startActivity(new Intent(this, UserManagerActivity.class));

        } else if (i == R.id.rl_airbox_settings_password) {
            startActivity(new Intent(this, IpcamSecuritySettingActivity.class));

        } else if (i == R.id.rl_airbox_settings_alarm) {
            startActivity(new Intent(this, IpcamAlarmSettingActivity.class));

        } else if (i == R.id.rl_airbox_settings_storage) {
            startActivity(new Intent(this, CameraStorageActivity.class));

        } else if (i == R.id.rl_airbox_settings_network) {
            startActivity(new Intent(this, CameraNetworkActivity.class));

        } else if (i == R.id.rl_airbox_settings_reverse_pic) {
            startActivity(new Intent(this, IpcamPicSettingActivity.class));

        } else if (i == R.id.rl_airbox_settings_device) {
            startActivity(new Intent(this, IpcamSensorListActivity.class));
        }
    }

    @Override
    public void releaseBindSure() {
        // The dialog closes right away; the outcome arrives later as a del_friend reply in
        // onDataCallback.
        if (myFriend != null) {
            showLoadingDialog(R.string.deal_something);
            SocketServer.delFriend(myFriend.getFriend());
            dialog.dismiss();
        }
    }


    @Override
    public void releaseBindCancel() {
        dialog.dismiss();
    }


    /**
     * 修改好友备注
     *
     * @param accout
     * @param name
     */
    private void modifyFriend(String accout, String name) {
        // The server answers with a modify_friend reply, which onDataCallback applies to the local
        // copies.
        SocketServer.updateNickNameByAccount(accout, name);
    }

    /**
     * 显示修改名称的Dialog
     */
    private void showAddFriendDialog(FriendInfo friend) {
        // The dialog is built once, with an 8-character limit, and reused. The listener is
        // replaced on every call so that it captures the friend passed in this time.
        if (inputNickDialog == null) {
            inputNickDialog = new InputNickNameDialog(this);
            inputNickDialog.setEtMaxLength(8);
        }
        inputNickDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {
            @Override
            public void inputNickName(String nickName) {
                List<FriendInfo> needMyEquipment = BaseApplication.getInstance().getNeedMyEquipment();
                // A name equal to any device's current name, this device's own included, is
                // refused with a toast before anything is sent.
                for (int i = 0; i < needMyEquipment.size(); i++) {
                    String friend_name = needMyEquipment.get(i).getFriend_name();
                    if (nickName.equals(friend_name)) {
                        showToast(R.string.repeat_devicename);
                        return;
                    }
                }
                showLoadingDialog(R.string.loading);
                modifyFriend(friend.friend, nickName);
            }

            @Override
            public void onCancel() {

            }
        });
        inputNickDialog.show();
        // The text is set after show, so the field opens holding the current name.
        inputNickDialog.setEtText(friend.getFriend_name());
    }

}
