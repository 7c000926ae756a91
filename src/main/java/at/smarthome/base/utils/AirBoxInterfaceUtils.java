/*
 * Forwards the request for the air box main screen through ModuleCall; when the module's class or
 * method is absent, the call does nothing.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * Calls into the air box module (BaseInterfaceUtils.mAirBoxOutInterfaceUtils).
 */
public class AirBoxInterfaceUtils {

    public static void startAirboxMainActivity(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mAirBoxOutInterfaceUtils, "startAirboxMainActivity", bean);
    }
}
