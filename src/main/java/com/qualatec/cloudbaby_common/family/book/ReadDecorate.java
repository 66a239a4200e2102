/*
 * Adapts a unit's read-aloud book to DownloadDecorate. Unlike ReadBookDecorate, the mime type, and
 * so the task file type, comes from the Read itself, and the name is its title.
 */
package com.qualatec.cloudbaby_common.family.book;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.Read;

/** A unit's read-aloud book as a download. */
public class ReadDecorate implements DownloadDecorate {
    private final Read read;

    public ReadDecorate(Read read) {
        this.read = read;
    }

    public String getOrginalId() {
        // The leading empty string turns the book id into text; id 42 gives "42".
        return "" + read.getBookId();
    }

    public String getId() {
        // Encoded from the raw id and the fixed TASK_READ type.
        return TDL_ID_Util.encodeId(getOrginalId(), getTDLType());
    }

    public TDLType getTDLType() {
        return TDLType.TASK_READ;
    }

    public TaskFileType getTaskFileType() {
        // Follows the Read's own mime type, so it can differ between reads.
        return TaskFileType.getTaskFileType(getMimeType());
    }

    public String getUrl() {
        return read.getDownloadUrl();
    }

    public String getName() {
        return read.getTitle();
    }

    public ContentMimeType getMimeType() {
        return read.getMimeType();
    }

    public int getDownloadFrom() {
        return DownloadItem.FROM_UNITREAD;
    }

    public CacheType getCacheType() {
        return CacheTypeFactory.createTUnitReadCacheType(read);
    }

    public String getFileSize() {
        return read.getFileSize();
    }

    public String getDecryptKey() {
        // Book id and create time joined as text, not added: id 7 and time 100 give "7100".
        return "" + read.getBookId() + read.getCreateTime();
    }
}
