package com.qualatec.cloudbaby_p.ui.trouble.rankhelp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;

import java.util.List;

/**
 * The help entries of the rank explanation: icon, heading and text.
 */
public class TopicsAdapter extends BaseAdapter {
    private List<Help> helps;
    private Context context;

    public TopicsAdapter(List<Help> helps, Context context) {
        this.helps = helps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return helps.size();
    }

    @Override
    public Object getItem(int position) {
        return helps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_rank_help, null);
        }
        Help help = helps.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        icon.setVisibility(help.iconId == 0 ? View.GONE : View.VISIBLE);
        if (help.iconId != 0) {
            icon.setImageResource(help.iconId);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(help.name);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(help.desc);
        return convertView;
    }
}
