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


	/**
	 * Packaged content (books, H5 and Flash packages) downloads as a zip to unpack; anything else
	 * is kept as one file.
	 */
	public static TaskFileType getTaskFileType(com.qualatec.ybb.thrift.common.ContentMimeType type) {
		if (type == null) return _UNKNOW;
		switch (type) {
			case BabyStory:
			case HtmlPackage:
			case H5:
			case Flash:
				return FILE_ZIP;
			default:
				return FILE_FILE;
		}
	}
}
