package at.smarthome.zigbee.utils;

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
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.zigbee.ui.main.ZigbeeAlarmActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The ZigBee module's calls for the base layer (BaseInterfaceUtils.mZigbeeOutInterfaceUtils,
 * called by reflection).
 * Sensor alarms that a coordinator pushes, {"cmd":"dev_report","from_username":<coordinator>,
 * "data":{"msg_type":"alarm_info","command":"up","sensors":[{"dev_mac_addr":..,"alarm_type":..,
 * "time":..}]}}, are shown on ZigbeeAlarmActivity. Until the account's device list has come
 * (delayAlarm, called after the first one) they are held here, and then shown if they come from
 * one of the account's coordinators. The class listens from when it is loaded.
 */
public class ZigbeeOutInterfaceUtils {
    private static final List<JSONObject> heldAlarms = new ArrayList<>();
    private static boolean deviceListReady = false;

    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj instanceof JSONObject) {
                alarmUp((JSONObject) msg.obj);
            }
        }
    };

    static {
        DataUpPretreatment.setDataUPAndCallBack(handler);
    }

    /**
     * Shows the alarms held while the device list was not there yet (on the main thread: the
     * caller may be any thread). Called after each login's first device list, it also makes sure
     * the class is still listening.
     */
    public static void delayAlarm(OutInterfaceBean bean) {
        DataUpPretreatment.setDataUPAndCallBack(handler);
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

    private static void showAlarm(JSONObject json) {
        String from = json.optString("from_username");
        if (!isCoordinator(from)) {
            return;
        }
        AlarmsBeanList alarms = new Gson().fromJson(json.optJSONObject("data").toString(), AlarmsBeanList.class);
        if (alarms.getSensors() == null || alarms.getSensors().isEmpty()) {
            return;
        }
        Intent intent = new Intent(BaseApplication.getInstance(), ZigbeeAlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("list", alarms);
        bundle.putString("from_username", from);
        intent.putExtras(bundle);
        BaseApplication.getInstance().startActivity(intent);
    }

    private static boolean isCoordinator(String account) {
        List<FriendInfo> friends = BaseApplication.getInstance().getDevicesFriend();
        if (friends != null) {
            for (FriendInfo friend : friends) {
                if (account.equals(friend.getFriend()) && EquipmentUtils.isZB(friend)) {
                    return true;
                }
            }
        }
        return false;
    }
}
