/*
 * Table of class group message ids; MsgId is its only column and its primary key.
 */
package com.qualatec.iyaya.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="ClassGroupMsgBean")
public class ClassGroupMsgBean {

    @DatabaseField(id=true)
    public int MsgId;
}
