/*
 * Binds help entries to rows of icon, name and description. An entry with icon id 0 hides the
 * icon.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rankhelp;

import android.content.Context;
import android.widget.ImageView;

import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.cloudbaby_p.R;

import java.util.List;

/**
 * The help entries of the rank explanation: icon, heading and text.
 */
public class TopicsAdapter extends QuickAdapter<Help> {

    public TopicsAdapter(List<Help> helps, Context context) {
        super(context, R.layout.item_rank_help, helps);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Help help) {
        // Zero means no icon: the view is hidden and left unset, so a reused row's old image stays
        // hidden until a later entry sets a new one.
        helper.setVisible(R.id.iv_icon, help.iconId != 0);
        if (help.iconId != 0) {
            ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(help.iconId);
        }
        helper.setText(R.id.tv_name, help.name);
        helper.setText(R.id.tv_desc, help.desc);
    }
}
