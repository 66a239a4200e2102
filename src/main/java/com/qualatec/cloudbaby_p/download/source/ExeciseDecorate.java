/*
 * Adapts a course Exercise to the download and play interfaces. Title, URLs, MIME type, size and
 * cache type are read from the exercise, and the download id is the exercise id encoded with
 * TASK_EXERCISE. Playing first looks that id up among stored downloads. A finished copy plays from
 * local storage; otherwise the MIME type chooses between a video player and a web page.
 */
package com.qualatec.cloudbaby_p.download.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.DownloadDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_common.family.book.TaskFileType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.cloudbaby_common.utils.CryptUtils;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.cloudbaby_p.ui.common.player.PVideo;
import com.qualatec.cloudbaby_p.ui.jsbridge.WebExerciseActivity;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.Exercise;

public class ExeciseDecorate implements DownloadDecorate, PlayActionDecorate {

	private Exercise exercise;
	
	public ExeciseDecorate(Exercise exercise){
		this.exercise = exercise;
	}

	@Override
	public String getOrginalId() {
		return ""+exercise.getExerciseId();
	}

	@Override
	public String getId() {
		// The same exercise always encodes to the same id, and playOnLine relies on this to find
		// its download record.
		return TDL_ID_Util.encodeId(getOrginalId(), getTDLType());
	}

	@Override
	public TDLType getTDLType() {
		return TDLType.TASK_EXERCISE;
	}

	@Override
	public TaskFileType getTaskFileType() {
		return TaskFileType.getTaskFileType(getMimeType());
	}

	@Override
	public String getUrl() {
		return exercise.getDownloadUrl();
	}

	@Override
	public String getName() {
		return exercise.getTitle();
	}

	@Override
	public ContentMimeType getMimeType() {
		return exercise.getMimeType();
	}

	@Override
	public int getDownloadFrom() {
		return DownloadItem.FROM_EXECISE;
	}

	@Override
	public CacheType getCacheType() {
		return CacheTypeFactory.createTUnitExerciseCacheType(exercise);
	}

	@Override
	public String getFileSize() {
		return exercise.getFileSize();
	}


	@Override
	public void playOnLine(Context context) {
		String id = getId();
		// A null record means the exercise was never queued for download.
		DownloadItem item = DownloadBackUps.getInstance().getDownloadItem(id);
		// Only a finished download plays offline. A record that is still in progress or failed
		// falls through to streaming.
		if (item != null && item.getState() == DownloadItem.STATE_FINISH) {
			PlayUtil.playOffLine(item,context);
		} else{
			switch (getMimeType()) {
			case Flash:
			case Video:
				PVideo video = new PVideo();
				video.setUrl(getUrl());
				video.setName(getName());
				// This branch never sees a finished record, so true here means a download exists
				// but is incomplete.
				video.setDownloaded(item != null);
				video.setObj(exercise);
				Intent videoIntent = new Intent(context, ActivityVideoPlayer.class);
				// Always false here, because getTDLType returns TASK_EXERCISE.
				videoIntent.putExtra(ActivityVideoPlayer.PRAM_BOOL_F_ISPARENTAL,getTDLType() == TDLType.TASK_PARENTAL);
				videoIntent.putExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO,video);
				context.startActivity(videoIntent);
				break;
			case BabyStory:
			case HtmlPackage:
			case H5:
				Intent intent = new Intent(context, WebExerciseActivity.class);
				// The page opens the exercise's own URL, not getUrl, which returns the download
				// URL.
				intent.putExtra("URL", exercise.getUrl());
				intent.putExtra("TITLE", getName());
				intent.putExtra("orientation",ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				intent.putExtra("fullscreen", true);
				intent.putExtra("tdltype",getTDLType());
				intent.putExtra("exercise", exercise);
				context.startActivity(intent);
				break;
			// Any other MIME type starts nothing.
			default:
				return;
			}
		}
	}

	@Override
	public String getDecryptKey() {
		String  key = exercise.getDecryptKey();
		// With no stored key, the key is the exercise id followed by the create time formatted
		// through DateFormatUtil. A stored key is instead decrypted with a fixed literal.
		if (TextUtils.isEmpty(key)){
			return   exercise.getExerciseId()+ DateFormatUtil.getSimpleFormatTime(exercise.getCreateTime());
		}else{
			String decrypt = CryptUtils.decrypt(key,"ybb2016-01-01");
			return decrypt;
		}
	}
}
