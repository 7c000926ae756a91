package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * Calls into the camera module (BaseInterfaceUtils.mCameraOutInterfaceUtils).
 */
public class CameraInterfaceUtils {

    public static void destoryCameraMonitorWindow(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mCameraOutInterfaceUtils, "destoryCameraMonitorWindow", bean);
    }
}
