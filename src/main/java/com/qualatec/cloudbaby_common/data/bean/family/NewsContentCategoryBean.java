/*
 * Caches news categories keyed by category id, with the recommend flag copied into a column of its
 * own. RspToBean turns server categories into beans, saveToDB replaces the whole table with them,
 * and queryAll and queryForRecommend read them back.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.ybb.thrift.base.content.ContentCategory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** A cached parenting news category. */
@DatabaseTable(tableName = "NewsContentCategoryBean")
public class NewsContentCategoryBean {
    @DatabaseField(columnName = "categoryId", id = true)
    public long categoryId;
    @DatabaseField(columnName = "isRecom")
    public boolean isRecom;
    @DatabaseField(columnName = "contentCategory", dataType = DataType.SERIALIZABLE)
    public ContentCategory contentCategory;

    public static NewsContentCategoryBean RspToBean(ContentCategory c) {
        NewsContentCategoryBean b = new NewsContentCategoryBean();
        b.categoryId = c.getCategoryId();
        // Copied out of the serialized object because queryForRecommend filters on this column.
        b.isRecom = c.isIsRecom();
        b.contentCategory = c;
        return b;
    }

    public static List<NewsContentCategoryBean> RspToBean(List<ContentCategory> list) {
        List<NewsContentCategoryBean> r = new ArrayList<>();
        if (list != null) for (ContentCategory c : list) r.add(RspToBean(c));
        return r;
    }

    /** Replaces the stored categories. */
    public static void saveToDB(List<NewsContentCategoryBean> beans) {
        try {
            // Deletes every stored row first, so categories missing from the new list disappear;
            // an SQLException stops the remaining writes, which leaves only the rows saved before
            // it.
            DatabaseHelper.getHelper().getDao(NewsContentCategoryBean.class).deleteBuilder().delete();
            for (NewsContentCategoryBean b : beans) DatabaseHelper.getHelper().getDao(NewsContentCategoryBean.class).createOrUpdate(b);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<NewsContentCategoryBean> queryAll() {
        try {
            // Returns null rather than an empty list when the query fails, so callers must check
            // for null.
            return DatabaseHelper.getHelper().getDao(NewsContentCategoryBean.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<NewsContentCategoryBean> queryForRecommend() {
        try {
            // Matches only rows whose isRecom column is true.
            return DatabaseHelper.getHelper().getDao(NewsContentCategoryBean.class).queryForEq("isRecom", true);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
