package com.qualatec.cloudbaby_p.ui.addclass.relationSelect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The relation names to pick from; a tap sends the name (EventRelation) and closes the picker.
 */
public class RelationAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> names = new ArrayList<>();

    public RelationAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<String> names) {
        this.names = names == null ? new ArrayList<String>() : names;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_family_members, null);
            convertView.findViewById(R.id.imageview_selected).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.textview_name)).setText(names.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventRelation(names.get(position)));
                activity.finish();
            }
        });
        return convertView;
    }
}
