/*
 * Maps the integer task-type codes stored with download items to enum constants and back.
 */
package com.qualatec.cloudbaby_common.family.book;

/**
 *         定好TDL的类型
 */
public enum TDLType {
	// 单元朗读
	TASK_READ(0),
	// 练习
	TASK_EXERCISE(1),
	// 单元资源
	TASK_UNITRES(2),
	// 绘本
	TASK_READBOOK(3),
	// 家长课程视频
	TASK_PARENTAL(4),
	// 未定
	TASK_FILE(-1);
	private int value = 0;

	private TDLType(int value) {
		this.value = value;
	}

	public static TDLType valueOf(int value) {
		TDLType[] fts = values();
		for (TDLType ft : fts) {
			if (ft.value == value) {
				return ft;
			}
		}
		// Any unmatched code, including unknown ones from stored rows, falls back to TASK_FILE.
		return TASK_FILE;
	}

	public int getValue() {
		return value;
	}

}
