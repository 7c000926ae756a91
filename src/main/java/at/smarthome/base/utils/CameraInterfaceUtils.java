/*
 * Each method passes its bean to the camera module's static method of the same name through
 * ModuleCall, so the method-name strings must match that class exactly; a missing class or method
 * turns the call into a no-op, while exceptions thrown inside the module reach the caller.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * Calls into the camera module (BaseInterfaceUtils.mCameraOutInterfaceUtils).
 */
public class CameraInterfaceUtils {

    public static void destoryCameraMonitorWindow(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mCameraOutInterfaceUtils, "destoryCameraMonitorWindow", bean);
    }

    public static void dealWithCameraMonitorWindow(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mCameraOutInterfaceUtils, "dealWithCameraMonitorWindow", bean);
    }

    public static void dealWithIpCameraMonitorWindow(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mCameraOutInterfaceUtils, "dealWithIpCameraMonitorWindow", bean);
    }

    public static void dealWithIpCameraMonitorWindow2(OutInterfaceBean bean) {
        ModuleCall.call(BaseInterfaceUtils.mCameraOutInterfaceUtils, "dealWithIpCameraMonitorWindow2", bean);
    }
}
