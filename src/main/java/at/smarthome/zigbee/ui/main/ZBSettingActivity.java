/*
 * Settings hub for the currently selected device friend: each entry in the layout opens its own
 * screen, one entry expands or collapses the linkage group, and a confirm dialog unbinds the
 * device. The friend is read from BaseApplication when the activity is constructed and is read
 * again after the coordinator editor returns. Unbinding takes two steps: releaseBindSure sends a
 * del_friend command, and onDataCallback waits for a successful reply. Only then does it clear
 * local count data, stop the socket link for that MAC, drop the friend from the application and
 * leave the screen.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.JsonCommand;

import org.json.JSONObject;

public class ZBSettingActivity extends ATActivityBase implements View.OnClickListener, MyDialogClickListener {

    private TextView tvUpdate, tvHelp, tvFriend, tvSmartLinkage;
    private LinearLayout linearLinkage;
    private Button releaseButton;
    private ReleaseBindDialog dialog;
    /**
     * Captured when the activity object is constructed, before onCreate runs. It stays the same
     * object except when onActivityResult reloads it after the coordinator editor. The unbind
     * reply is matched against its friend field.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Request code passed to startActivityForResult for the coordinator editor and checked again
     * in onActivityResult, so the two uses must stay equal.
     */
    private int requestEdit = 1;
    private View sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_setting_activity_layout);
        // Without a selected friend there is nothing to configure, so the screen closes at once.
        // Returning here skips findView and init, so no listener is ever attached.
        if (myFriend == null) {
            finish();
            return;
        }
        findView();
        init();
    }

    private void findView() {
        sp = findViewById(R.id.s_h);
        tvUpdate = findViewById(R.id.bt_firmware_update);
        tvHelp = findViewById(R.id.bt_help);
        tvFriend = findViewById(R.id.bt_edit_user);
        releaseButton = findViewById(R.id.bt_release_bind);
        linearLinkage = findViewById(R.id.linear_linkage);
        tvSmartLinkage = findViewById(R.id.bt_smart_liandong);
    }

    private void init() {
        // One dialog instance is reused for every unbind attempt. Its confirm and cancel buttons
        // call back into releaseBindSure and releaseBindCancel below.
        dialog = new ReleaseBindDialog(this);
        dialog.setMyDialogClickListener(this);
        releaseButton.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        findViewById(R.id.bt_edit_coordin).setOnClickListener(this);
        tvFriend.setOnClickListener(this);
        findViewById(R.id.bt_defend_linkage).setOnClickListener(this);
        findViewById(R.id.bt_environment_linkage).setOnClickListener(this);
        findViewById(R.id.bt_scene_edit).setOnClickListener(this);
        findViewById(R.id.bt_bind_mc).setOnClickListener(this);
        findViewById(R.id.bt_time_linkage).setOnClickListener(this);
        findViewById(R.id.bt_device_edit).setOnClickListener(this);
        findViewById(R.id.bt_room_edit).setOnClickListener(this);
        // For a Japanese locale the HomeKit entry and its separator view are hidden and never get
        // a click listener, so the bt_homekit branch of onClick cannot be reached there.
        if (AT_GetLanguage.isJp()) {
            sp.setVisibility(View.GONE);
            findViewById(R.id.bt_homekit).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bt_homekit).setOnClickListener(this);
        }

        findViewById(R.id.bt_bind_lock).setOnClickListener(this);
        tvSmartLinkage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single listener serves every entry and dispatches on the view id. Most branches just
        // start a screen with no extras.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.bt_firmware_update) {
            intent.setClass(this, FirmwareUpdateActivity.class);
            startActivity(intent);
        } else if (id == R.id.bt_help) {
            intent.setClass(this, HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.bt_release_bind) {
            if (myFriend != null) {
                dialog.show(true, myFriend.getName());
            }
        } else if (id == R.id.bt_edit_coordin) {
            // The coordinator editor receives the friend as a Parcelable under friendInfo. It is
            // started for a result so that onActivityResult can pick up the edited friend.
            Intent intent2 = new Intent(this, EditCoordinActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("friendInfo", myFriend);
            intent2.putExtras(bundle);
            startActivityForResult(intent2, requestEdit);
        } else if (id == R.id.bt_edit_user) {
            startActivity(new Intent(this, ZigbeeFriendManagerActivity.class));
        } else if (id == R.id.bt_smart_liandong) {
            // Hiding the group shows the disclosure arrow on the right, and showing it shows the
            // closure arrow. The left icon is passed again each time because
            // setCompoundDrawablesWithIntrinsicBounds replaces all four drawables at once.
            if (linearLinkage.getVisibility() == View.VISIBLE) {
                linearLinkage.setVisibility(View.GONE);
                Drawable drawableRight = getResources().getDrawable(R.drawable.disclosure);
                Drawable drawableLeft = getResources().getDrawable(R.drawable.shezhi_zhinengliandong);
                tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
            } else {
                linearLinkage.setVisibility(View.VISIBLE);
                Drawable drawableRight2 = getResources().getDrawable(R.drawable.closure);
                Drawable drawableLeft2 = getResources().getDrawable(R.drawable.shezhi_zhinengliandong);
                tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(drawableLeft2, null, drawableRight2, null);
            }
        } else if (id == R.id.bt_time_linkage) {
            startActivity(new Intent(this, TimeLinkageListActivity.class));
        } else if (id == R.id.bt_bind_mc) {
            startActivity(new Intent(this, MoreControllActivity.class));
        } else if (id == R.id.bt_scene_edit) {
            startActivity(new Intent(this, SceneListActivity.class));
        } else if (id == R.id.bt_defend_linkage) {
            startActivity(new Intent(this, DefendLinkageActivity.class));
        } else if (id == R.id.bt_environment_linkage) {
            startActivity(new Intent(this, EnvironmentLinkageListActivity.class));
        } else if (id == R.id.bt_bind_lock) {
            startActivity(new Intent(this, LockLinkageActivity.class));
        } else if (id == R.id.bt_device_edit) {
            startActivity(new Intent(this, DeviceManagerActivity.class));
        } else if (id == R.id.bt_room_edit) {
            startActivity(new Intent(this, RoomManageActivity.class));
        } else if (id == R.id.bt_homekit) {
            startActivity(new Intent(this, HomeKitSettingActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including a cancel. The friend is therefore always reloaded
        // from BaseApplication and passed on as message 1004 through chanageMessage.
        if (requestCode == requestEdit) {
            myFriend = BaseApplication.getInstance().getNowDeviceFriend();
            Message message = Message.obtain();
            message.what = 1004;
            message.obj = myFriend;
            BaseApplication.chanageMessage(message);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Any exception while reading the reply, such as a missing to_username field, is caught
        // below and ignored, leaving the screen as it was.
        try {
            BackBase backBase = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only a successful del_friend reply is acted on. Other commands and failed results
            // change nothing here.
            if ("del_friend".equals(backBase.getCmd())) {
                String result = backBase.getResult();
                if ("success".equals(result)) {
                    dismissDialog(getString(R.string.deletesuccess));
                    String mac = jsonObject.getString("to_username");
                    // The reply's to_username is compared with the bound friend's friend value. A
                    // deletion reply for some other device shows the delete message but does not
                    // close this screen.
                    if (mac.equals(myFriend.friend)) {
                        dismissDialogId(R.string.success);
                        // The three count tables are cleared on a worker thread so the database
                        // work stays off the UI thread. The activity does not wait for that work
                        // before it finishes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                new RoomCountDao(ZBSettingActivity.this).deleteAccountData(mac);
                                // 删除与场景的计数数据
                                new SceneCountDao(ZBSettingActivity.this).deleteAccountData(mac);
                                // 删除与设备的计数数据
                                new DeviceCountDao(ZBSettingActivity.this).deleteAccountData(mac);
                            }
                        }).start();
                        stopServiceMac(mac);
                        // After the socket link is stopped, the application's scene, room and
                        // device data are changed, the friend is removed and the current friend is
                        // cleared. Screens opened next therefore no longer see the removed device,
                        // and then this activity closes.
                        BaseApplication.getInstance().baseChangeScene();
                        BaseApplication.getInstance().baseChangeRooms();
                        BaseApplication.getInstance().baseChangeDevice();
                        BaseApplication.getInstance().baseDeleteFriend(myFriend);
                        BaseApplication.getInstance().setNowDeviceFriend(null);
                        BaseApplication.getInstance().startActivity(this, 1);
                        finish();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void releaseBindSure() {
        // Closes the confirm dialog, shows a loading dialog and sends the delete request. The
        // loading dialog is closed when the del_friend reply reaches onDataCallback.
        if (myFriend != null) {
            dialog.dismiss();
            showLoadingDialog(R.string.del_data);
            DataSendToServer.sendToServer(JsonCommand.getInstance().delFriend(myFriend.friend));
        }
    }

    private void stopServiceMac(String mac) {
        // Asks SocketServer to stop its link for this MAC by sending a service command whose
        // extras carry type "stop" and the MAC.
        Intent intent = new Intent(this, SocketServer.class);
        intent.putExtra("type", "stop");
        intent.putExtra("mac", mac);
        startService(intent);
    }

    @Override
    public void releaseBindCancel() {
        dialog.dismiss();
    }
}
