/*
 * Owns the app's OrmLite SQLite database through one shared helper obtained from getHelper. On the
 * first open it creates all thirteen bean tables. When the stored schema version is lower than
 * DBVERSION, onUpgrade either runs the branch for that exact old/new version pair, which adds some
 * tables or drops and recreates them, or it drops every table and rebuilds through onCreate.
 * Data-access classes call getHelper and then getDao, which hands out one cached DAO per entity
 * simple name for the life of the helper. Errors during creation and upgrade are printed and not
 * rethrown.
 */
package at.smarthome.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import at.smarthome.base.bean.DeviceCount;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredCode;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.LockMappingBean;
import at.smarthome.base.bean.RoomCount;
import at.smarthome.base.bean.SceneCount;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.bean.ipcam.HttpString;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.bean.shineiji.CallBean;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.bean.shineiji.MonitorBean;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    /**
     * Despite the name, this is the database file name passed to the SQLiteOpenHelper constructor,
     * not a table name; changing it makes the app open a separate, empty database file.
     */
    private final static String TABLE_NAME = "sqlite-db.db";
    /**
     * Raising this makes the platform call onUpgrade on the next open, with the stored version as
     * oldVersion and this value as newVersion. A new table must also be added to onCreate and to
     * the drop list in onUpgrade's last branch.
     */
    private static final int DBVERSION = 29;
    private static DatabaseHelper instance;

    /**
     * Cache of DAOs keyed by entity simple class name. getDao fills it lazily and guards it with
     * that method's lock.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    /**
     * Private, so the only way to get a helper is getHelper, which keeps a single shared instance.
     */
    private DatabaseHelper(Context context)
    {
        super(context, TABLE_NAME, null, DBVERSION);
    }

    /**
     * Runs when the database file has no schema yet, and again from onUpgrade's full-rebuild
     * branch. The catch surrounds the whole list, so if one createTable throws, every table after
     * it is left uncreated and the error is only printed.
     */
    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTable(connectionSource, AlaramBean.class);

            TableUtils.createTable(connectionSource, HttpString.class);

            TableUtils.createTable(connectionSource, CallBean.class);

            TableUtils.createTable(connectionSource, MessageBean.class);

            TableUtils.createTable(connectionSource, FriendInfo.class);

            TableUtils.createTable(connectionSource, SceneCount.class);
            TableUtils.createTable(connectionSource, DeviceCount.class);

            TableUtils.createTable(connectionSource, MonitorBean.class);

            TableUtils.createTable(connectionSource,
                    IpcamAlarmBean.class);

            TableUtils.createTable(connectionSource,
                    LockMappingBean.class);

            TableUtils.createTable(connectionSource,
                    InfraredDevice.class);
            TableUtils.createTable(connectionSource,
                    InfraredCode.class);

            TableUtils.createTable(connectionSource,
                    RoomCount.class);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The platform passes the stored version and DBVERSION. With DBVERSION at 29, newVersion is 29
     * on a normal open, so the only pair branches that can match are 28→29 and 27→29. A database
     * stored at any other older version, say 24, reaches the final branch and every table is
     * emptied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion,
                          int newVersion)
    {
        try
        {
            // Branches compare exact version pairs in order and the first match wins. The drops
            // pass ignoreErrors true, so a table that is missing does not abort the step.
            if (oldVersion <= 18 && newVersion == 19)
            {
                TableUtils.createTable(connectionSource, SceneCount.class);
                TableUtils.createTable(connectionSource, DeviceCount.class);
            } else if (oldVersion == 17 && newVersion == 18)
            {
                TableUtils.createTable(connectionSource, SceneCount.class);

            } else if (oldVersion == 19 && newVersion == 20)
            {
                TableUtils.createTable(connectionSource, MonitorBean.class);
            } else if (oldVersion == 20 && newVersion == 21)
            {
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 21 && newVersion == 22)
            {
                // Drop then create discards every stored alarm row; the new table is built from
                // the current IpcamAlarmBean fields.
                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);

            } else if (oldVersion == 22 && newVersion == 23)
            {
                TableUtils.dropTable(connectionSource, LockMappingBean.class, true);
                TableUtils.createTable(connectionSource,
                        LockMappingBean.class);
            } else if (oldVersion == 23 && newVersion == 24)
            {
                TableUtils.dropTable(connectionSource,
                        InfraredDevice.class, true);
                TableUtils.createTable(connectionSource,
                        InfraredDevice.class);


                TableUtils.dropTable(connectionSource,
                        InfraredCode.class, true);
                TableUtils.createTable(connectionSource,
                        InfraredCode.class);
            } else if (oldVersion == 24 && newVersion == 25)
            {

                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 25 && newVersion == 26)
            {

                TableUtils.dropTable(connectionSource, DeviceCount.class, true);
                TableUtils.createTable(connectionSource, DeviceCount.class);

                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);

                // RoomCount is only created here, not dropped first, because it first appears at
                // this version. OrmLite's createTable throws if the table already exists.
                TableUtils.createTable(connectionSource,
                        RoomCount.class);
            } else if (oldVersion == 26 && newVersion == 27)
            {

                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 25 && newVersion == 27)
            {
                // 25→27 repeats the 25→26 steps and then the 26→27 step. The platform calls
                // onUpgrade once for the whole jump, not once per version.
                TableUtils.dropTable(connectionSource, DeviceCount.class, true);
                TableUtils.createTable(connectionSource, DeviceCount.class);

                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.createTable(connectionSource, SceneCount.class);

                TableUtils.createTable(connectionSource,
                        RoomCount.class);


                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);
                TableUtils.createTable(connectionSource, IpcamAlarmBean.class);
            } else if (oldVersion == 27 && newVersion == 28)
            {
                TableUtils.dropTable(connectionSource,
                        FriendInfo.class, true);
                TableUtils.createTable(connectionSource, FriendInfo.class);
            } else if (oldVersion == 28 && newVersion == 29)
            {
                TableUtils.dropTable(connectionSource,
                        FriendInfo.class, true);
                TableUtils.createTable(connectionSource, FriendInfo.class);
            } else if (oldVersion == 27 && newVersion == 29)
            {
                // 27→29 needs only one FriendInfo rebuild, which covers both the 27→28 and 28→29
                // steps.
                TableUtils.dropTable(connectionSource,
                        FriendInfo.class, true);
                TableUtils.createTable(connectionSource, FriendInfo.class);
            } else
            {
                // Full rebuild: every table that onCreate creates is dropped first, ignoring
                // errors for tables that never existed, and then onCreate recreates them all
                // empty.
                TableUtils.dropTable(connectionSource, AlaramBean.class, true);

                TableUtils.dropTable(connectionSource, HttpString.class, true);

                TableUtils.dropTable(connectionSource, CallBean.class, true);

                TableUtils.dropTable(connectionSource, MessageBean.class, true);

                TableUtils.dropTable(connectionSource, FriendInfo.class, true);

                // 全部重建前也要删除计数表，否则onCreate会在已存在的表上中断
                TableUtils.dropTable(connectionSource, SceneCount.class, true);
                TableUtils.dropTable(connectionSource, DeviceCount.class, true);

                TableUtils.dropTable(connectionSource, MonitorBean.class, true);

                TableUtils.dropTable(connectionSource, IpcamAlarmBean.class, true);

                TableUtils.dropTable(connectionSource,
                        LockMappingBean.class, true);

                TableUtils.dropTable(connectionSource,
                        InfraredDevice.class, true);
                TableUtils.dropTable(connectionSource,
                        InfraredCode.class, true);

                TableUtils.dropTable(connectionSource,
                        RoomCount.class, true);

                // Called last, so each createTable in onCreate finds its table already gone.
                onCreate(database, connectionSource);
            }

        } catch (Exception e)
        {
            // A failure is only printed, and the method returns normally. The platform then
            // records DBVERSION as the stored version even if some tables were not rebuilt.
            e.printStackTrace();
        }

    }

    /**
     * The method is already synchronized on the class, so the inner check and block hold the same
     * lock. Only the first caller's context is used, and it is swapped for the application context
     * so no Activity is held by the shared instance. A null context throws here.
     */
    public static synchronized DatabaseHelper getHelper(Context context)
    {
        context = context.getApplicationContext();
        if (instance == null)
        {
            synchronized (DatabaseHelper.class)
            {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }

        return instance;
    }

    /**
     * Returns the cached DAO for the class's simple name and creates it through OrmLite on first
     * request. Two entity classes with the same simple name in different packages would get the
     * same cached entry, so entity simple names must stay distinct.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException
    {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className))
        {
            dao = daos.get(className);
        }
        if (dao == null)
        {
            // Reached on a cache miss or when null is stored under the key; the new DAO is stored
            // for later calls.
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * 释放资源
     */
    @Override
    public void close()
    {
        super.close();

        for (String key : daos.keySet())
        {
            Dao dao = daos.get(key);
        }
    }
}
