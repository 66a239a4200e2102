/*
 * Lists classification groups; each row shows an icon, a short label and a GridViewAdapter of the
 * group's items. setData replaces the adapter's list, pads every group's classify list into whole
 * four-column rows of placeholder cells, and then notifies the adapter it is given. refresh maps
 * known group names to an icon and a short label and keeps the server's name otherwise.
 */
package com.qualatec.cloudbaby_p.ui.happiness.allClassify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.ybb.thrift.common.read.ReadAllClassify;
import com.qualatec.ybb.thrift.common.read.ReadClassify;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
    private Context context;

    /**
     * Holds its own list of groups, but the group objects and their classify lists are shared with
     * the caller.
     */
    private ArrayList<ReadAllClassify> mAllClassifyList = new ArrayList<>();


    public ListViewAdapter(Context context) {
        this.context = context;


    }

    public void setData(ListViewAdapter listAdapter, ArrayList<ReadAllClassify> list) {
        mAllClassifyList.clear();
        mAllClassifyList.addAll(list);

        for (ReadAllClassify AllClassify : list) {
            // Padding changes each group's classify list in place, so the objects passed in here
            // come out longer.
            alignList(AllClassify);
        }

        //刷新列表
        listAdapter.notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return mAllClassifyList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.all_genre_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.refresh(position);
        return view;
    }

    class ViewHolder {

        public ImageView iv_logo;
        public TextView tv_name;
        public GridView gv_categorys;


        ViewHolder(View convertView) {

            iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            gv_categorys = (GridView) convertView.findViewById(R.id.gv_categorys);

        }

        public void refresh(int position) {
            ReadAllClassify AllClassify = mAllClassifyList.get(position);
            tv_name.setText(AllClassify.getClassifyName());
            // A new grid adapter is built on each bind, so a recycled row shows the group now at
            // its position.
            gv_categorys.setAdapter(new GridViewAdapter(context, AllClassify));
            switch (AllClassify.getClassifyName()) {
                case "按类型划分":
                    iv_logo.setImageResource(R.drawable.type);
                    tv_name.setText("类型");
                    break;
                case "按主题划分":
                    iv_logo.setImageResource(R.drawable.theme);
                    tv_name.setText("主题");
                    break;
                case "按场景划分":
                    iv_logo.setImageResource(R.drawable.scene);
                    tv_name.setText("场景");
                    break;
                case "按品牌划分":
                    iv_logo.setImageResource(R.drawable.brand);
                    tv_name.setText("品牌");
                    break;
                case "按地域划分":
                    iv_logo.setImageResource(R.drawable.zone);
                    tv_name.setText("地域");
                    break;
                // Unknown names fall back to the type icon and keep the full name set above.
                default:
                    iv_logo.setImageResource(R.drawable.type);
                    break;
            }

        }
    }

    private void alignList(ReadAllClassify AllClassify) {
        // One instance fills every placeholder slot in the list.
        final ReadClassify emptyClassify = new ReadClassify();
        //空条目的 id 为 -1，不可点击。
        emptyClassify.setClassifyId(-1L);
        List<ReadClassify> classifyList = AllClassify.getClassifyList();


        //每行4列：第一、二行的首格放空条目，至少两行，总数补齐到4的倍数。
        classifyList.add(0,emptyClassify);
        if (classifyList.size() > 4) {
            classifyList.add(4,emptyClassify);
        }
        // An empty list ends as eight placeholders.
        while (classifyList.size() < 8) {
            classifyList.add(emptyClassify);
        }

        // Example: 11 items reach 13 after both inserts, so addTime is 3 and the list ends at 16.
        // The outer % 4 makes an exact multiple add 0 rather than 4. Rows after the second get no
        // leading placeholder.
        int addTime = (4 - classifyList.size() % 4) % 4;
        for (int i = 0; i < addTime; i++) {
            classifyList.add(emptyClassify);
        }
    }

}
