/*
 * Wraps either a Read or a ReadBook and gives both one set of getters, each branching on the
 * wrapped type. Any other object, null included, gets the default each getter starts from, such as
 * "", 0, FROM_BOOK or TASK_READ. The string getters that prefix "" turn a null title, URL or cover
 * into the text null.
 */
package com.qualatec.cloudbaby_common.family.book;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.common.read.ReadBook;

public class TBookDecorate {

	Object book;

	public TBookDecorate(Object p) {
		book = p;
	}

	public String getName() {
		String bookName = "";
		if(book instanceof Read){
			bookName = ""+((Read) book).getTitle();
		}else if(book instanceof ReadBook){
			bookName = "" + ((ReadBook) book).getName();
		}
		return bookName;
	}
	public long getId(){
		long bookId = 0;
		if(book instanceof Read){
			bookId = ((Read) book).getBookId();
		}else if(book instanceof ReadBook){
			bookId =  ((ReadBook) book).getBookId();
		}
		return bookId;
	}
	/**
	 * For a ReadBook, the count shown is its download total.
	 */
	public String getPlayCount(){
		String count = "";
		if(book instanceof Read){
			count = ""+((Read) book).getPlayCount();
		}else if(book instanceof ReadBook){
			count =  "" + ((ReadBook) book).getDownloadTotal();
		}
		return count;
	}
	public String getDownloadUrl(){
		String url = "";
		if(book instanceof Read){
			url = ""+((Read) book).getDownloadUrl();
		}else if(book instanceof ReadBook){
			url = "" + ((ReadBook) book).getDownloadUrl();
		}
		return url;
	}

	/**
	 * FROM_UNITREAD for Read; FROM_BOOK for ReadBook and for any other object.
	 */
	public int getDownloadFrom(){
		int downloadFrom = DownloadItem.FROM_BOOK;
		if(book instanceof Read){
			downloadFrom = DownloadItem.FROM_UNITREAD;
		}
		return downloadFrom;
	}

	public String getCover(){
		String cover = "";
		if(book instanceof Read){
			cover = ""+((Read) book).getCoverUrl();
		}else if(book instanceof ReadBook){
			cover = "" + ((ReadBook) book).getCoverUrl();
		}
		return cover;
	}
	public long getCreateTime(){
		long time = 0;
		if(book instanceof Read){
			time = ((Read) book).getCreateTime();
		}else if(book instanceof ReadBook){
			time =  ((ReadBook) book).getCreateTime();
		}
		return time;
	}
	/**
	 * An unknown object gets TASK_READ, the same as a Read.
	 */
	public TDLType getTaskType(){
		TDLType type = TDLType.TASK_READ;
		if(book instanceof Read){
			type = TDLType.TASK_READ;
		}else if(book instanceof ReadBook){
			type =  TDLType.TASK_READBOOK;
		}
		return type;
	}
	/**
	 * A ReadBook always gets BabyStory; only a Read carries its own type.
	 */
	public ContentMimeType getMimeType(){
		ContentMimeType type = ContentMimeType.BabyStory;
		if(book instanceof Read){
			type = ((Read) book).getMimeType();
		}else if(book instanceof ReadBook){
			type =  ContentMimeType.BabyStory;
		}
		return type;
	}

	/**
	 * For an object of another type this returns "", whereas getFileSize returns 未知.
	 */
	public String getSize(){
		String size = "";
		if(book instanceof Read){
			size = ((Read) book).getFileSize();
		}else if(book instanceof ReadBook){
			size =  ((ReadBook) book).getFileSize();
		}
		return size;
	}
	public String getFileSize(){
		String size = "未知";
		if(book instanceof Read){
			size = ((Read) book).getFileSize();
		}else if(book instanceof ReadBook){
			size = ((ReadBook) book).getFileSize();
		}
		return size;
	}


	/** The download of the wrapped book, or null for any other object. */
	public DownloadDecorate getDownloadDecorate() {
		if (book instanceof Read) return new ReadDecorate((Read) book);
		if (book instanceof ReadBook) return new ReadBookDecorate((ReadBook) book);
		return null;
	}

	/** When the book was put in the library. */
	public long getPublishTime() {
		return getCreateTime();
	}
}
