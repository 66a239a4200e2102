/*
 * Exercise download task that adds nothing to the TaskBase behaviour.
 */
package com.qualatec.cloudbaby_p.download.taskimp;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;

public class TaskExercise extends TaskBase{

	public TaskExercise(DownloadItem item) {
		super(item);
	}

}
