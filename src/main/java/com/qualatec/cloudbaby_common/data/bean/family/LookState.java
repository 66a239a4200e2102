/*
 * Records in the ORMLite table lookbackups whether an item has been viewed, as STATE_UNLOOK or
 * STATE_LOOKED, under a key built from the item's type and id.
 */
package com.qualatec.cloudbaby_common.data.bean.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.cloudbaby_common.family.book.LookStateType;

@DatabaseTable(tableName = "lookbackups")
public class LookState {
	public static final int STATE_UNLOOK = 0;
	public static final int STATE_LOOKED = 1;

	@DatabaseField(id = true)
	private String objectId;
	@DatabaseField
	private int state = 0;

	public LookState() {

	}

	public LookState(int state, LookStateType type, String objId) {
		super();
		this.setState(state);
		this.setObjectId(type, objId);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(LookStateType type, String objId) {
		this.objectId = getObjectId(type, objId);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Joins the enum constant's name and the id, so UnitHandbook with 42 gives UnitHandbook_42.
	 * Renaming a constant changes the keys of rows already stored.
	 */
	public static String getObjectId(LookStateType type, String srcObjectId) {
		return type.name() + "_" + srcObjectId;
	}
}
