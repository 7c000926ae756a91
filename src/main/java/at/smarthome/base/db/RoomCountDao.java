/*
 * Keeps a per-account usage counter for rooms. Each RoomCount row is identified by its mac column,
 * which is filled from the caller's userName or mac argument, by its room name, and by the current
 * user account from BaseApplication. addOrUpdateCount bumps a room's count through
 * findRoomByMacName and the private update. getListByMac lists a device's rooms with the most used
 * first, and the remaining methods rename or delete rows by mac, by room or for the whole account.
 * SQL errors are printed and give null, 0 or no change.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.RoomCount;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class RoomCountDao
{

    /**
     * SQLiteOpenHelper帮助实例
     */
    private DatabaseHelper helper;

    /**
     * 操作对象
     */
    private Dao<RoomCount, Integer> dao;

    /**
     * 构造函数
     *
     * @param context
     */
    public RoomCountDao(Context context)
    {
        try
        {
            helper = DatabaseHelper.getHelper(context);
            // Takes the cached DAO from the shared DatabaseHelper; if that fails, dao stays null.
            dao = helper.getDao(RoomCount.class);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void addOrUpdateCount(String roomName, String userName)
    {


        // Read then write: an existing row's count goes up by one, so 3 becomes 4. A missing row,
        // or a failed lookup that returns null, leads to a new row with count 1.
        RoomCount temp = findRoomByMacName(roomName, userName);
        if (temp != null)
        {
            temp.setCount(temp.getCount() + 1);
            update(temp);
        } else
        {
            RoomCount newRoom = new RoomCount();
            newRoom.setRoomName(roomName);
            // The userName argument is what goes into the mac column, matching the lookups that
            // filter mac by userName.
            newRoom.setMac(userName);
            newRoom.setAccount(BaseApplication.getInstance().getUserAccount());
            newRoom.setCount(1);
            try
            {
                dao.create(newRoom);
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    public List<RoomCount> getListByMac(String userName)
    {

        List<RoomCount> list = null;

        QueryBuilder<RoomCount, Integer> alarmBuilder = dao.queryBuilder();

        try
        {
            alarmBuilder.where().eq("mac", userName).and().eq("account", BaseApplication.getInstance().getUserAccount());
            // false sorts descending, so rooms with counts 5, 2 and 9 come back as 9, 5, 2. The
            // result is null on SQL error.
            alarmBuilder.orderBy("count", false);
            list = alarmBuilder.query();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    private void update(RoomCount rc)
    {
        UpdateBuilder<RoomCount, Integer> uBuilder = dao.updateBuilder();

        try
        {
            // Only count is written, on the row found by mac, room name and current account rather
            // than by id.
            uBuilder.where().eq("mac", rc.getMac()).and().eq("roomName", rc.getRoomName()).and().eq("account", BaseApplication.getInstance().getUserAccount());
            uBuilder.updateColumnValue("count", rc.getCount()); //更新哪个列，更新为啥
            uBuilder.update(); //执行更新
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public RoomCount findRoomByMacName(String roomName, String userName)
    {
        RoomCount list = null;
        QueryBuilder<RoomCount, Integer> qBuilder = dao.queryBuilder();
        try
        {
            qBuilder.where().eq("mac", userName).and().eq("roomName", roomName).and().eq("account", BaseApplication.getInstance().getUserAccount());
            // Returns the first match, or null when no row matches. The arguments come room first
            // and user second, the reverse of the where order.
            list = qBuilder.queryForFirst();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public int deleteAccountData()
    {
        DeleteBuilder<RoomCount, Integer> dBuilder = dao.deleteBuilder();
        int ret = 0;
        try
        {
            // Deletes every room counter of the current account across all macs and returns the
            // number of rows removed.
            dBuilder.where().eq("account", BaseApplication.getInstance().getUserAccount());
            ret = dBuilder.delete();

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public int deleteAccountData(String mac)
    {
        DeleteBuilder<RoomCount, Integer> dBuilder = dao.deleteBuilder();
        int ret = 0;
        try
        {
            // Deletes only the current account's counters for one mac; other accounts' rows for
            // that mac remain.
            dBuilder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount());

            ret = dBuilder.delete();

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public void modifyRoomName(String mac, String oldRoomName, String newRoomName)
    {
        UpdateBuilder<RoomCount, Integer> updateBuilder = dao.updateBuilder();
        try
        {
            updateBuilder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("roomName", oldRoomName);
            // Only roomName changes, so the renamed room keeps its count.
            updateBuilder.updateColumnValue("roomName", newRoomName); //更新哪个列，更新为啥
            updateBuilder.update(); //执行更新
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public int deleteRoomCountData(String mac, String roomName)
    {
        DeleteBuilder<RoomCount, Integer> dBuilder = dao.deleteBuilder();
        int ret = 0;
        try
        {
            dBuilder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("roomName", roomName);
            // Number of rows removed; 0 when none matched or on SQL error.
            ret = dBuilder.delete();

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return ret;
    }
}
