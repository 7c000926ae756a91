/*
 * Reads and writes FriendInfo rows for the logged-in account. Every query, update and delete
 * filters my_account on BaseApplication's current user account, and the add methods stamp that
 * account onto beans before saving. getFriendBeanDao lazily makes a shared instance whose DAO
 * comes from the shared DatabaseHelper. addAllOrUpdate reconciles the table with a remotely
 * fetched list by reusing update and delete, and updateState and both delete methods also patch
 * the device list held by BaseApplication. SQL failures are printed and turn into null, 0 or no
 * change.
 */
package at.smarthome.base.db;

import android.content.Context;
import android.text.TextUtils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.utils.logger.Logger;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 好友（设备）表操作
 */
public class FriendBeanDao
{

    /**
     * 上下文
     */
    private Context context;

    /**
     * SQLiteOpenHelper帮助实例
     */
    private DatabaseHelper helper;

    /**
     * 操作对象
     */
    private Dao<FriendInfo, Integer> alarmDaoOpe;

    /**
     * Created on the first getFriendBeanDao call. The public constructor can still make other
     * instances, and those get the same cached DAO from the shared helper.
     */
    static FriendBeanDao mFriendBeanDao;

    public static synchronized FriendBeanDao getFriendBeanDao()
    {
        if (mFriendBeanDao == null)
        {
            mFriendBeanDao = new FriendBeanDao(BaseApplication.getInstance());

        }
        return mFriendBeanDao;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public FriendBeanDao(Context context)
    {
        this.context = context;
        try
        {
            helper = DatabaseHelper.getHelper(context);
            // If this throws, alarmDaoOpe stays null and every later call on this object fails
            // with a NullPointerException.
            alarmDaoOpe = helper.getDao(FriendInfo.class);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 添加或更新当前账号下的好友
     *
     * @param f：要添加的好友
     */
    public void add(FriendInfo f)
    {
        try
        {
            // The current account is written onto the caller's bean, so a new row is owned by this
            // user; the lookup and update below also use that account.
            f.my_account = BaseApplication.getInstance().getUserAccount();
            List<FriendInfo> list = getById(f.getFriend());
            // Any existing row for this friend under the account leads to update. update changes
            // only the name, the type and a non-empty password, never other columns.
            if (list != null && list.size() > 0)
            {
                update(f);
            } else
            {
                alarmDaoOpe.create(f);
            }
        } catch (SQLException e)
        {
            Logger.e(e, "保存设备数据出问题");
            e.printStackTrace();
        }
    }

    /**
     * 用远程列表同步本地好友表，返回本地多出且状态为1的zigbee协调器
     *
     * @param info
     */
    public List<FriendInfo> addAllOrUpdate(List<FriendInfo> info)
    {
        List<FriendInfo> newList = null;
        // A null input list returns null without touching the table.
        if (info == null)
        {
            return newList;
        }
        try
        {
            for (int i = 0; i < info.size(); i++)
            {//给该好友信息表指定拥有者账号
                // Stamps the owner account onto each incoming bean before it is saved.
                info.get(i).my_account = BaseApplication.getInstance().getUserAccount();
            }

            // Snapshot of the local rows, taken before any writes. contains and removeAll below
            // rely on FriendInfo.equals to pair local and remote beans.
            List<FriendInfo> listNative = getAll();//本地表获取的数据
            //远程获取的新数据，新的替换旧数据
            for (FriendInfo f : info)
            {
                if (listNative == null || !listNative.contains(f))
                {
                    // createOrUpdate updates by id when a row with that id exists and otherwise
                    // inserts.
                    alarmDaoOpe.createOrUpdate(f);
                } else
                {
                    update(f);
                }
            }

            //此时可以判断出来，哪个数据应该被删除了
            if (listNative != null)
            {//说明有的设备被用户删除了
                newList = new ArrayList<>();
                // After every remote bean is removed, what remains are local rows the remote list
                // no longer has. listNative is this call's own query result, so changing it
                // affects nothing else.
                listNative.removeAll(info);
                //要删除的好友
                if (listNative.size() > 0)
                {
                    for (FriendInfo f : listNative)
                    {

                        // Tracing the branches: a zigbee coordinator in state 1 is kept and
                        // returned. A coordinator in state 0 fails the second test, but its type
                        // is not xiongzhou_camera, so the third branch deletes it. A
                        // xiongzhou_camera row is kept but not returned. Every other row is
                        // deleted.
                        if (isZB(f) && f.getFriendState() == 1)
                        {//状态为1的zigbee协调器保留并返回
                            newList.add(f);
                        } else if (isZB(f) && f.getFriendState() != 0)
                        {//其他非0状态的zigbee协调器删除
                            delete(f);
                        } else if (!"xiongzhou_camera".equalsIgnoreCase(f.getType()))
                        {

                            delete(f);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            Logger.e(e, " 添加全部friend ");
            e.printStackTrace();
            // Any exception, including one from the deletes, returns null, the same result as a
            // null input; writes made before the failure remain.
            return null;
        }
        // Null when getAll failed; otherwise a possibly empty list of the coordinators that were
        // kept.
        return newList;
    }

    /**
     * 更新好友信息
     *
     * @param f
     */
    public void update(FriendInfo f)
    {
        UpdateBuilder<FriendInfo, Integer> uBuilder = alarmDaoOpe.updateBuilder();
        try
        {
            // Rows are matched by friend and the current account, not by id or f.my_account, so
            // every matching row gets the same new values.
            uBuilder.where().eq("friend", f.getFriend()).and().eq("my_account", BaseApplication.getInstance().getUserAccount());
            uBuilder.updateColumnValue("friend_name", f.getName()); //更新哪个列，更新为啥
            uBuilder.updateColumnValue("type", f.getType());

            // A null or empty password leaves the stored password unchanged.
            if (!TextUtils.isEmpty(f.password))
            {
                uBuilder.updateColumnValue("password", f.password);
            }

            uBuilder.update(); //执行更新
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前账号下所有好友
     **/
    public List<FriendInfo> getAll()
    {
        List<FriendInfo> list = null;
        try
        {
            // Null only when the query throws; when no rows match, the list is empty.
            list = alarmDaoOpe.queryForEq("my_account", BaseApplication.getInstance().getUserAccount());
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 根据好友账号查找当前账号下的记录
     *
     * @param friend
     */
    public List<FriendInfo> getById(String friend)
    {
        List<FriendInfo> f = null;
        try
        {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("friend", friend);
            values.put("my_account", BaseApplication.getInstance().getUserAccount());
            // Returns a list because nothing here stops several rows from sharing friend and
            // account; add treats any non-empty result as already present.
            f = alarmDaoOpe.queryForFieldValues(values);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return f;
    }

    public int updateState(String username, int friendState)
    {
        int re = 0;
        try
        {
            UpdateBuilder<FriendInfo, Integer> deleteBuilder = alarmDaoOpe.updateBuilder();
            deleteBuilder.where().eq("friend", username).and().eq("my_account", BaseApplication.getInstance().getUserAccount());

            // Only the first in-memory entry with this friend is changed, and it is changed before
            // the database update, even if that update then fails.
            List<FriendInfo> temlist = BaseApplication.getInstance().getDevicesFriend();
            for (FriendInfo b : temlist)
            {
                if (b.friend.equals(username))
                {
                    b.setFriendState(friendState);
                    break;
                }
            }

            deleteBuilder.updateColumnValue("friendState", friendState);
            // Number of rows changed; 0 when none matched or on SQL error.
            re = deleteBuilder.update();

            return re;
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 删除指定账号的好友
     *
     * @param username
     */
    public int delete(String username)
    {
        int re = 0;
        try
        {
            DeleteBuilder<FriendInfo, Integer> deleteBuilder = alarmDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("friend", username).and().eq("my_account", BaseApplication.getInstance().getUserAccount());

            // Removes the first matching entry from the shared device list. The break right after
            // remove ends the for-each before it steps over the changed list.
            List<FriendInfo> temlist = BaseApplication.getInstance().getDevicesFriend();
            for (FriendInfo b : temlist)
            {
                if (b.friend.equals(username))
                {
                    BaseApplication.getInstance().getDevicesFriend().remove(b);
                    break;
                }
            }

            // Number of rows deleted; 0 when none matched or on SQL error.
            re = deleteBuilder.delete();

            return re;
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 删除指定的好友
     *
     * @param fi
     */
    public int delete(FriendInfo fi)
    {
        int re = 0;
        try
        {
            // Only fi's friend value is used; the rest works as in delete(String).
            String username = fi.getFriend();
            DeleteBuilder<FriendInfo, Integer> deleteBuilder = alarmDaoOpe.deleteBuilder();
            deleteBuilder.where().eq("friend", username).and().eq("my_account", BaseApplication.getInstance().getUserAccount());

            List<FriendInfo> temlist = BaseApplication.getInstance().getDevicesFriend();
            for (FriendInfo b : temlist)
            {
                if (b.friend.equals(username))
                {
                    BaseApplication.getInstance().getDevicesFriend().remove(b);
                    break;
                }
            }

            re = deleteBuilder.delete();

            return re;
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return re;
    }

    /**
     * 获取当前账号下类型为gateway的设备
     **/
    public List<FriendInfo> getShiNeiJiDevices()
    {
        List<FriendInfo> list = null;
        QueryBuilder<FriendInfo, Integer> query = alarmDaoOpe.queryBuilder();
        try
        {
            // Only rows whose type is exactly gateway under the current account; null on SQL
            // error.
            query.where().eq("type", "gateway").and().eq("my_account", BaseApplication.getInstance().getUserAccount());
            list = query.query();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * 删除指定的好友记录
     *
     * @param f
     */
    public void delFriend(FriendInfo f)
    {
        try
        {
            f.my_account = BaseApplication.getInstance().getUserAccount();
            // Unlike the delete methods, this deletes the bean itself through the DAO and leaves
            // BaseApplication's device list alone.
            alarmDaoOpe.delete(f);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 清除当前账号下除xiongzhou_camera以外的好友数据
     */
    public void clearAll()
    {
        try
        {
            List<FriendInfo> mList = getAll();

            if (mList != null && mList.size() > 0)
            {
                for (Iterator<FriendInfo> iterator = mList.iterator(); iterator.hasNext(); )
                {
                    FriendInfo friendInfo = iterator.next();
                    // xiongzhou_camera rows are taken out of the list so they survive the delete;
                    // Iterator.remove keeps the iteration valid while filtering.
                    if (friendInfo != null && "xiongzhou_camera".equals(friendInfo.type))
                    {
                        iterator.remove();
                    }
                }
            }
            if (mList != null && mList.size() > 0)
            {
                // The remaining rows are removed in one batch delete; an empty list skips the
                // call.
                alarmDaoOpe.delete(mList);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public List<FriendInfo> getAllCommunity()
    {
        List<FriendInfo> list = null;
        QueryBuilder<FriendInfo, Integer> query = alarmDaoOpe.queryBuilder();
        try
        {
            // Same query as getShiNeiJiDevices, but for the type village.
            query.where().eq("type", "village").and().eq("my_account", BaseApplication.getInstance().getUserAccount());
            list = query.query();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 判断设备是否是zigbee协调器
     *
     * @return
     */
    public static boolean isZB(FriendInfo f)
    {
        // Two type spellings both count as a coordinator; a null bean or a null type gives false.
        return f != null && ("coordin_zigbee".equals(f.getType()) || "zigbee_coordin".equals(f.getType()));
    }
}
