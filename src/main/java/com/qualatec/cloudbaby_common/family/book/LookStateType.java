/*
 * Kinds of viewable items; each constant's name prefixes a LookState key.
 */
package com.qualatec.cloudbaby_common.family.book;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;

public enum LookStateType {
	UnitHandbook,// 单元手册
	ParentChildActivities//亲子作业
}
