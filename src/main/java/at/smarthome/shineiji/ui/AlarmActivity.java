/*
 * Shows incoming alarm packets grouped by the account that sent them, and keeps a voice alert
 * running until each account is disarmed. Each intent's packet is appended to mListAlarmBean. All
 * stored packets are merged and de-duplicated into mAlarmsBeanLists, which is handed to
 * VoicePlayService. The display list is sorted newest first and split into per-account groups,
 * each under a header row. Tapping a header remembers that account and opens the gesture lock
 * dialog, whose password is hashed and sent as a disarm request. Disarm messages arriving through
 * onDataCallback remove that account's alarms, restart the voice service with what remains, and
 * close the page once nothing is left.
 */
package at.smarthome.shineiji.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.AlarmsBeanList;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.AlarmAdapter;
import at.smarthome.zigbee.inter.PasswordFinishInter;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.zigbee.utils.AlarmTimeComparator;
import at.smarthome.zigbee.views.GestrueLockDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmActivity extends ATActivityBase implements PasswordFinishInter, MessageListener {
    private ListView listView;
    private AlarmAdapter adapter;
    /**
     * Display list. After groupList it holds, for each account, one header bean (is_head true,
     * only from_username set) followed by that account's alarms. The click listener and notifyData
     * both index into it directly.
     */
    private List<AlaramBean> list = new ArrayList<>();
    private MyTitleBar titleBar;
    private GestrueLockDialog dialog;
    /**
     * Request code that onActivityResult accepts as a password entry result; any other code is
     * ignored.
     */
    private final int GETCONFIRMREQUEST = 5;
    /**
     * Merged, de-duplicated sensors from the stored packets; this is what VoicePlayService is
     * given to play.
     */
    private AlarmsBeanList mAlarmsBeanLists = new AlarmsBeanList();
    /**
     * Account of the header last tapped. When it is empty or null, changeDefend sends the disarm
     * command to the Zigbee coordinator instead of a named account.
     */
    private String currentUserName;
    /**
     * Alarm packets received by this activity, in arrival order; startPlay rebuilds
     * mAlarmsBeanLists from all of them on each call.
     */
    private List<AlarmsBeanList> mListAlarmBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity_layout);
        // Registered before init so disarm replies reach onDataCallback; finish unregisters it.
        BaseApplication.addMessageListener(this);
        findView();
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after onNewIntent as well, so the current intent's packet is
        // appended again on each resume; removeDuplicate collapses the repeated sensors.
        startPlay(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        startPlay(intent);
        // Rebuilds the display from the merged sensors rather than from the new packet alone, so
        // earlier alarms stay visible next to the new ones.
        list.clear();
        list.addAll(mAlarmsBeanLists.getSensors());
        Collections.sort(list, new AlarmTimeComparator());
        Collections.reverse(list);
        groupList();
        adapter.setList(list);
    }

    /**
     * Regroups the sorted list by from_username, keeping each account's alarms in newest-first
     * order. Alarms with an empty account are dropped. The groups come from a HashMap, so the
     * order of the groups themselves is not defined. Example: [A1, B1, A2] becomes either [header
     * A, A1, A2, header B, B1] or [header B, B1, header A, A1, A2].
     */
    private void groupList() {
        Map<String, List<AlaramBean>> mapList = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            String userName = list.get(i).getFrom_username();
            if (!TextUtils.isEmpty(userName)) {
                if (mapList.containsKey(userName)) {
                    mapList.get(userName).add(list.get(i));
                } else {
                    List<AlaramBean> list1 = new ArrayList<>();
                    list1.add(list.get(i));
                    mapList.put(userName, list1);
                }
            }
        }
        list.clear();
        Iterator<Map.Entry<String, List<AlaramBean>>> iterator = mapList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<AlaramBean>> entry = iterator.next();
            // Header beans carry only the account and the is_head flag; the item click listener
            // treats them as the tap targets for disarming.
            AlaramBean alaramBean = new AlaramBean();
            alaramBean.setFrom_username(entry.getKey());
            alaramBean.setIs_head(true);
            list.add(alaramBean);
            list.addAll(entry.getValue());
        }
    }

    /**
     * Appends the intent's packet, then merges the sensors of every stored packet into
     * mAlarmsBeanLists and removes repeats. This way the voice service receives the full set
     * rather than only the newest packet.
     */
    private void startPlay(Intent intent) {
        if (intent != null) {
            AlarmsBeanList alarm = intent.getExtras().getParcelable("list");
            mListAlarmBean.add(alarm);//把每个报警包放到List里面
            List<AlaramBean> alaramBeans = new ArrayList<>();
            for (int j = 0; j < mListAlarmBean.size(); j++) {
                AlarmsBeanList alarmLists = mListAlarmBean.get(j);
                alaramBeans.addAll(alarmLists.getSensors());//把报警包里的每个list添加起来
            }
            mAlarmsBeanLists.setSensors(alaramBeans);
            //去重
            if (mAlarmsBeanLists != null && mAlarmsBeanLists.getSensors() != null && mAlarmsBeanLists.getSensors().size() > 0) {
                Log.e("alarmA", "size==>" + mAlarmsBeanLists.getSensors().size());
                // The return value is unused; the repeats are removed from the list passed in.
                removeDuplicate(mAlarmsBeanLists.getSensors());
                Log.e("alarmA", "size==>" + mAlarmsBeanLists.getSensors().size());
                Intent intentService = new Intent(this, VoicePlayService.class);
                Bundle bundleService = new Bundle();
                bundleService.putParcelable("list", mAlarmsBeanLists);
                intentService.putExtras(bundleService);
                // Android 8.0 (API 26) and later restrict starting services from the background,
                // so the foreground variant is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intentService);
                }else{
                    startService(intentService);
                }
            }

        }
    }

    //去重判断
    private List<AlaramBean> removeDuplicate(List<AlaramBean> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getDev_mac_addr().equals(list.get(i).getDev_mac_addr())
                        && list.get(j).getFrom_username().equals(list.get(i).getFrom_username())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String fromUserName = jsonObject.optString("from_username", "");
            String cmd =jsonObject.has("cmd")? jsonObject.getString("cmd"):"";
            // dev_report messages wrap the real payload in data, so the checks below run on that
            // inner object.
            if(cmd.equals("dev_report")&&jsonObject.has("from_username")&&jsonObject.has("data")) {
               jsonObject= jsonObject.getJSONObject("data");
            }
            String msgType = jsonObject.getString("msg_type");
            if ("security_mode_change".equals(msgType) && jsonObject.has("command") && "modify".equals(jsonObject.getString("command")) && jsonObject.has("result")) {
                if ("success".equals(jsonObject.getString("result"))) {
                    Log.e("alarmA","from_username"+fromUserName);
                    String result = jsonObject.has("security_mode") ? jsonObject.getString("security_mode") : "";
                    if ("disarm".equals(result)) {
                        if(TextUtils.isEmpty(fromUserName)){
                            fromUserName=SocketServer.getTargetAccount();
                        }
                        notifyData(fromUserName);
                    }
                } else {
                    // Any result other than success for a modify request is shown as a wrong
                    // password, whatever mode was requested.
                    showToast(R.string.pass_wrong);
                }
            }else if("security_mode_change".equals(msgType) && jsonObject.has("command")&&"up".equals(jsonObject.getString("command"))){
                // An up command reports a mode change made elsewhere, so that account's alarms are
                // cleared here as well.
                String defendMode = (String) jsonObject.get("security_mode");
                if ("disarm".equals(defendMode)) {
                    Log.e("alarmA","from_username"+fromUserName);
                    if(TextUtils.isEmpty(fromUserName)){
                        fromUserName=SocketServer.getTargetAccount();
                    }
                    notifyData(fromUserName);

                }
            }
            else if ((jsonObject.has("result") && "password_error".equals(jsonObject.getString("result")))) {
                String result = jsonObject.has("security_mode") ? jsonObject.getString("security_mode") : "";
                if ("disarm".equals(result)) {
                    showToast(getString(R.string.disarm_pass_wrong));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //移除已撤防账号的报警并刷新播放列表，列表为空时关闭页面
    private void notifyData(String fromUserName) {
        Log.e("alarmA", "fromUserName=>" + fromUserName + "   ==>currentUserName==>" + currentUserName+"==>list.size==>"+list.size());
        // Header rows carry the same from_username, so this also removes that account's header.
        Iterator<AlaramBean> iterator= list.iterator();
        while (iterator.hasNext()){
            AlaramBean alaramBean=iterator.next();
            Log.e("alarmA","alaramBean==>"+alaramBean.getFrom_username());
            if (alaramBean.getFrom_username().equals(fromUserName)) {
                iterator.remove();
            }
        }
        // The kept packets lose them too, so that startPlay's next merge doesn't bring them back.
        // The intent's packet, which onResume replays, is among them already, so it is emptied.
        for (AlarmsBeanList packet : mListAlarmBean) {
            Iterator<AlaramBean> kept = packet.getSensors().iterator();
            while (kept.hasNext()) {
                if (fromUserName.equals(kept.next().getFrom_username())) {
                    kept.remove();
                }
            }
        }
        getIntent().putExtra("list", new AlarmsBeanList());

        Log.e("alarmA", "==>list.size==>" + list.size());
        if (list != null && list.size() > 0) {
            adapter.setList(list);
            // Headers are filtered out so the voice service receives only real alarms; for
            // example, rows [header A, A1, A2] give sensors [A1, A2].
            List<AlaramBean> sensors = new ArrayList<>();
            for (AlaramBean bean : list) {
                if (!bean.isIs_head()) {
                    sensors.add(bean);
                }
            }
            mAlarmsBeanLists.setSensors(sensors);
            if (list != null && list.size() > 0) {
                Intent intentService = new Intent(this, VoicePlayService.class);
                Bundle bundleService = new Bundle();
                bundleService.putParcelable("list", mAlarmsBeanLists);
                intentService.putExtras(bundleService);
                startService(intentService);
            }
        } else {
            // finish also unregisters the listener and stops VoicePlayService, so the voice alert
            // ends with the page.
            finish();
        }
    }

    private void findView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void init() {
        dialog = new GestrueLockDialog(this, this);
        Intent intent = getIntent();
        startPlay(intent);
        list.addAll(mAlarmsBeanLists.getSensors());
        Collections.sort(list, new AlarmTimeComparator());//按时间排序
        Collections.reverse(list);//逆序
        groupList();
        adapter = new AlarmAdapter(list, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only header rows act on a tap; alarm rows do nothing.
                if (list.get(position).isIs_head()) {
                    currentUserName = list.get(position).getFrom_username();
                    dialog.showDialog();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == GETCONFIRMREQUEST
                // 判断结果码是否正确
                && resultCode == Activity.RESULT_OK) {
            String pass = data.getStringExtra("pass");
            // The password is sent as a lowercase MD5 hex string, the same form that
            // passwordFinish produces.
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            changeDefend("disarm", pass);
        }

    }

    private void changeDefend(String mode, String pass) {

        if (!TextUtils.isEmpty(mode)) {
            // With no account chosen, the command goes to the local Zigbee coordinator; otherwise
            // it is routed to the tapped account through the server.
            if (TextUtils.isEmpty(currentUserName)) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().changeDefendMode(mode, pass));
            } else {
                DataSendToServer.sendToServerByAccount(currentUserName, JsonCommand.getInstance().changeDefendMode(mode, pass));
            }
        }
    }

    @Override
    public void passwordFinish(String pass) {
        changeDefend("disarm", MD5Util.MD5(pass).toLowerCase(Locale.getDefault()));
    }

    @Override
    public void finish() {
        // Done in finish rather than onDestroy, so the listener and the voice service stop as soon
        // as the page is closed, including when notifyData closes it.
        BaseApplication.removeMessageListener(this);
        stopService(new Intent(this, VoicePlayService.class));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
