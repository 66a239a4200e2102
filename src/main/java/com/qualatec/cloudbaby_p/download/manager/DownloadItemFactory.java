/*
 * Builds DownloadItem records from the different course, reading and video resource types. The
 * public path wraps each supported resource in a matching decorate object and copies its fields
 * (name, URL, mime type, id, password, task and file type, size and source) into a new item,
 * together with a DataCache that holds the source and its cache type. The private builders do the
 * same field mapping straight from each raw resource, deriving the password from id and creation
 * time and the file type from the mime type.
 */
package com.qualatec.cloudbaby_p.download.manager;

import android.view.KeyCharacterMap;

import com.qualatec.cloudbaby_common.data.bean.family.DataCache;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.DownloadDecorate;
import com.qualatec.cloudbaby_common.family.book.ReadBookDecorate;
import com.qualatec.cloudbaby_common.family.book.ReadDecorate;
import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TaskFileType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.download.source.ExeciseDecorate;
import com.qualatec.cloudbaby_p.download.source.UnitResDecorate;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.Exercise;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.common.course.UnitRes;
import com.qualatec.ybb.thrift.common.read.ReadBook;
import com.qualatec.ybb.thrift.family.parentschool.Video;

/**
 * 文件的工厂类，用来从不同的类型转换到DownloadItem
 */
public class DownloadItemFactory {


	/**
	 * Every field comes from the decorate; the original id is turned into a string by
	 * concatenation, so a numeric id 42 becomes "42".
	 */
	public static DownloadItem createDLFromDecorate(DownloadDecorate download) {
		CacheType type = download.getCacheType();

		DataCache cache = new DataCache(download, type);

		DownloadItem item = new DownloadItem();
		item.setMimeType(download.getMimeType());
		item.setName(download.getName());
		item.setOrginalId(download.getOrginalId() + "");
		item.setUrl(download.getUrl());
		item.setTaskType(download.getTDLType());
		item.setPWD(download.getDecryptKey());
		item.setObject(cache);
		item.setFileType(download.getTaskFileType());
		item.setFileSize(download.getFileSize());
		item.setDownloadFrom(download.getDownloadFrom());
		return item;
	}

	/**
	 * 从res实例化下载bean
	 */
	public static DownloadItem createDLFromRes(Object resObj){
		// Dispatch goes by instanceof in this order; a TBookDecorate already carries its decorate,
		// so it is not wrapped again. Unsupported types get an unchecked
		// KeyCharacterMap.UnavailableException naming the class, and a null argument throws
		// NullPointerException while that message is built.
		DownloadItem item;
		if(resObj instanceof Exercise){
			item = createDLFromDecorate(new ExeciseDecorate((Exercise) resObj));
		}else if(resObj instanceof ReadBook){
			item = createDLFromDecorate(new ReadBookDecorate((ReadBook) resObj));
		}else if(resObj instanceof UnitRes){
			item = createDLFromDecorate(new UnitResDecorate((UnitRes) resObj));
		}else if(resObj instanceof TBookDecorate){
			item = createDLFromDecorate(((TBookDecorate) resObj).getDownloadDecorate());
		}else if(resObj instanceof Read){
			item = createDLFromDecorate(new ReadDecorate((Read) resObj));
		}else if(resObj instanceof Video){
			// Returns directly rather than through item; the outcome is the same as in the other
			// branches.
			return createDLFromDecorate(new VideoDecorate((Video) resObj));
		} else {
			throw new KeyCharacterMap.UnavailableException("DownloadItem 目前不支持这个类型["+ resObj.getClass().getName() + "]");
		}
		return item;
	}

	/**
	 * Video items always get the video mime type, the parental task type and the plain file type;
	 * no password is set.
	 */
	private static DownloadItem createDLFromVideo(Video obj) {
		CacheType type = CacheTypeFactory.createVideoCacheType(obj);

		DataCache cache = new DataCache(obj, type);

		DownloadItem item = new DownloadItem();
		item.setMimeType(ContentMimeType.Video);
		item.setName(obj.getTitle());
		item.setOrginalId("" + obj.getLectureId());
		item.setUrl(obj.getPlayUrl());
		item.setTaskType(TDLType.TASK_PARENTAL);

		item.setObject(cache);
		item.setFileType(TaskFileType.FILE_FILE);
		item.setFileSize("未知");
		item.setDownloadFrom(1280);
		return item;
	}

	private static DownloadItem createDLFromTUnitRes(UnitRes obj) {
		CacheType type = CacheTypeFactory.createTUnitResCacheType(obj);

		DataCache cache = new DataCache(obj, type);

		DownloadItem item = new DownloadItem();
		item.setMimeType(obj.getMimeType());
		item.setName(obj.getTitle());
		item.setOrginalId(obj.getResId()+"");
		// The password is built from the resource id and its raw create time, without the date
		// formatting the other builders apply.
		item.setPWD(obj.getResId() + obj.getCreateTime());
		item.setUrl(obj.getDownloadUrl());
		item.setTaskType(TDLType.TASK_UNITRES);
		item.setObject(cache);
		item.setFileType(getTaskFileType(obj.getMimeType()));
		item.setFileSize(obj.getFileSize());
		item.setDownloadFrom(DownloadItem.FROM_UNITRES);
		return item;
	}

