package at.gateway.phone;

import android.content.Context;

import at.gateway.phone.utils.EquipmentUtils;
import at.gateway.phone.utils.IntentUtils;
import at.gateway.phone.xiaoyi.BuildConfig;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneList;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.inter.UpDeviceListener;
import at.smarthome.base.utils.ShiNeiJiInterfaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Application. The static methods the app's screens call and the instance methods the
 * modules call through BaseApplication reach the same data: the account (kept in the "config"
 * preferences), the account's devices ("friends", kept in the database) and the current device.
 * The rooms and scenes of the current device are kept in memory, like its device list; an indoor
 * unit's rooms, devices and scenes ("gateway" data) are kept apart from a coordinator's.
 */
public class ATApplication extends BaseApplication {
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final List<FriendInfo> friends = new CopyOnWriteArrayList<>();
    private static FriendInfo nowDevice;
    private static final List<Rooms> rooms = new CopyOnWriteArrayList<>();
    private static SceneList sceneList = new SceneList();
    private static final List<RoomChangeListener> roomListeners = new CopyOnWriteArrayList<>();
    private static final List<SceneChangeListener> sceneListeners = new CopyOnWriteArrayList<>();
    private static final List<UpDeviceListener> upDeviceListeners = new CopyOnWriteArrayList<>();
    private static final List<Rooms> gateWayRooms = new CopyOnWriteArrayList<>();
    private static final List<MyDevices> gateWayDevices = new CopyOnWriteArrayList<>();
    private static final List<MyScene> gateWayScenes = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        friends.clear();
        List<FriendInfo> stored = FriendBeanDao.getFriendBeanDao().getAll();
        if (stored != null) {
            friends.addAll(stored);
        }
        ShiNeiJiInterfaceUtils.listen(new OutInterfaceBean());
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
     * Forgets the indoor unit's rooms, devices and scenes (another device is being opened).
     */
    public static void clearGateWayData() {
        gateWayRooms.clear();
        gateWayDevices.clear();
        gateWayScenes.clear();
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
        baseDeleteFriend(info);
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

    /**
     * A removed device: out of the database and the friend list; its data goes too when it is the
     * current device.
     */
    @Override
    public void baseDeleteFriend(FriendInfo info) {
        deleteFriend(info);
        friends.remove(info);
        if (info != null && info.equals(nowDevice)) {
            getDeviceList().clear();
            setRoomsList(null);
            baseSetSceneList(null);
            clearGateWayData();
            baseChangeDevice();
        }
    }

    /**
     * The same list object all along, so adapters holding it see every change.
     */
    @Override
    public List<Rooms> getAllRoomList() {
        return rooms;
    }

    @Override
    public void setRoomsList(List<Rooms> list) {
        rooms.clear();
        if (list != null) {
            rooms.addAll(list);
        }
        baseChangeRooms();
    }

    @Override
    public void baseAddRoomListener(RoomChangeListener listener) {
        if (!roomListeners.contains(listener)) {
            roomListeners.add(listener);
        }
    }

    @Override
    public void baseRemoveRoomListener(RoomChangeListener listener) {
        roomListeners.remove(listener);
    }

    @Override
    public void baseChangeRooms() {
        for (RoomChangeListener l : roomListeners) {
            l.roomChange();
        }
    }

    /**
     * Never null.
     */
    @Override
    public SceneList baseGetSceneList() {
        return sceneList;
    }

    @Override
    public void baseSetSceneList(SceneList list) {
        sceneList = list == null ? new SceneList() : list;
        baseChangeScene();
    }

    @Override
    public void baseAddScene(Scene scene) {
        sceneList.list.add(scene);
        baseChangeScene();
    }

    @Override
    public void baseAddSenceListener(SceneChangeListener listener) {
        if (!sceneListeners.contains(listener)) {
            sceneListeners.add(listener);
        }
    }

    @Override
    public void baseRemoveSenceListener(SceneChangeListener listener) {
        sceneListeners.remove(listener);
    }

    @Override
    public void baseChangeScene() {
        for (SceneChangeListener l : sceneListeners) {
            l.sceneChange();
        }
    }

    @Override
    public void baseChangeDevice() {
        changeDevice();
    }

    @Override
    public void addUpDeviceListener(UpDeviceListener listener) {
        if (!upDeviceListeners.contains(listener)) {
            upDeviceListeners.add(listener);
        }
    }

    @Override
    public void removeUpDeviceListener(UpDeviceListener listener) {
        upDeviceListeners.remove(listener);
    }

    /**
     * A device that joined the current device: added to the device list (an entry already there
     * takes its state), then the listeners are told.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void baseChangeNewDevicesUp(Devices dev) {
        List<Devices> list = getDeviceList();
        int index = list.indexOf(dev);
        if (index == -1) {
            list.add(dev);
        } else {
            list.get(index).setDev_net_addr(dev.getDev_net_addr());
            list.get(index).setDev_state(dev.getDev_state());
        }
        for (UpDeviceListener l : upDeviceListeners) {
            l.newDeviceUp(dev);
        }
    }

    @Override
    public String getWIXIAPPID() {
        return BuildConfig.WXAPPID;
    }

    /**
     * The account's communities: its friends of type "village".
     */
    @Override
    public List<FriendInfo> baseGetCommunitys() {
        return FriendBeanDao.getFriendBeanDao().getAllCommunity();
    }

    /**
     * The indoor unit's rooms. The same list object all along (never null); the setters replace
     * its contents without telling the listeners, the callers do that (baseChangeRooms).
     */
    @Override
    public List<Rooms> getGateWayRoomList() {
        return gateWayRooms;
    }

    @Override
    public void baseGateWaySetRoom(List<Rooms> list) {
        gateWayRooms.clear();
        if (list != null) {
            gateWayRooms.addAll(list);
        }
    }

    @Override
    public List<MyDevices> baseGetGateWayDevices() {
        return gateWayDevices;
    }

    @Override
    public void baseGateWaySetDevices(List<MyDevices> list) {
        gateWayDevices.clear();
        if (list != null) {
            gateWayDevices.addAll(list);
        }
    }

    @Override
    public List<MyScene> baseGetWayScenes() {
        return gateWayScenes;
    }

    /**
     * Also reached as basegateWaySetScene: both names store the same list.
     */
    @Override
    public void baseGateWaySetScene(List<MyScene> list) {
        gateWayScenes.clear();
        if (list != null) {
            gateWayScenes.addAll(list);
        }
    }

    @Override
    public void basegateWaySetScene(List<MyScene> list) {
        baseGateWaySetScene(list);
    }
}
