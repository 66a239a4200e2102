/*
 * Holds one shared instance that reads and writes ORMLite tables from DatabaseHelper directly,
 * printing and swallowing each SQLException. Feeds are split by the isFake column: server feeds
 * are counted, paged and cleared, while fake rows survive clearing. Tiles are stored as PluginBean
 * rows and turned into PluginBaseBean for display. Count and content updates read a row, change it
 * and write it back through updateDB.
 */
package com.qualatec.cloudbaby_common.data;

import com.j256.ormlite.dao.Dao;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginBaseBean;
import com.qualatec.ybb.thrift.common.plugin.CountType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Cached lists of the current user's database: class feeds, tiles (plugins) and other tables. */
public class DataModel {
    private static final DataModel instance = new DataModel();

    public static DataModel getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    private <T> Dao<T, Object> dao(Class<T> clazz) throws SQLException {
        // Throws, so each caller catches the exception and picks its own fallback.
        return DatabaseHelper.getHelper().getDao(clazz);
    }

    /** Stores server feeds (fake rows stay). */
    public void updateFeeds(List<FeedBean> feeds) {
        updateDB(feeds, FeedBean.class);
    }

    /** Drops the stored server feeds, keeping the unsent fake ones. */
    public void clearFeeds() {
        try {
            Dao<FeedBean, Object> d = dao(FeedBean.class);
            // Deletes exactly the rows returned by the isFake=false query.
            d.delete(d.queryForEq("isFake", false));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getOldFeedsCount() {
        try {
            // Counts only server feeds, so the total matches what getOldFeeds can page through.
            return (int) dao(FeedBean.class).queryBuilder().where().eq("isFake", false).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** A page of stored server feeds, newest first. */
    public List<FeedBean> getOldFeeds(long start, long size) {
        try {
            // start is a row offset, not a page number: start 20 and size 10 give the 21st to 30th
            // newest server feeds.
            return dao(FeedBean.class).queryBuilder().orderBy("time", false).offset(start).limit(size)
                    .where().eq("isFake", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // Returns an empty list on failure, the same result as reading past the last feed.
            return new ArrayList<>();
        }
    }

    public <T> void updateDB(Collection<T> items, Class<T> clazz) {
        // A null collection is ignored. Each row is inserted or updated by its id, and a failure
        // stops the loop with earlier rows already written.
        if (items == null) return;
        try {
            Dao<T, Object> d = dao(clazz);
            for (T each : items) d.createOrUpdate(each);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearDB(Class<?> clazz) {
        try {
            dao(clazz).deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getDBCount(Class<?> clazz) {
        try {
            return (int) dao(clazz).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setPluginBeans(List<PluginBean> beans) {
        updateDB(beans, PluginBean.class);
    }

    public void deletePluginBeans() {
        clearDB(PluginBean.class);
    }

    public PluginBean getPluginBean(String pluginId) {
        try {
            return dao(PluginBean.class).queryForId(pluginId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Tiles in their order; rows that no tile type knows are left out. */
    public List<PluginBaseBean> getPluginBeans() {
        try {
            // Sorted by ascending sequenceNum, so the smallest number comes first.
            List<PluginBean> beans = dao(PluginBean.class).queryBuilder().orderBy("sequenceNum", true).query();
            List<PluginBaseBean> res = new ArrayList<>(beans.size());
            for (PluginBean b : beans) {
                PluginBaseBean p = PluginBaseBean.make(b);
                if (p != null) res.add(p);
            }
            return res;
        } catch (SQLException e) {
            e.printStackTrace();
            // Returns null on failure, unlike getOldFeeds, which returns an empty list.
            return null;
        }
    }

    /** Clears the unread count of a tile: a dot as PluginBean stores a count without value ("null"), a number as empty. */
    public void clearPluginCount(String pluginId) {
        PluginBean b = getPluginBean(pluginId);
        // An unknown tile id changes nothing.
        if (b != null) {
            b.countValue = b.countType == CountType.CountType_Dot.getValue() ? "null" : "";
            updateDB(java.util.Collections.singletonList(b), PluginBean.class);
        }
    }

    /** Sets a tile's preview line and its time. */
    public void updatePluginContent(String pluginId, String content, long time) {
        PluginBean b = getPluginBean(pluginId);
        // Uses the same read-modify-write as clearPluginCount; an unknown id is ignored.
        if (b != null) {
            b.content = content;
            b.time = time;
            updateDB(java.util.Collections.singletonList(b), PluginBean.class);
        }
    }
}