	private static DownloadItem createDLFromTBookDecorate(TBookDecorate obj) {
		CacheType type = CacheTypeFactory.creatBookCacheType(obj);

		DataCache cache = new DataCache(obj, type);

		DownloadItem item = new DownloadItem();
		item.setMimeType(obj.getMimeType());
		item.setName(obj.getName());
		item.setOrginalId("" + obj.getId());
		// The password is the id followed by the create time formatted by DateFormatUtil.
		item.setPWD(obj.getId() + getFormatTime(obj.getCreateTime()));
		item.setUrl(obj.getDownloadUrl());
		item.setTaskType(obj.getTaskType());

		item.setObject(cache);
		item.setFileType(getTaskFileType(obj.getMimeType()));
		item.setFileSize(obj.getSize());
		item.setDownloadFrom(DownloadItem.FROM_BOOK);
		return item;
	}

	private static DownloadItem createDLFromTUnitRead(Read obj) {
		CacheType type = CacheTypeFactory.createTUnitReadCacheType(obj);

		DataCache cache = new DataCache(obj, type);

		DownloadItem item = new DownloadItem();
		item.setMimeType(obj.getMimeType());
		item.setName(obj.getTitle());
		// The original id comes from the book id, but the password uses the unit id with the
		// formatted create time.
		item.setOrginalId("" + obj.getBookId());
		item.setPWD(obj.getUnitId() + getFormatTime(obj.getCreateTime()));
		item.setUrl(obj.getDownloadUrl());
		item.setTaskType(TDLType.TASK_READBOOK);

		item.setObject(cache);
		item.setFileType(getTaskFileType(obj.getMimeType()));
		item.setFileSize(obj.getFileSize());
		item.setDownloadFrom(DownloadItem.FROM_UNITREAD);
		return item;
	}

	private static DownloadItem createDLFromTUnitExercise(Exercise exercise) {
		CacheType type = CacheTypeFactory.createTUnitExerciseCacheType(exercise);

		DataCache cache = new DataCache(exercise, type);

		DownloadItem item = new DownloadItem();
		item.setMimeType(exercise.getMimeType());
		item.setName(exercise.getTitle());
		item.setOrginalId("" + exercise.getExerciseId());
		item.setPWD(exercise.getExerciseId() + getFormatTime(exercise.getCreateTime()));
		item.setUrl(exercise.getDownloadUrl());
		item.setTaskType(TDLType.TASK_EXERCISE);
		item.setObject(cache);
		item.setFileType(getTaskFileType(exercise.getMimeType()));
		item.setFileSize(exercise.getFileSize());
		item.setDownloadFrom(DownloadItem.FROM_EXECISE);
		return item;
	}

	/**
	 * Books are fixed to the BabyStory mime type and the zip file type instead of having these
	 * derived.
	 */
	private static DownloadItem createDLFromTBook(ReadBook book) {
		CacheType type = CacheTypeFactory.createTBookCacheType(book);

		DataCache cache = new DataCache(book, type);

		DownloadItem item = new DownloadItem();
		item.setMimeType(ContentMimeType.BabyStory);
		item.setName(book.getName());
		item.setOrginalId("" + book.getBookId());
		item.setPWD(book.getBookId() + getFormatTime(book.getCreateTime()));
		item.setUrl(book.getDownloadUrl());
		item.setTaskType(TDLType.TASK_READ);

		item.setObject(cache);
		item.setFileType(TaskFileType.FILE_ZIP);
		item.setFileSize(book.getFileSize());
		item.setDownloadFrom(DownloadItem.FROM_BOOK);
		return item;
	}

	/**
	 * Delegates to DateFormatUtil for the text form of a timestamp used in passwords.
	 */
	private static String getFormatTime(long time) {
		return DateFormatUtil.getSimpleFormatTime(time);
	}

	/**
	 * Cuts a time string to its first 19 characters, so a 23-character string loses its last 4;
	 * null passes through unchanged because the concatenation turns it into "null" only for the
	 * length test.
	 */
	private static String getAmendTime(String createTime) {
		return (""+createTime).length() > 19 ? createTime.substring(0,19) : createTime;
	}

	/**
	 * Only the BabyStory, HtmlPackage and H5 mime types map to zip files; every other value falls
	 * back to a plain file. A null mime type throws NullPointerException at the switch.
	 */
	private static TaskFileType getTaskFileType(ContentMimeType mimeType) {
		TaskFileType type = TaskFileType.FILE_FILE;
		switch (mimeType){
			case BabyStory:
			case HtmlPackage:
			case H5:
				type = TaskFileType.FILE_ZIP;
				break;
		}
		return type;
	}
}
