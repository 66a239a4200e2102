/*
 * Adapts a library book to DownloadDecorate. Id, url, name and size are read from the book, while
 * the task type, BabyStory mime type and book source are fixed.
 */
package com.qualatec.cloudbaby_common.family.book;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.read.ReadBook;

/** A picture book of the library as a download. */
public class ReadBookDecorate implements DownloadDecorate {
    private final ReadBook book;

    public ReadBookDecorate(ReadBook book) {
        this.book = book;
    }

    public String getOrginalId() {
        // The leading empty string turns the book id into text; id 42 gives "42".
        return "" + book.getBookId();
    }

    public String getId() {
        // Encoded from the raw id and the fixed TASK_READBOOK type.
        return TDL_ID_Util.encodeId(getOrginalId(), getTDLType());
    }

    public TDLType getTDLType() {
        return TDLType.TASK_READBOOK;
    }

    public TaskFileType getTaskFileType() {
        // Derived from the fixed BabyStory mime type, so every book gets the same file type.
        return TaskFileType.getTaskFileType(getMimeType());
    }

    public String getUrl() {
        return book.getDownloadUrl();
    }

    public String getName() {
        return book.getName();
    }

    public ContentMimeType getMimeType() {
        return ContentMimeType.BabyStory;
    }

    public int getDownloadFrom() {
        return DownloadItem.FROM_BOOK;
    }

    public CacheType getCacheType() {
        return CacheTypeFactory.createTBookCacheType(book);
    }

    public String getFileSize() {
        return book.getFileSize();
    }

    public String getDecryptKey() {
        // The leading empty string makes both + operators join text instead of adding numbers:
        // book id 7 with create time 100 gives "7100", not "107".
        return "" + book.getBookId() + book.getCreateTime();
    }
}
