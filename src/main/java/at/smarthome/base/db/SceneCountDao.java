/*
 * Keeps a per-account usage counter for each scene name on each device mac, stored through an
 * ORMLite Dao over the SceneCount table. Every query, update and delete adds an account filter
 * taken from BaseApplication's current user account, so callers only see and change the signed-in
 * user's rows. addOrUpdateCount looks up the matching row through findSceneByMacName, then either
 * raises its count via update or inserts a new row with count 1. getListByMac returns the rows
 * most-used first. SQLExceptions are printed and never rethrown, so failures show up as null
 * lists, null finds or zero counts.
 */
package at.smarthome.base.db;

import android.content.Context;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneCount;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class SceneCountDao {
    /**
     * Keyed by an Integer id, but every method here selects rows by the mac, sceneName and account
     * columns instead of by id.
     */
    private Dao<SceneCount, Integer> dao;
    private DatabaseHelper helper;

    /**
     * Gets the shared DatabaseHelper for the context and then the SceneCount Dao from it; on
     * SQLException the trace is printed and dao stays null.
     */
    public SceneCountDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(SceneCount.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one use of the scene on the given mac. For example, a row with count 3 becomes 4,
     * and with no matching row a new one is created with count 1.
     */
    public void addOrUpdateCount(Scene scene, String mac) {
        SceneCount temp = findSceneByMacName(scene, mac);
        if (temp != null) {
            temp.setCount(temp.getCount() + 1);
            update(temp);
        } else {
            // No row exists yet for this name, mac and account, so one is built and stamped with
            // the current account so that later account-filtered lookups find it.
            temp = new SceneCount(scene.getName(), mac);
            temp.setAccount(BaseApplication.getInstance().getUserAccount());//设置用户信息
            temp.setCount(1);
            try {
                dao.create(temp);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public List<SceneCount> getListByMac(String mac) {
        QueryBuilder<SceneCount, Integer> builder = dao.queryBuilder();
        List<SceneCount> list = null;
        try {
            builder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount());
            // false means descending order, so the most-used scene comes first, e.g. counts 7, 3,
            // 1.
            builder.orderBy("count", false);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null when the query failed, and an empty list when no row matches.
        return list;
    }

    /**
     * Writes only the count column, to every row matching the record's mac and sceneName plus the
     * current account; the id of sc is not used.
     */
    private void update(SceneCount sc) {
        UpdateBuilder<SceneCount, Integer> builder = dao.updateBuilder();
        try {
            builder.where().eq("mac", sc.getMac()).and().eq("sceneName", sc.getSceneName())
                    .and().eq("account", BaseApplication.getInstance().getUserAccount());
            builder.updateColumnValue("count", sc.getCount());
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public SceneCount findSceneByMacName(Scene sc, String mac) {
        QueryBuilder<SceneCount, Integer> builder = dao.queryBuilder();
        SceneCount sceneCount = null;
        try {
            builder.where().eq("mac", mac).and().eq("sceneName", sc.getName()).and().
                    eq("account", BaseApplication.getInstance().getUserAccount());
            // queryForFirst returns the first matching row, or null when there is none, and
            // addOrUpdateCount treats null as a new scene.
            sceneCount = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sceneCount;
    }

    /**
     * Removes every row of the current account across all macs and returns how many were deleted,
     * or 0 on failure.
     */
    public int deleteAccountData() {
        DeleteBuilder<SceneCount, Integer> deleteBuilder = dao.deleteBuilder();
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
     * Same as the no-argument overload, but limited to one mac.
     */
    public int deleteAccountData(String mac) {
        DeleteBuilder<SceneCount, Integer> deleteBuilder = dao.deleteBuilder();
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
     * 同步修改
     * @param mac
     * @param oldSceneName
     * @param newSceneName
     */
    public void  modifySceneName(String mac,String oldSceneName,String newSceneName){
        // Renames sceneName in the current account's rows for this mac so the counter keeps
        // following a renamed scene; nothing changes if no row holds oldSceneName.
        UpdateBuilder<SceneCount,Integer> updateBuilder=dao.updateBuilder();
        try {
            updateBuilder.where().eq("mac",mac).and().eq("account",BaseApplication.getInstance().getUserAccount()).and().eq("sceneName",oldSceneName);
            updateBuilder.updateColumnValue("sceneName",newSceneName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes one scene's counter on one mac for the current account and returns the number of
     * rows removed, or 0 if none matched or the delete failed.
     */
    public int deleteSceneCountData(String mac,String senceName) {
        DeleteBuilder<SceneCount, Integer> deleteBuilder = dao.deleteBuilder();
        int count = 0;
        try {
            deleteBuilder.where().eq("mac", mac).and().eq("account", BaseApplication.getInstance().getUserAccount()).and().eq("sceneName",senceName);
            count = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }
}
