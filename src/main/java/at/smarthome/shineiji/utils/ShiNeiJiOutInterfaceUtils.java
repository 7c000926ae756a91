package at.smarthome.shineiji.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.db.MessageBeanDao;
import at.smarthome.base.utils.HubAlarms;
import at.smarthome.shineiji.ui.AlarmActivity;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The indoor unit module's calls for the base layer (BaseInterfaceUtils.mShiNeiJiOutInterfaceUtils,
 * called by reflection).
 * Sensor alarms that an indoor unit pushes (each sensor also names its unit as "from_username")
 * are shown on AlarmActivity (HubAlarms holds them until delayAlarm). The community's messages,
 * {"cmd":"community_msg","from_username":<community>,"data":[{"messagetype","contenttype","title",
 * "content","createtime"}]}, are kept for the community tab. The class listens from the app's start.
 */
public class ShiNeiJiOutInterfaceUtils {
    private static final HubAlarms alarms = new HubAlarms(AlarmActivity.class) {
        @Override
        protected boolean isHub(FriendInfo friend) {
            return EquipmentUtils.isGateway(friend.getType());
        }
    };

    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj instanceof JSONObject) {
                alarms.up((JSONObject) msg.obj);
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
                alarms.ready();
            }
        });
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
}
