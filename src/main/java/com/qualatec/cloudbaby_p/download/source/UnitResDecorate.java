/*
 * Adapts a course UnitRes to DownloadDecorate. URL, title, MIME type, size and cache type are read
 * from the resource, and its resource id is encoded with TASK_UNITRES as the download id. Unlike
 * the exercise and video adapters, it does not implement PlayActionDecorate, so it offers no
 * playback of its own.
 */
package com.qualatec.cloudbaby_p.download.source;

import android.text.TextUtils;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.DownloadDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_common.family.book.TaskFileType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.cloudbaby_common.utils.CryptUtils;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.UnitRes;

public class UnitResDecorate implements DownloadDecorate{

	private UnitRes unitRes;
	
	public UnitResDecorate(UnitRes unitRes){
		this.unitRes = unitRes;
	}
	
	@Override
	public String getOrginalId() {
		return ""+unitRes.getResId();
	}

	@Override
	public String getId() {
		return TDL_ID_Util.encodeId(getOrginalId(), getTDLType());
	}

	@Override
	public TDLType getTDLType() {
		return TDLType.TASK_UNITRES;
	}

	@Override
	public TaskFileType getTaskFileType() {
		return TaskFileType.getTaskFileType(getMimeType());
	}

	@Override
	public String getUrl() {
		return unitRes.getDownloadUrl();
	}

	@Override
	public String getName() {
		return unitRes.getTitle();
	}

	@Override
	public ContentMimeType getMimeType() {
		return unitRes.getMimeType();
	}

	@Override
	public int getDownloadFrom() {
		return DownloadItem.FROM_UNITRES;
	}

	@Override
	public CacheType getCacheType() {
		return CacheTypeFactory.createTUnitResCacheType(unitRes);
	}

	@Override
	public String getFileSize() {
		return unitRes.getFileSize();
	}

	@Override
	public String getDecryptKey() {
		String key = unitRes.getDecryptKey();
		if (TextUtils.isEmpty(key)){

			// With no stored key, the key is the resource id followed by the raw create time, with
			// no date formatting, unlike the exercise adapter.
			return unitRes.getResId()+unitRes.getCreateTime();

		}else{

			// A stored key is decrypted with a fixed literal, and the result is returned as is.
			String decrypt = CryptUtils.decrypt(key,"ybb2016-01-01");
			return decrypt;

		}
	}
}
