package at.gateway.phone;

import android.content.Context;

import at.gateway.phone.utils.EquipmentUtils;
import at.gateway.phone.utils.IntentUtils;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.db.FriendBeanDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Application. The static methods the app's screens call and the instance methods the
 * modules call through BaseApplication reach the same data: the account (kept in the "config"
 * preferences), the account's devices ("friends", kept in the database) and the current device.
 */
public class ATApplication extends BaseApplication {
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final List<FriendInfo> friends = new CopyOnWriteArrayList<>();
    private static FriendInfo nowDevice;

    @Override
    public void onCreate() {
        super.onCreate();
        friends.clear();
        List<FriendInfo> stored = FriendBeanDao.getFriendBeanDao().getAll();
        if (stored != null) {
            friends.addAll(stored);
        }
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public static String getAccount() {
        String account = getObject(ACCOUNT);
        return account == null ? "" : account;
    }

    public static void setAccount(String account) {
        setObject(ACCOUNT, account);
    }

    public static String getPassword() {
        String password = getObject(PASSWORD);
        return password == null ? "" : password;
    }

    public static void setPassword(String password) {
        setObject(PASSWORD, password);
    }

    public static FriendInfo getDevices() {
        return nowDevice;
    }

    public static void setNowDevices(FriendInfo device) {
        nowDevice = device;
    }

    /**
     * Stores the server's friend list and returns the ZigBee coordinators that are still to be
     * bound on the server.
     */
    public static List<FriendInfo> setFriend(List<FriendInfo> usr) {
        List<FriendInfo> notBound = FriendBeanDao.getFriendBeanDao().addAllOrUpdate(usr);
        List<FriendInfo> stored = FriendBeanDao.getFriendBeanDao().getAll();
        friends.clear();
        if (stored != null) {
            friends.addAll(stored);
        }
        return notBound;
    }

    public static List<FriendInfo> getFriends() {
        return friends;
    }

    public static List<FriendInfo> getMyEquipment() {
        List<FriendInfo> list = new ArrayList<>();
        for (FriendInfo f : friends) {
            if (EquipmentUtils.isNeedDevces(f)) {
                list.add(f);
            }
        }
        return list;
    }

    public static void deleteFriend(FriendInfo friend) {
        FriendBeanDao.getFriendBeanDao().delete(friend);
    }

    public static void clearFriends() {
        FriendBeanDao.getFriendBeanDao().clearAll();
        friends.clear();
    }

    /**
     * The indoor unit keeps no data of its own here yet.
     */
    public static void clearGateWayData() {
    }

    @Override
    public List<FriendInfo> getNeedMyEquipment() {
        return getMyEquipment();
    }

    @Override
    public String getUserAccount() {
        return getAccount();
    }

    @Override
    public void setUserAccount(String account) {
        setAccount(account);
    }

    @Override
    public String getUserPassword() {
        return getPassword();
    }

    @Override
    public void setUserPassword(String password) {
        setPassword(password);
    }

    @Override
    public List<FriendInfo> getDevicesFriend() {
        return friends;
    }

    @Override
    public FriendInfo getNowDeviceFriend() {
        return nowDevice;
    }

    @Override
    public void setNowDeviceFriend(FriendInfo deviceFriend) {
        nowDevice = deviceFriend;
    }

    @Override
    public void addDeviceFriend(FriendInfo deviceFriend) {
        FriendBeanDao.getFriendBeanDao().add(deviceFriend);
        if (!friends.contains(deviceFriend)) {
            friends.add(deviceFriend);
        }
    }

    @Override
    public void updateDeviceFriend(FriendInfo deviceFriend) {
        FriendBeanDao.getFriendBeanDao().update(deviceFriend);
    }

    @Override
    public void deleteShiNeiJiDevice(FriendInfo info) {
        deleteFriend(info);
    }

    @Override
    public String getDeviceInfo(String mac) {
        return getObject("info_" + mac);
    }

    @Override
    public void setDeviceInfo(String mac, String info) {
        setObject("info_" + mac, info);
    }

    @Override
    public void startActivity(Context context, int type) {
        IntentUtils.startActivity(context, type);
    }
}
