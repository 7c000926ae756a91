package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.bean.shineiji.MessageBean;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * The community's messages (notices, announcements, repairs, complaints, news), by their
 * messagetype.
 */
public class MessageBeanDao
{
    private Dao<MessageBean, Integer> dao;

    public MessageBeanDao(Context context)
    {
        try
        {
            dao = DatabaseHelper.getHelper(context).getDao(MessageBean.class);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void addMsg(MessageBean bean)
    {
        try
        {
            dao.create(bean);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The newest message of a type (latest createtime, then the last stored), or null.
     */
    public MessageBean queryFirst(String type)
    {
        try
        {
            return dao.queryBuilder().orderBy("createtime", false).orderBy("id", false)
                    .where().eq("messagetype", type).queryForFirst();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
