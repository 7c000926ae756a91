package at.smarthome.shineiji.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.AlarmsBeanList;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.db.MessageBeanDao;
import at.smarthome.shineiji.ui.AlarmActivity;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The indoor unit module's calls for the base layer (BaseInterfaceUtils.mShiNeiJiOutInterfaceUtils,
 * called by reflection).
 * Sensor alarms that an indoor unit pushes, {"cmd":"dev_report","from_username":<unit>,
 * "data":{"msg_type":"alarm_info","command":"up","sensors":[{"dev_mac_addr":..,"alarm_type":..,
 * "time":..,"from_username":<unit>}]}}, are shown on AlarmActivity. Until the account's device list
 * has come (delayAlarm, called after the first one) they are held here, and then shown if they come
 * from one of the account's indoor units. The community's messages, {"cmd":"community_msg",
 * "from_username":<community>,"data":[{"messagetype","contenttype","title","content",
 * "createtime"}]}, are kept for the community tab. The class listens from the app's start.
 */
public class ShiNeiJiOutInterfaceUtils {
    private static final List<JSONObject> heldAlarms = new ArrayList<>();
    private static boolean deviceListReady = false;

    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj instanceof JSONObject) {
                alarmUp((JSONObject) msg.obj);
                communityMessage((JSONObject) msg.obj);
            }
        }
    };

    /**
     * Starts listening. The app calls it at its start, so that what comes with the login (the
     * community's kept messages) is heard.
     */
    public static void listen(OutInterfaceBean bean) {
        DataUpPretreatment.setDataUPAndCallBack(handler);
    }

    /**
     * Closes the monitor window and hangs up its call (on the main thread: the caller may be any
     * thread).
     */
    public static void destoryShiNeiJiCameraMonitorWindow(OutInterfaceBean bean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShiNeiJiCameraMonitorWindow.onDestory();
            }
        });
    }

    /**
     * Shows the alarms held while the device list was not there yet. Called after each login's
     * first device list.
     */
    public static void delayAlarm(OutInterfaceBean bean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deviceListReady = true;
                for (JSONObject alarm : heldAlarms) {
                    showAlarm(alarm);
                }
                heldAlarms.clear();
            }
        });
    }

    private static void alarmUp(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (!"dev_report".equals(json.optString("cmd")) || data == null
                || !"alarm_info".equals(data.optString("msg_type")) || !"up".equals(data.optString("command"))) {
            return;
        }
        if (deviceListReady) {
            showAlarm(json);
        } else {
            heldAlarms.add(json);
        }
    }

    private static void communityMessage(JSONObject json) {
        JSONArray items = json.optJSONArray("data");
        if (!"community_msg".equals(json.optString("cmd")) || items == null) {
            return;
        }
        MessageBeanDao dao = new MessageBeanDao(BaseApplication.getInstance());
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                MessageBean bean = new Gson().fromJson(item.toString(), MessageBean.class);
                bean.setFrom_username(json.optString("from_username"));
                dao.addMsg(bean);
            }
        }
    }

    private static void showAlarm(JSONObject json) {
        if (!isIndoorUnit(json.optString("from_username"))) {
            return;
        }
        AlarmsBeanList alarms = new Gson().fromJson(json.optJSONObject("data").toString(), AlarmsBeanList.class);
        if (alarms.getSensors() == null || alarms.getSensors().isEmpty()) {
            return;
        }
        Intent intent = new Intent(BaseApplication.getInstance(), AlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("list", alarms);
        intent.putExtras(bundle);
        BaseApplication.getInstance().startActivity(intent);
    }

    private static boolean isIndoorUnit(String account) {
        List<FriendInfo> friends = BaseApplication.getInstance().getDevicesFriend();
        if (friends != null) {
            for (FriendInfo friend : friends) {
                if (account.equals(friend.getFriend()) && EquipmentUtils.isGateway(friend.getType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
