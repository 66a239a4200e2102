package com.qualatec.cloudbaby_common.family.book;

import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.ybb.thrift.common.course.Exercise;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.common.course.UnitRes;
import com.qualatec.ybb.thrift.common.read.ReadBook;

public class TDL_ID_Util {

	/**
	 * 把 bookId资源id结合成程序中唯一识别id
	 * 
	 * @param id
	 * @param _TDLType
	 * @return
	 */
	public static String encodeId(String id, TDLType _TDLType) {
		// Only these three types get a prefix. TASK_READBOOK and TASK_FILE return the id unchanged,
		// e.g. "42" with TASK_EXERCISE gives "te_42".
		switch (_TDLType) {
		case TASK_EXERCISE:
			id = "te_" + id;
			break;
		case TASK_UNITRES:
			id = "tc_" + id;
			break;
		case TASK_READ:
			id = "tr_" + id;
			break;
		}
		return id;
	}

	/**
	 * 获取对象的唯一ID
	 * 
	 * @param resObj
	 * @return
	 */
	public static String getEncodeId(Object resObj) {
		String id = "";
		if (resObj instanceof Exercise) {
			id = encodeId(((Exercise) resObj).getExerciseId() + "", TDLType.TASK_EXERCISE);
		} else if (resObj instanceof ReadBook) {
			id = encodeId(((ReadBook) resObj).getBookId() + "", TDLType.TASK_READBOOK);
		} else if (resObj instanceof UnitRes) {
			id = encodeId(((UnitRes) resObj).getResId() + "", TDLType.TASK_UNITRES);
		} else if (resObj instanceof TBookDecorate) {
			id = encodeId(((TBookDecorate) resObj).getId() + "", ((TBookDecorate) resObj).getTaskType());
		} else if (resObj instanceof Read) {
			id = encodeId(((Read) resObj).getBookId() + "", TDLType.TASK_READ);
		} else {
			// A null resObj matches no branch and throws NullPointerException from getClass(). Any
			// other type throws this Error.
			throw new UnsupportedClassVersionError("目前不支持这个类型的ID转化[" + resObj.getClass().getName() + "]");
		}
		return id;
	}

	/**
	 * 把ID分退还真实的 bookId资源id
	 * 
	 * @param id
	 * @return
	 */
	public static String decodeId(String id) {
		// Keeps only the part after the last "_", e.g. "tr_15" gives "15". An id with no "_" comes
		// back whole.
		String[] ids = id.split("_");
		return ids.length > 1 ? ids[ids.length - 1] : ids[0];
	}

}
