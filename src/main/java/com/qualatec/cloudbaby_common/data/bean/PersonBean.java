/*
 * Describes one person row. userId is the primary key, and PersonDao uses its decimal string as
 * its cache key. groupName is the column PersonDao groups and filters on. The image list, gender
 * and role are stored through Java serialization rather than as plain columns.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.base.account.Gender;
import com.qualatec.ybb.thrift.base.account.Role;

import java.util.ArrayList;

@DatabaseTable(tableName="PersonBean")
public class PersonBean {

	@DatabaseField(columnName = "userId", id = true)
	public long userId;
	@DatabaseField(columnName = "name")
	public String name;
	@DatabaseField(columnName = "tel")
	public String tel;
	@DatabaseField(columnName = "avatarUrl")
	public String avatarUrl;
	@DatabaseField(columnName = "groupName")
	public String groupName;
	@DatabaseField(columnName = "imageList", dataType = DataType.SERIALIZABLE)
	public ArrayList<String> imageList;
	@DatabaseField(columnName = "gender", dataType = DataType.SERIALIZABLE)
	public Gender gender;
	@DatabaseField(columnName = "role", dataType = DataType.SERIALIZABLE)
	public Role role;
	@DatabaseField(columnName = "createTime")
    public long createTime;
	@DatabaseField(columnName = "note")
    public String note;
	
}
