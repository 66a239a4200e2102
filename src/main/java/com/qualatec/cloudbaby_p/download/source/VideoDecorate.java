/*
 * Adapts a parent-school Video to the download and play interfaces. The download id is the lecture
 * id encoded with TASK_PARENTAL, and the play URL serves as the download URL. The MIME type,
 * download origin, file size and decryption key are fixed values rather than read from the video.
 * Playing checks the download database for a finished copy and streams the play URL otherwise.
 */
package com.qualatec.cloudbaby_p.download.source;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.DownloadDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_common.family.book.TaskFileType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.cloudbaby_p.ui.common.player.PVideo;
import com.qualatec.cloudbaby_p.util.cache.CacheTypeStorage;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.family.parentschool.GetHomePageRsp;
import com.qualatec.ybb.thrift.family.parentschool.Video;

public class VideoDecorate implements DownloadDecorate, PlayActionDecorate {

	private Video video;

	public VideoDecorate(Video video){
		this.video = video;
	}

	@Override
	public String getOrginalId() {
		return ""+video.getLectureId();
	}

	@Override
	public String getId() {
		return TDL_ID_Util.encodeId(getOrginalId(), getTDLType());
	}

	@Override
	public TDLType getTDLType() {
		return TDLType.TASK_PARENTAL;
	}

	@Override
	public TaskFileType getTaskFileType() {
		return TaskFileType.getTaskFileType(getMimeType());
	}

	@Override
	public String getUrl() {
		return video.getPlayUrl();
	}

	@Override
	public String getName() {
		return video.getTitle();
	}

	@Override
	public ContentMimeType getMimeType() {
		return ContentMimeType.Video;
	}

	@Override
	public int getDownloadFrom() {
		// A literal, not one of the DownloadItem FROM_ constants that the other adapters return.
		return 1280;
	}

	@Override
	public CacheType getCacheType() {
		return CacheTypeFactory.createVideoCacheType(video);
	}

	@Override
	public String getFileSize() {
		// Returns fixed text instead of a byte count.
		return "未知";
	}

	@Override
	public void playOnLine(Context context) {
		// A fresh decorator around the same video yields the same id that getId gives on this
		// instance.
		String id = new VideoDecorate(video).getId();
		// Queries the download database directly, whereas the exercise adapter goes through
		// DownloadBackUps.
		DownloadItem item = DBDownloadUtil.queryItemForId(id);
		// A record that exists but is unfinished is ignored, and the video streams as if never
		// downloaded.
		if (item != null && item.getState() == DownloadItem.STATE_FINISH) { //本地下载完成的播放本地的
			playOffLine(context,item);
			return;
		}
		//播放在线的
		PVideo video = new PVideo();
		video.setUrl(this.video.getPlayUrl());
		video.setCover(this.video.getCoverBigUrl());
		video.setName(this.video.getTitle());
		// Streaming always reports not downloaded and uses the big cover, while offline playback
		// uses the plain cover.
		video.setDownloaded(false);
		video.setObj(this.video);
		video.setVideoId(this.video.getLectureId());
		Intent videoIntent = new Intent(context, ActivityVideoPlayer.class);
		videoIntent.putExtra(ActivityVideoPlayer.PRAM_BOOL_F_ISPARENTAL,true);
		videoIntent.putExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO,video);
		context.startActivity(videoIntent);
	}

	private boolean isActive(String term){
		boolean isActvie = false;
		GetHomePageRsp pageRsp = (GetHomePageRsp) CacheStorageUtil.getObject(CacheTypeStorage.TYPE_PARENTAL_HOME);
		if (pageRsp!=null&&pageRsp.getActivateInfo()!=null&&pageRsp.getActivateInfo().isIsActivate()){
			isActvie = true;
		}
		if (isActvie && pageRsp.getActivateInfo().isSetTermList() && pageRsp.getActivateInfo().getTermList().contains(term)){
			return true;
		}
		return false;
	}

	private void playOffLine(Context context,DownloadItem item) {
		PVideo video = new PVideo();
		// Offline playback points the player at the local file path and uses the stored record's
		// name. The record itself, not the video, is attached as the object.
		video.setUrl(item.getPath());
		video.setCover(this.video.getCoverUrl());
		video.setName(item.getName());
		video.setDownloaded(true);
		video.setObj(item);
		// If the record's original id does not parse as a long, the exception is swallowed and the
		// video id stays unset.
		try {
			video.setVideoId(Long.valueOf(item.getOrginalId()));
		} catch (Exception e) {
		}
		Intent videoIntent = new Intent(context, ActivityVideoPlayer.class);
		videoIntent.putExtra(ActivityVideoPlayer.PRAM_BOOL_F_ISPARENTAL,true);
		videoIntent.putExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO,video);
		context.startActivity(videoIntent);
	}

	@Override
	public String getDecryptKey() {
		return "";
	}
}
