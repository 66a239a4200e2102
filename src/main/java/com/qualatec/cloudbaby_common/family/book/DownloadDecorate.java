/*
 * Describes one downloadable resource: ids, type, url, name, mime type, source, cache type, size
 * and decrypt key. In both shown implementations getId is encoded from getOrginalId and
 * getTDLType.
 */
package com.qualatec.cloudbaby_common.family.book;

import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.ybb.thrift.common.ContentMimeType;

/** What the downloader needs to know about one downloadable resource. */
public interface DownloadDecorate {
    String getOrginalId();

    String getId();

    TDLType getTDLType();

    TaskFileType getTaskFileType();

    String getUrl();

    String getName();

    ContentMimeType getMimeType();

    int getDownloadFrom();

    CacheType getCacheType();

    String getFileSize();

    String getDecryptKey();
}
