package com.qualatec.cloudbaby_p.ui.communicate.feed.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.feed.AmusementV2;

/**
 * A stored class activity, kept for showing the activity list offline.
 */
@DatabaseTable(tableName = "AmusementBean")
public class AmusementBean {
    @DatabaseField(id = true)
    public long amusementId;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public AmusementV2 amusement;

    public AmusementBean() {
    }

    public AmusementBean(long amusementId, AmusementV2 amusement) {
        this.amusementId = amusementId;
        this.amusement = amusement;
    }
}
