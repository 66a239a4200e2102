/*
 * Supplies a list view with a fixed set of three feature rows, each built from the same index into
 * four parallel arrays: a title, a description, a background drawable and a floating image
 * drawable. The row count comes from the title array alone, so getView relies on the other three
 * arrays being at least as long. Rows are inflated once and then reused through a view holder
 * stored in the row's tag.
 */
package com.qualatec.cloudbaby_p.ui.addclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;

public class AddClassAdapter extends BaseAdapter {

    /**
     * The four arrays are parallel: index i of each one describes row i, so adding or removing a
     * row means changing all four together.
     */
    private String[] titles = {"宝贝学堂", "家园互动", "成长档案",};
    private String[] describes = {
            "今天学习了什么？孩子表现如何？亲子指南、亲子练习帮您做好家园共育",
            "实时了解孩子在园动态，及时查看园所通知，随时随地掌握宝贝在园一日生活",
            "收藏、分享宝贝在园动态，及时记录宝贝的每一个成长瞬间"};
    private int[] imgs={R.drawable.addclass_class_bg,R.drawable.addclass_action_bg,R.drawable.addclass_file_bg};
    private int[] imgFloating={R.drawable.addclass_class_floating,R.drawable.addclass_action_floating,R.drawable.addclass_file_floating};
    private LayoutInflater layoutInflater;
    private Context context;
    public AddClassAdapter(Context context) {
        this.context=context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Only titles sets the count; a shorter sibling array would make getView throw
        // ArrayIndexOutOfBoundsException for the last rows.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item, since the row data lives in the arrays rather
        // than in item objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once and cached in the holder; a recycled row gives its holder
        // back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with false applies the parent's layout params without attaching
            // the row, since the list view attaches it itself.
            convertView = layoutInflater.inflate(R.layout.item_addclass, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_add_class_title);
            holder.describe = (TextView) convertView.findViewById(R.id.item_add_class_describe);
            holder.photo = (ImageView) convertView.findViewById(R.id.item_add_class_photo);
            holder.bg = (RelativeLayout) convertView.findViewById(R.id.item_add_class_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rebound on each call, recycled or not, because a reused row still shows
        // its previous position's data.
        holder.title.setText("" + titles[position]);
        holder.describe.setText("" + describes[position]);
        holder.bg.setBackgroundDrawable(context.getResources().getDrawable(imgs[position]));
        holder.photo.setBackgroundDrawable(context.getResources().getDrawable(imgFloating[position]));
        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public TextView describe;
        public ImageView photo;
        public RelativeLayout bg;
    }
}
