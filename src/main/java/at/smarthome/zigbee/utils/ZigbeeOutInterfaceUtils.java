package at.smarthome.zigbee.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.HubAlarms;
import at.smarthome.zigbee.ui.main.ZigbeeAlarmActivity;

import org.json.JSONObject;

/**
 * The ZigBee module's calls for the base layer (BaseInterfaceUtils.mZigbeeOutInterfaceUtils,
 * called by reflection).
 * Sensor alarms that a coordinator pushes are shown on ZigbeeAlarmActivity (HubAlarms holds them
 * until delayAlarm). The class listens from when it is loaded.
 */
public class ZigbeeOutInterfaceUtils {
    private static final HubAlarms alarms = new HubAlarms(ZigbeeAlarmActivity.class) {
        @Override
        protected boolean isHub(FriendInfo friend) {
            return EquipmentUtils.isZB(friend);
        }
    };

    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.obj instanceof JSONObject) {
                alarms.up((JSONObject) msg.obj);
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
                alarms.ready();
            }
        });
    }
}
