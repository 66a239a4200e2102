/*
 * A stored school feed whose whole server object sits in a serialized column under a generated id;
 * getFeedBean narrows the base class's Object result to BusinessFeed.
 */
package com.qualatec.cloudbaby_common.data.bean.feed;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.BusinessFeed;

/** A school notice shown among the class feeds. */
@DatabaseTable(tableName = "BusinessFeedBean")
public class BusinessFeedBean extends BasicFeedBean {
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(columnName = "businessFeed", dataType = DataType.SERIALIZABLE)
    public BusinessFeed businessFeed;

    @Override
    public BusinessFeed getFeedBean() {
        return businessFeed;
    }
}
