/*
 * Caches titled groups of content details. RspToBean turns server groups into rows whose detail
 * list is stored in a single serialized column.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.content.ContentDetail;
import com.qualatec.ybb.thrift.family.ParentingInfo.ContentGroup;

import java.util.ArrayList;
import java.util.List;

/** A cached group of recommended articles with its title. */
@DatabaseTable(tableName = "ContentGroupBean")
public class ContentGroupBean {
    /**
     * Assigned by the database when a row is inserted; RspToBean leaves it at 0.
     */
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "contentDetails", dataType = DataType.SERIALIZABLE)
    public ArrayList<ContentDetail> contentDetails;

    public String getTitle() {
        return title;
    }

    public ArrayList<ContentDetail> getContentDetailArrayList() {
        return contentDetails;
    }

    public static List<ContentGroupBean> RspToBean(List<ContentGroup> groups) {
        List<ContentGroupBean> r = new ArrayList<>();
        // A null group list gives an empty result.
        if (groups != null) for (ContentGroup g : groups) {
            ContentGroupBean b = new ContentGroupBean();
            b.title = g.getTitle();
            // A null detail list becomes an empty list, so converted groups never return null from
            // getContentDetailArrayList; other lists are copied into a new ArrayList, the type the
            // serialized column holds.
            b.contentDetails = g.getContentDetails() == null ? new ArrayList<ContentDetail>() : new ArrayList<>(g.getContentDetails());
            r.add(b);
        }
        return r;
    }
}
