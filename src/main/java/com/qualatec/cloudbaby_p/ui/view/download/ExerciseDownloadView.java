/*
 * An exercise download button. setExercise passes the exercise's title, its id and the
 * TASK_EXERCISE type to the parent view's setData, and the parent's callbacks then decide what a
 * tap does. If the exercise is not flagged isDownload, onDownloadRequest sends it to PlayUtil for
 * online playback instead of queuing a download. Otherwise it wraps the exercise in
 * ExeciseDecorate, builds a DownloadItem and hands that to DownloadManger. The default label
 * follows the same isDownload flag.
 */
package com.qualatec.cloudbaby_p.ui.view.download;

import android.content.Context;
import android.util.AttributeSet;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.DownloadDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.download.source.ExeciseDecorate;
import com.qualatec.ybb.thrift.family.exercise.FamilyUnitExercise;

public class ExerciseDownloadView extends DetailDownloadView {
    private FamilyUnitExercise exercise;

    private boolean isFinished = false;

    public ExerciseDownloadView(Context context) {
        super(context);
    }

    public ExerciseDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExercise(FamilyUnitExercise exercise) {
        this.exercise = exercise;
        // The id becomes a string by concatenation, so 42 becomes "42". A null argument throws at
        // getExercise() here, before setData runs.
        setData(this.exercise.getExercise().getTitle(), "" + this.exercise.getExercise().getExerciseId(), TDLType.TASK_EXERCISE);
    }

    @Override
    protected void onDownloadRequest() {
        // Exercises that are not downloadable are played online and never reach the download
        // manager.
        if (exercise != null && !exercise.getExercise().isDownload) {
            PlayUtil.playOnLine(exercise, getContext());
            return;
        }

        try {
            // Exceptions from building or queuing the item are printed and otherwise dropped, so
            // the caller sees no failure.
            DownloadDecorate decorate = new ExeciseDecorate(exercise.getExercise());
            DownloadItem item = DownloadItemFactory.createDLFromDecorate(decorate);
            DownloadManger.executeDownloadItem(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDownloadFinish(boolean isFinished) {
        super.onDownloadFinish(isFinished);
        // Records the finish state only after the parent has handled it.
        this.isFinished = isFinished;
    }

    @Override
    protected String getDefaultText() {
        // The label matches what a tap does. A downloadable exercise shows a download prompt;
        // every other case, including no exercise set yet, shows a view prompt.
        if (exercise != null && exercise.getExercise().isDownload){
            return "下载练习";
        }
        return "点击查看";
    }

    @Override
    protected boolean isShowIcon() {
        return false;
    }
}
