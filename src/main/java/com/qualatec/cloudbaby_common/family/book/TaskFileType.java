package com.qualatec.cloudbaby_common.family.book;

/**
 * 文件格式
 */
public enum TaskFileType {
	// 压缩文件
	FILE_ZIP(0),
	// 文件,命名成原来的格式名字
	FILE_FILE(1),
	// 未知
	_UNKNOW(-1);

	private final int value;

	private TaskFileType(int value) {
		this.value = value;
	}

	/**
	 * Any value not listed maps to _UNKNOW, which is also the default file type.
	 */
	public static TaskFileType valueOf(int value) {
		for (TaskFileType _typeType : TaskFileType.values()) {
			if (_typeType.value == value) {
				return _typeType;
			}
		}
		return _UNKNOW;
	}

	public int getValue() {
		return value;
	}

}
