package at.smarthome.base.bean;

import android.content.Context;

/**
 * Argument handed to a module's OutInterfaceUtils through the bridges in at.smarthome.base.utils:
 * the calling screen, and the device friend or sub-device it is about.
 */
public class OutInterfaceBean {
    private Context context;
    private FriendInfo friendInfo;
    private SuperDevice superDevice;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

    public SuperDevice getSuperDevice() {
        return superDevice;
    }

    public void setSuperDevice(SuperDevice superDevice) {
        this.superDevice = superDevice;
    }
}
