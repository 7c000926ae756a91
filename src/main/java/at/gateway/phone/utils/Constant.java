package at.gateway.phone.utils;

import at.smarthome.base.BaseApplication;

public class Constant {
    /**
     * Set on log-out, so the next device chooser registers the SIP accounts again.
     */
    public static boolean logingOutFlag = false;

    /**
     * Drops the device data of the device opened before: devices, rooms and scenes.
     */
    public static void clearAllData() {
        BaseApplication.getDeviceList().clear();
        BaseApplication.getInstance().setRoomsList(null);
        BaseApplication.getInstance().baseSetSceneList(null);
    }
}
