package at.smarthome.base.utils;

import android.content.Intent;
import android.os.Bundle;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.AlarmsBeanList;
import at.smarthome.base.bean.FriendInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sensor alarms that a hub pushes, {"cmd":"dev_report","from_username":<hub>,"data":{"msg_type":
 * "alarm_info","command":"up","sensors":[{"dev_mac_addr":..,"alarm_type":..,"time":..}]}}, for a
 * module's alarm screen (given the packet as "list" and the hub as "from_username"). Until the
 * account's device list has come (ready(), called after the first one) they are held here, and
 * then shown if they come from one of the account's hubs of the module's kind. Main thread only.
 */
public abstract class HubAlarms {
    private final List<JSONObject> heldAlarms = new ArrayList<>();
    private final Class<?> alarmActivity;
    private boolean deviceListReady = false;

    protected HubAlarms(Class<?> alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    /** Whether the account's friend is a hub of the module's kind. */
    protected abstract boolean isHub(FriendInfo friend);

    /** Takes the alarm a pushed message carries; any other message is left alone. */
    public void up(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (!"dev_report".equals(json.optString("cmd")) || data == null
                || !"alarm_info".equals(data.optString("msg_type")) || !"up".equals(data.optString("command"))) {
            return;
        }
        if (deviceListReady) {
            show(json);
        } else {
            heldAlarms.add(json);
        }
    }

    /** The device list has come: shows the alarms held till now, and the later ones as they come. */
    public void ready() {
        deviceListReady = true;
        for (JSONObject alarm : heldAlarms) {
            show(alarm);
        }
        heldAlarms.clear();
    }

    private void show(JSONObject json) {
        String from = json.optString("from_username");
        if (!isHub(from)) {
            return;
        }
        AlarmsBeanList alarms = new Gson().fromJson(json.optJSONObject("data").toString(), AlarmsBeanList.class);
        if (alarms.getSensors() == null || alarms.getSensors().isEmpty()) {
            return;
        }
        Intent intent = new Intent(BaseApplication.getInstance(), alarmActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("list", alarms);
        bundle.putString("from_username", from);
        intent.putExtras(bundle);
        BaseApplication.getInstance().startActivity(intent);
    }

    private boolean isHub(String account) {
        List<FriendInfo> friends = BaseApplication.getInstance().getDevicesFriend();
        if (friends != null) {
            for (FriendInfo friend : friends) {
                if (account.equals(friend.getFriend()) && isHub(friend)) {
                    return true;
                }
            }
        }
        return false;
    }
}
