package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.DeviceCount;
import at.smarthome.base.bean.SuperDevice;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Usage counter per device, keyed by mac, room, device name and the current account.
 */
public class DeviceCountDao {
    private DatabaseHelper helper;
    private Dao<DeviceCount, Integer> dao;

    public DeviceCountDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DeviceCount.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one more use of the device (by room and name) of the hub mac for the current account,
     * starting at 1.
     */
    public void addOrUpdate(SuperDevice device, String mac) {
        try {
            DeviceCount count = dao.queryBuilder().where().eq("mac", mac)
                    .and().eq("roomName", device.getRoomName())
                    .and().eq("devicesName", device.getDevicesName())
                    .and().eq("account", BaseApplication.getInstance().getUserAccount())
                    .queryForFirst();
            if (count != null) {
                count.setCount(count.getCount() + 1);
                dao.update(count);
            } else {
                count = new DeviceCount();
                count.setMac(mac);
                count.setRoomName(device.getRoomName());
                count.setDevicesName(device.getDevicesName());
                count.setAccount(BaseApplication.getInstance().getUserAccount());
                count.setCount(1);
                dao.create(count);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every device counter of the current account. Returns rows deleted, 0 on failure.
     */
    public int deleteAccountData() {
        DeleteBuilder<DeviceCount, Integer> deleteBuilder = dao.deleteBuilder();
        int count = 0;
        try {
            deleteBuilder.where().eq("account", BaseApplication.getInstance().getUserAccount());
            count = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes the device counters of the hub mac for the current account.
     */
    public int deleteAccountData(String mac) {
        DeleteBuilder<DeviceCount, Integer> deleteBuilder = dao.deleteBuilder();
        int count = 0;
        try {
            deleteBuilder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount());
            count = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes the counters of the devices of one room of the hub mac (the room was deleted).
     */
    public int deleteByRoomName(String mac, String roomName) {
        DeleteBuilder<DeviceCount, Integer> deleteBuilder = dao.deleteBuilder();
        int count = 0;
        try {
            deleteBuilder.where().eq("mac", mac).and().eq("roomName", roomName)
                    .and().eq("account", BaseApplication.getInstance().getUserAccount());
            count = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Moves the counters of a renamed room of the hub mac to the new room name.
     */
    public void modifyByRoomName(String mac, String oldRoomName, String newRoomName) {
        UpdateBuilder<DeviceCount, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("mac", mac).and().eq("roomName", oldRoomName)
                    .and().eq("account", BaseApplication.getInstance().getUserAccount());
            updateBuilder.updateColumnValue("roomName", newRoomName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The device counters of the hub mac for the current account, most used first; empty on
     * failure.
     */
    public ArrayList<DeviceCount> queryList(String mac) {
        ArrayList<DeviceCount> list = new ArrayList<>();
        try {
            list.addAll(dao.queryBuilder().orderBy("count", false).where().eq("mac", mac)
                    .and().eq("account", BaseApplication.getInstance().getUserAccount()).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
