/*
 * Binds each TermInfo to a grid cell that shows a badge image, the term's type description, and
 * its validity formatted as yyyy-MM-dd followed by "到期". Cells are recycled: a ViewHolder with the
 * three child views is stored in each inflated view's tag and reused on later binds.
 */
package com.qualatec.cloudbaby_p.ui.parental.myvip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.family.parentschool.TermInfo;

import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so the adapter
     * displays that same list object.
     */
    private List<TermInfo> termInfoList = new ArrayList<>();
    /**
     * Badges for terms 1 to 8, looked up at index term minus 1.
     */
    private int[] vipDrawable = new int[]{
            R.drawable.parenting_vip_1
            , R.drawable.parenting_vip_2
            , R.drawable.parenting_vip_3
            , R.drawable.parenting_vip_4
            , R.drawable.parenting_vip_5
            , R.drawable.parenting_vip_6
            , R.drawable.parenting_vip_7
            , R.drawable.parenting_vip_8
    };

    public VipAdapter(Context context, List<TermInfo> list) {
        layoutInflater = LayoutInflater.from(context);
        this.termInfoList = list;
    }

    @Override
    public int getCount() {
        return termInfoList.size();
    }

    @Override
    public TermInfo getItem(int position) {
        return termInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        TermInfo termInfo = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_my_vip, parent, false);
            holder.ivVip = (ImageView) convertView.findViewById(R.id.item_my_vip_iv);
            holder.tvVip = (TextView) convertView.findViewById(R.id.item_my_vip_date);
            holder.tvType = (TextView) convertView.findViewById(R.id.item_my_vip_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Term 0, the account VIP entry appended by ParentingVipFragment, gets the read badge;
        // term n uses vipDrawable[n-1], so term 3 gives index 2 and parenting_vip_3. A term
        // outside 0 to 8 throws an index exception, which is printed, and the image keeps whatever
        // background it already had.
        try {
            if (termInfo.term == 0){
                holder.ivVip.setBackgroundResource(R.drawable.parenting_vip_read);
            }else {
                holder.ivVip.setBackgroundResource(vipDrawable[termInfo.getTerm() - 1]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.tvType.setText(termInfo.getTypeDesc());
        holder.tvVip.setText(DateFormatUtil.formatTime(termInfo.getValidity(), "yyyy-MM-dd") + "到期");
        return convertView;
    }

    /**
     * Caches the cell's child views so a recycled cell skips the findViewById lookups.
     */
    public class ViewHolder {
        public ImageView ivVip;
        public TextView tvVip;
        public TextView tvType;
    }
}
