/*
 * Binds a list of book objects to card_unit_read rows, wrapping each element in TBookDecorate to
 * read its cover, name, size, publish time and play count. showType picks whether the second line
 * of text shows publish time or play count, and studyDate is passed to each row's
 * ReadDownloadView; both setters refresh the list. Rows are recycled through a ViewHolder stored
 * as the view tag, and tapping a row opens ActivityBookDetail with that book's id.
 */
package com.qualatec.cloudbaby_p.ui.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.util.DigitUtil;
import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.happiness.ActivityBookDetail;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.cloudbaby_p.ui.view.download.ReadDownloadView;
import com.qualatec.cloudbaby_p.util.DateConvertUtil;

import java.util.ArrayList;

public class AdapterBookList extends BaseAdapter
{
    /**
     * Values for showType: SHOWTYE_TIME shows how long ago the book was published,
     * SHOWTYE_PLAYCOUNT shows its play count next to the eye icon.
     */
    public static final int SHOWTYE_TIME = 0;
    public static final int SHOWTYE_PLAYCOUNT = 1;
    private Context context;
    /**
     * Raw elements, each wrapped in TBookDecorate only when drawn or clicked; the constructor
     * replaces this list with the caller's reference, so the caller's later changes appear after
     * notifyDataSetChanged.
     */
    private ArrayList list = new ArrayList();
    private int showType = SHOWTYE_PLAYCOUNT;
    /**
     * Stays null until setStudyDate gets a non-null value, and is then handed unchanged to every
     * row's download view.
     */
    private String studyDate;

    public AdapterBookList(Context context, ArrayList list, int showtype)
    {
        this.context = context;
        this.list = list;
        this.showType = showtype;
    }

    public void setShowType(int type)
    {
        // Redraws only when the type really changes.
        if (showType != type){
            showType = type;
            notifyDataSetChanged();
        }
    }
    /**
     * 当前用户的学习日期
     */
    public void setStudyDate(String studyDate){
    	// A null date is ignored, so the last date given stays in use.
    	if (studyDate != null){
    		this.studyDate = studyDate;
    		this.notifyDataSetChanged();
    	}
    }
    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the index itself rather than the element, so code needing the book must read
        // list directly.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;
        // Inflate and bind a holder only for a fresh view; recycled views reuse the holder saved
        // in their tag.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.card_unit_read, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.refresh(position);
        return convertView;
    }

    private class ViewHolder
    {

        private CiycleImageView iv_cover;
        private ImageView iv_eye;
        private TextView tv_name;
        private TextView tv_hot;
        private TextView tv_size;
        private ReadDownloadView ll_download;
        /**
         * Updated on each refresh so the click listener, created once per view, opens the book now
         * shown rather than the one the view was first built for.
         */
        private int position;

        private void refresh(int _position)
        {
            position = _position;
            Object book = list.get(position);
            TBookDecorate read = new TBookDecorate(book);
            ImageLoaderManager.displayImage(context, iv_cover, read.getCover(), -1);

            tv_name.setText(read.getName());
            ll_download.setBook(read);
            ll_download.setStudyDate(studyDate);
            if (showType == SHOWTYE_TIME)
            {
                iv_eye.setVisibility(View.GONE);
                // Time mode hides the eye icon and appends 前 to the converted publish time.
                tv_hot.setText(DateConvertUtil.convertDate2(read.getPublishTime()) + "前");
            }
            else
            {
                iv_eye.setVisibility(View.VISIBLE);
                tv_hot.setText("" + DigitUtil.convertToMyRaid(read.getPlayCount()));
            }
            String size = "" + read.getSize();
            // Adds a unit unless the size text already holds an m or M: a size of 12.5 becomes
            // 12.5MB, while 3M stays 3M.
            if (!size.toLowerCase().contains("m"))
            {
                size += "MB";
            }
            tv_size.setText(size);
        }

        private ViewHolder(View view)
        {
            iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
            iv_cover = (CiycleImageView) view.findViewById(R.id.iv_cover);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_hot = (TextView) view.findViewById(R.id.tv_hot);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            ll_download = (ReadDownloadView) view.findViewById(R.id.ll_state);

            view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Object obj = list.get(position);
                    TBookDecorate read = new TBookDecorate(obj);
                    Intent intent = new Intent(context, ActivityBookDetail.class);
                    Bundle mBundle = new Bundle();
                    // The detail screen receives only the book id, under PARM_LONG_T_BOOKID.
                    mBundle.putLong(ActivityBookDetail.PARM_LONG_T_BOOKID, read.getId());
                    intent.putExtras(mBundle);
                    context.startActivity(intent);

                }
            });
        }
    }
}
