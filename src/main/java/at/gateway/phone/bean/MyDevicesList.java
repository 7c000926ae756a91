package at.gateway.phone.bean;

import at.smarthome.base.bean.FriendInfo;

import java.util.List;

/**
 * Reply to get_allfriend and get_unhandle_friend: the devices are in the "usr" array.
 */
public class MyDevicesList {
    private List<FriendInfo> usr;

    public List<FriendInfo> getUsr() {
        return usr;
    }
}
