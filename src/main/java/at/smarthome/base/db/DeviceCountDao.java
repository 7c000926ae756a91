package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.DeviceCount;
import at.smarthome.base.bean.SuperDevice;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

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
}
