package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A family member invited from this device, with the invite's state name. */
@DatabaseTable(tableName = "InviteFamilyMembersBean")
public class InviteFamilyMembersBean {
    @DatabaseField(id = true)
    public String accountName;
    @DatabaseField
    public String userState;
}
