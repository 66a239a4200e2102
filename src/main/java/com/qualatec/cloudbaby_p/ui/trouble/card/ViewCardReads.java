/*
 * Shows a vertical list of reading rows built by AdapterBookList from one list object.
 * onDataChanged keeps only Read items whose mime type is BabyStory, while onDateChanged2 copies
 * every ReadBook. Both then rebuild all rows. setType and setStudyDate pass straight through to
 * the adapter, so they affect how rows built afterwards are displayed.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.common.adapter.AdapterBookList;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.Read;
import com.qualatec.ybb.thrift.common.read.ReadBook;

import java.util.ArrayList;
import java.util.List;

public class ViewCardReads extends LinearLayout implements ICard<List<Read>> {
    public static final int TYPE_TIME = 0;
    public static final int TYPE_PLAYCOUNT = 1;
    private AdapterBookList adapter;
    private int type = TYPE_PLAYCOUNT;
    private LinearLayout linearLayout;
    /**
     * Raw list handed to the adapter at construction. It holds Read or ReadBook objects, depending
     * on which update method ran last.
     */
    private ArrayList list = new ArrayList();

    public ViewCardReads(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        linearLayout = this;
        adapter = new AdapterBookList(context,list,AdapterBookList.SHOWTYE_PLAYCOUNT);
        // Padding is 8 dp on the left and 10 dp at the top and bottom, scaled by
        // ApplicationP.dp_unit and truncated to whole pixels.
        this.setPadding((int) (8 * ApplicationP.dp_unit),(int)(10 *ApplicationP.dp_unit),0,(int)(10 *ApplicationP.dp_unit));
    }

    public ViewCardReads(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        linearLayout = this;
        adapter = new AdapterBookList(context,list,AdapterBookList.SHOWTYE_PLAYCOUNT);
        this.setPadding((int) (8 * ApplicationP.dp_unit),(int)(10 *ApplicationP.dp_unit),0,(int)(10 *ApplicationP.dp_unit));
    }

    public ViewCardReads(Context context, boolean hasHeader) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        // With a header, header_reads is inflated into this view and rows go into its ll_reads
        // container. Without one, rows are added directly to this view.
        if(hasHeader){
            View.inflate(context, R.layout.header_reads,this);
            linearLayout = (LinearLayout) this.findViewById(R.id.ll_reads);
        }else {
            linearLayout = this;
        }
        adapter = new AdapterBookList(context,list,AdapterBookList.SHOWTYE_PLAYCOUNT);
        this.setPadding((int) (8 * ApplicationP.dp_unit),(int)(10 *ApplicationP.dp_unit),0,(int)(10 *ApplicationP.dp_unit));
    }

    public void setData(){

    }

    @Override
    public void onDataChanged(List<Read> unitBooks) {
        // The list is cleared and refilled in place rather than reassigned, because this same
        // object was passed to the adapter's constructor. Example: five reads of which two are
        // BabyStory yield two rows.
        list.clear();
        for(Read book : unitBooks){
            if(book.getMimeType() == ContentMimeType.BabyStory){
                list.add(book);
            }
        }

        rebuildRows();
    }

    public void onDateChanged2(List<ReadBook> books) {
        list.clear();
        for(ReadBook b: books){
            list.add(b);
        }
        rebuildRows();
    }

    private void rebuildRows(){
        // Old rows are removed first. A null convert view makes the adapter build a fresh row for
        // each index, so n items give n rows.
        linearLayout.removeAllViews();
        for(int i=0; i < list.size(); i++){
            linearLayout.addView(adapter.getView(i,null,this));
        }
    }

    @Override
    public View getCardView() {
        return this;
    }

    @Override
    public void setStudyDate(String time) {
        adapter.setStudyDate(time);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // The type is kept here and also forwarded, so the adapter uses it for rows built on the
        // next rebuild.
        adapter.setShowType(type);
    }
}
