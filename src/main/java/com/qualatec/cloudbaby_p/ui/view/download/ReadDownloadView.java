/*
 * A download button for a reading book. setBook takes a TBookDecorate and passes its name, id and
 * task type to the parent's setData. A download request builds a DownloadItem from the book's own
 * download decorate and hands it to DownloadManger. A play request opens ActivityRead for the item
 * the parent holds, adding the study date given through setStudyDate.
 */
package com.qualatec.cloudbaby_p.ui.view.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.ui.happiness.read.ActivityRead;

public class ReadDownloadView extends BaseDownloadView {
    TBookDecorate book;
    String studyDate;

    public ReadDownloadView(Context context) {
        super(context);
    }

    public ReadDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBook(TBookDecorate book) {
        this.book = book;
        // The id becomes a string by concatenation; a null book throws here, before setData runs.
        setData(book.getName(), "" + book.getId(), book.getTaskType());
    }

    public void setStudyDate(String studyDate){
        this.studyDate = studyDate;
    }

    @Override
    protected void onPlayRequest() {
        Intent intent = new Intent(getContext(), ActivityRead.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("id", getItem().getOrginalId());
        mBundle.putSerializable("TDLType", getItem().getTaskType());
        // studyDate is null unless setStudyDate was called first, and it is passed on as it is.
        mBundle.putString("studyDate", studyDate);
        intent.putExtras(mBundle);
        getContext().startActivity(intent);
    }

    @Override
    protected void onDownloadRequest() {
        // Failures while building or queuing the item are printed and otherwise ignored, so
        // nothing is reported from here.
        try {
            DownloadItem item = DownloadItemFactory.createDLFromDecorate(book.getDownloadDecorate());
            DownloadManger.executeDownloadItem(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDownloadFinish(boolean isFinished) {
        // Only the parent's handling runs; unlike the exercise view, this view keeps no finish
        // state.
        super.onDownloadFinish(isFinished);

    }

}
