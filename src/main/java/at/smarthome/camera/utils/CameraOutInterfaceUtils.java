package at.smarthome.camera.utils;

import android.content.Context;
import android.content.Intent;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.camera.ui.main.CameraMainActivity;

/**
 * What other modules ask of the camera module by name (BaseInterfaceUtils.mCameraOutInterfaceUtils,
 * through CameraInterfaceUtils). An IP camera's monitor is its main screen.
 */
public class CameraOutInterfaceUtils {

    /**
     * Opens the monitor of a camera just bound from a hub's device list (bean: context, friendInfo).
     */
    public static void dealWithIpCameraMonitorWindow(OutInterfaceBean bean) {
        openMonitor(bean.getContext(), bean.getFriendInfo());
    }

    /**
     * Opens the monitor of a bound camera tapped in a hub's device list (bean: context, friendInfo,
     * superDevice).
     */
    public static void dealWithIpCameraMonitorWindow2(OutInterfaceBean bean) {
        openMonitor(bean.getContext(), bean.getFriendInfo());
    }

    /**
     * The camera becomes the current device, as when it is chosen in the device chooser; the hub's
     * home takes its own device back when it shows again.
     */
    private static void openMonitor(Context context, FriendInfo camera) {
        BaseApplication.getInstance().setNowDeviceFriend(camera);
        SocketServer.setTargetAccount(camera.friend);
        SocketServer.setTargetType(camera.type);
        context.startActivity(new Intent(context, CameraMainActivity.class));
    }
}
