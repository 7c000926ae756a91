/*
 * Account screen that shows the current account and offers a password change or sign-out. Sign-out
 * first deletes the account's local device, scene and room data, then clears the account fields in
 * ATApplication. It then resets the SIP username and connection, stops the voice-play and socket
 * services, and sets Constant.logingOutFlag. Finally it opens LoginActivity as a fresh task, so
 * earlier screens are discarded.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.sip.atsipstack;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.gateway.phone.ATApplication;
import at.gateway.phone.utils.Constant;
import at.gateway.phone.xiaoyi.R;
import at.smarthome.ATHelp;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCountDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.ui.ATActivityBase;

/**
 *  退出账号界面
 */
public class QuitActivity extends ATActivityBase implements View.OnClickListener{
    private TextView tvAccount;
    private Button btModify,btQuit;

    /**
     * 界面初始化
     *
     * @param savedInstanceState saveInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quit_layout);
        findView();
        init();
    }

    /**
     * 查找相应的控件
     */
    private void findView() {

        tvAccount = (TextView) findViewById(R.id.tv_account);
        btModify = (Button) findViewById(R.id.bt_modify_pass);
        btQuit = (Button) findViewById(R.id.bt_quit);
    }

    /**
     * 设置界面
     */
    private void init() {
        btModify.setOnClickListener(this);
        btQuit.setOnClickListener(this);

        // Shows the account currently held by ATApplication, which the sign-out branch later
        // clears to "".
        tvAccount.setText(ATApplication.getAccount());
    }

    /**
     * 停止服务
     */
    private void stopSomeService(){
        // Both services are stopped on sign-out; stopService on a service that is not running
        // simply returns false.
        stopService(new Intent(this,VoicePlayService.class));
        stopService(new Intent(this,SocketServer.class));
    }

    /**
     * 界面设置的点击事件
     *
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        switch (v.getId()){
            case R.id.bt_modify_pass:{
                // Reuses the forgot-password flow; the extra "from" = "quit" distinguishes this
                // launch from the one in LoginActivity, which sends no "from".
                Intent i = new Intent(this, RegistOneActivity.class);
                i.putExtra("type", "forget_password");
                i.putExtra("from", "quit");
                startActivity(i);
                break;
            }
            case R.id.bt_quit:{
                //清除该账号的本地设备、场景和房间数据
                // Run at once, not on a new thread: the deletes match the account cleared below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceCountDao deviceDao = new DeviceCountDao(QuitActivity.this);
                        deviceDao.deleteAccountData();
                        SceneCountDao sceneDao = new SceneCountDao(QuitActivity.this);
                        sceneDao.deleteAccountData();
                        RoomCountDao roomDao = new RoomCountDao(QuitActivity.this);
                        roomDao.deleteAccountData();
                    }
                }).run();
                // In-memory account state is cleared only after the local data for that account
                // has been deleted above.
                ATApplication.clearFriends();
                ATApplication.setAccount("");
                ATApplication.setPassword("");
                ATApplication.setNowDevices(null);
                ATApplication.setObject("targetAccount", "");
                // Empties the SIP username and calls ConnectPublic(0); LoginActivity calls
                // ConnectPublic(1) after a successful login.
                atsipstack.ChangeUsername("", "");
                atsipstack.ConnectPublic(0);

                //停止服务
                stopSomeService();
                // Set before LoginActivity starts, so the flag is already true when that screen is
                // created.
                Constant.logingOutFlag = true;
                //切换到登录界面
                Intent i1 = new Intent(this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back
                // from the login screen cannot reach signed-in screens.
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i1);
                finish();
                break;
            }
        }
    }
}
