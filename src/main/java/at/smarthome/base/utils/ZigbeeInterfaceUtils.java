/*
 * Hands an OutInterfaceBean to ModuleCall.call, naming delayAlarm on the object held in
 * BaseInterfaceUtils.mZigbeeOutInterfaceUtils.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * Calls into the ZigBee module (BaseInterfaceUtils.mZigbeeOutInterfaceUtils).
 */
public class ZigbeeInterfaceUtils {

    public static void delayAlarm(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mZigbeeOutInterfaceUtils, "delayAlarm", bean);
    }
}
