/*
 * Alarm screen for sensor alarms pushed from a device. It reads an alarm list from the launching
 * Intent and shows it sorted with AlarmTimeComparator in reverse order. It also starts
 * VoicePlayService to play the alarm. startPlay runs from init, onResume and onNewIntent; each
 * time it re-reads the extras, drops repeated alarms from the same device MAC and starts the voice
 * service again. The user disarms through a gesture lock dialog opened from the title bar, and the
 * password is MD5-hashed and sent as a disarm command. A success reply closes the screen, which
 * also stops the voice service through finish.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.AlarmsBeanList;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.AlarmAdapter;
import at.smarthome.zigbee.inter.PasswordFinishInter;
import at.smarthome.zigbee.utils.AlarmTimeComparator;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.views.GestrueLockDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ZigbeeAlarmActivity extends ATActivityBase implements PasswordFinishInter {

    private MyTitleBar titleBar;
    private ListView listView;

    private List<AlaramBean> list = new ArrayList<>();

    private AlarmAdapter adapter;

    private GestrueLockDialog dialog;

    /**
     * Request code matched in onActivityResult. A result with this code and RESULT_OK carries the
     * password in the pass extra.
     */
    private final int GETCONFIRMREQUEST = 5;

    /**
     * Last alarm list read from the Intent extras by startPlay. init and onNewIntent copy its
     * sensors into list only after startPlay has set it.
     */
    private AlarmsBeanList alarmLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zigbee_alarm_activity_layout);
        findView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init on first start and again after every onNewIntent. The extras are re-read
        // and the voice service is started each time the screen comes to the front.
        startPlay(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that the onResume which follows, and changeDefend, both
        // read the new alarm's extras, including from_username.
        setIntent(intent);
        startPlay(intent);
        // The displayed list is rebuilt from the new Intent's alarms rather than appended to. It
        // is then sorted and reversed the same way as in init.
        list.clear();
        list.addAll(alarmLists.getSensors());
        Collections.sort(list, new AlarmTimeComparator());
        Collections.reverse(list);
        adapter.setList(list);
    }

    private void startPlay(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            alarmLists = extras.getParcelable("list");
            String userName = extras.getString("from_username", "");
            String friendName = "";
            List<FriendInfo> infoList = BaseApplication.getInstance().getDevicesFriend();
            if (infoList != null && infoList.size() > 0) {
                for (FriendInfo info : infoList) {
                    // If several friends match, the last one wins. With no match, friendName stays
                    // empty and the title is left unchanged.
                    if (info.friend.equals(userName)) {
                        friendName = info.friend_name;
                    }
                }
            }

            if (!TextUtils.isEmpty(friendName)) {
                titleBar.setTitle(friendName + getResources().getString(R.string.alarm));
            }
            if (alarmLists != null && alarmLists.getSensors() != null && alarmLists.getSensors().size() > 0) {
                ArrayMap<String, AlaramBean> map = new ArrayMap<>();
                // Keeps only the first alarm for each device MAC and removes later duplicates from
                // the received list itself. Example: for MACs [m1, m2, m1], indexes 0 and 1 are
                // kept. At i=2 the entry is removed and i drops to 1; the loop then increments i
                // to 2 and ends because the size is now 2.
                for (int i = 0; i < alarmLists.getSensors().size(); i++) {
                    AlaramBean ab = (AlaramBean) alarmLists.getSensors().get(i);
                    AlaramBean temp = map.get(ab.getDev_mac_addr());
                    if (temp == null) {
                        map.put(ab.getDev_mac_addr(), ab);
                    } else {
                        alarmLists.getSensors().remove(i);
                        // stay on this index, the next element has moved into it
                        i--;
                    }
                }
                Intent intentService = new Intent(this, VoicePlayService.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("list", alarmLists);
                intentService.putExtras(bundle);
                // From API 26, a service started from the background must use
                // startForegroundService, and Android requires that service to call
                // startForeground shortly after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intentService);
                } else {
                    startService(intentService);
                }
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        try {
            String cmd;
            if (json.has("cmd")) {
                cmd = json.getString("cmd");
            } else {
                cmd = "";
            }
            // dev_report messages relayed from a device wrap the real payload in data. It is
            // unwrapped so the checks below see msg_type directly.
            if (cmd.equals("dev_report") && json.has("from_username") && json.has("data")) {
                json = json.getJSONObject("data");
            }
            // A message without msg_type throws here and is only logged by the catch below.
            String message_type = json.getString("msg_type");
            if ("security_mode_change".equals(message_type) && json.has("command")
                    && "modify".equals(json.getString("command")) && json.has("result")) {
                String result = json.getString("result");
                if ("success".equals(result)) {
                    String comPassMode;
                    if (json.has("security_mode")) {
                        comPassMode = json.getString("security_mode");
                    } else {
                        comPassMode = "";
                    }
                    // Only a successful switch to disarm closes the alarm. A successful change to
                    // any other mode leaves the screen open.
                    if ("disarm".equals(comPassMode)) {
                        finish();
                    }
                } else {
                    // 密码错误
                    showToast(R.string.pass_wrong);
                }
            } else {
                // For any other message, a password_error result for a disarm attempt shows the
                // disarm-specific wrong-password toast.
                if (json.has("result")) {
                    String rs = json.getString("result");
                    if ("password_error".equals(rs)) {
                        String comPassMode;
                        if (json.has("security_mode")) {
                            comPassMode = json.getString("security_mode");
                        } else {
                            comPassMode = "";
                        }
                        if ("disarm".equals(comPassMode)) {
                            showToast(getString(R.string.disarm_pass_wrong));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        titleBar = findViewById(R.id.titlebar);
        listView = findViewById(R.id.listview);
    }

    private void init() {
        // The gesture lock dialog reports the drawn code through passwordFinish.
        dialog = new GestrueLockDialog(this, this);
        Intent intent = getIntent();
        // startPlay must run before list is filled, because startPlay is what sets alarmLists from
        // the Intent.
        startPlay(intent);
        list.addAll(alarmLists.getSensors());
        Collections.sort(list, new AlarmTimeComparator());
        Collections.reverse(list);
        adapter = new AlarmAdapter(list, this);
        listView.setAdapter(adapter);

        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                dialog.showDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GETCONFIRMREQUEST && resultCode == RESULT_OK) {
            String pass = data.getStringExtra("pass");
            // The password is MD5-hashed and lowercased before sending, the same form that
            // passwordFinish produces.
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            changeDefend("disarm", pass);
        }
    }

    private void changeDefend(String mode, String pass) {
        // An empty mode sends nothing. Without from_username the command goes straight to the
        // Zigbee coordinator; otherwise it is sent through the server to that account.
        if (!TextUtils.isEmpty(mode)) {
            String userName = getIntent().getStringExtra("from_username");
            if (TextUtils.isEmpty(userName)) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().changeDefendMode(mode, pass));
            } else {
                DataSendToServer.sendToServerByAccount(userName, JsonCommand.getInstance().changeDefendMode(mode, pass));
            }
        }
    }

    @Override
    public void passwordFinish(String code) {
        changeDefend("disarm", MD5Util.MD5(code).toLowerCase(Locale.getDefault()));
    }

    @Override
    public void finish() {
        // Every close that goes through finish, including the one after a disarm success reply,
        // stops the alarm playback service first.
        stopService(new Intent(this, VoicePlayService.class));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
