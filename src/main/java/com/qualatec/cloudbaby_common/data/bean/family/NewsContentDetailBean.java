/*
 * Caches content details as rows tagged with a resource type, a category name and a list flag.
 * Every conversion goes through the three-argument RspToBean. The single-item form wraps one
 * detail in a list and takes the only result, and the two-argument form uses flag 0.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.content.ContentDetail;
import com.qualatec.ybb.thrift.base.content.ResourceType;

import java.util.ArrayList;
import java.util.List;

/** A cached parenting article; flagNewHost tells the newest (0) and hottest (1) lists apart. */
@DatabaseTable(tableName = "NewsContentDetailBean")
public class NewsContentDetailBean {
    /**
     * Generated on insert; no column is unique on resourceId, so one resource can appear in
     * several rows, for example once per flag.
     */
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(columnName = "resourceId")
    public long resourceId;
    @DatabaseField(columnName = "resourceType")
    public ResourceType resourceType;
    /**
     * Holds the detail's category name, not a numeric id.
     */
    @DatabaseField(columnName = "categoryId")
    public String categoryId;
    @DatabaseField(columnName = "flagNewHost")
    public int flagNewHost;
    @DatabaseField(columnName = "contentDetail", dataType = DataType.SERIALIZABLE)
    public ContentDetail contentDetail;

    public ContentDetail getContentDetail() {
        return contentDetail;
    }

    public long getResourceId() {
        return resourceId;
    }

    public static NewsContentDetailBean RspToBean(ContentDetail d, ResourceType type, int flagNewHost) {
        // A null detail gives null instead of a row.
        if (d == null) return null;
        return RspToBean(java.util.Collections.singletonList(d), type, flagNewHost).get(0);
    }

    public static List<NewsContentDetailBean> RspToBean(List<ContentDetail> list, ResourceType type) {
        return RspToBean(list, type, 0);
    }

    public static List<NewsContentDetailBean> RspToBean(List<ContentDetail> list, ResourceType type, int flagNewHost) {
        List<NewsContentDetailBean> r = new ArrayList<>();
        // A null list gives an empty result.
        if (list != null) for (ContentDetail d : list) {
            NewsContentDetailBean b = new NewsContentDetailBean();
            b.resourceId = d.getResourceId();
            b.resourceType = type;
            b.categoryId = d.getCategoryName();
            b.flagNewHost = flagNewHost;
            b.contentDetail = d;
            r.add(b);
        }
        return r;
    }
}
