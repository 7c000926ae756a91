/*
 * Passes the bean to the indoor unit module's static methods of the same names through ModuleCall,
 * so the name strings must match that class exactly; when the module or a method is absent, each
 * call quietly does nothing.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * Calls into the indoor unit module (BaseInterfaceUtils.mShiNeiJiOutInterfaceUtils).
 */
public class ShiNeiJiInterfaceUtils {

    public static void destoryShiNeiJiCameraMonitorWindow(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mShiNeiJiOutInterfaceUtils, "destoryShiNeiJiCameraMonitorWindow", bean);
    }

    public static void listen(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mShiNeiJiOutInterfaceUtils, "listen", bean);
    }

    public static void delayAlarm(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mShiNeiJiOutInterfaceUtils, "delayAlarm", bean);
    }
}
