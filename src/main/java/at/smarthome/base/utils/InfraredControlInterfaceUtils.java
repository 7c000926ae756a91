/*
 * Passes the bean to the control screens module's static delayRingBellComing through ModuleCall;
 * if that module or method is absent, nothing happens.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * Calls into the control screens module (BaseInterfaceUtils.mInfraredControlOutInterfaceUtils).
 */
public class InfraredControlInterfaceUtils {

    public static void delayRingBellComing(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mInfraredControlOutInterfaceUtils, "delayRingBellComing", bean);
    }
}
