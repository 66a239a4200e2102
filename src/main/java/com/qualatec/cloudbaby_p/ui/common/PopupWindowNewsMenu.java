/*
 * A modal list anchored to a view, with a fixed first row for all tags and later rows holding tag
 * names in the same order as a parallel tag list. Tapping a row posts its text and tag id on the
 * default EventBus, then dismisses the popup.
 */
package com.qualatec.cloudbaby_p.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.qualatec.cloudbaby_p.data.event.EventNewsPop;
import com.qualatec.ybb.thrift.family.ParentingInfo.ContentTag;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The tag filter of a news category: all tags (id 0) or one tag, sent as EventNewsPop.
 */
public class PopupWindowNewsMenu {

    private final ListPopupWindow popup;
    private final ArrayAdapter<String> adapter;
    private final List<ContentTag> tags = new ArrayList<ContentTag>();

    public PopupWindowNewsMenu(Context context, View anchor) {
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setModal(true);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        adapter.add("全部");
        popup.setAdapter(adapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventNewsPop event = new EventNewsPop();
                event.content = adapter.getItem(position);
                // Row n reads tags at index n - 1, skipping the fixed first row. Row 0 sends 0
                // instead of a tag id.
                event.id = position == 0 ? 0 : tags.get(position - 1).getTagId();
                EventBus.getDefault().post(event);
                popup.dismiss();
            }
        });
    }

    public void setData(List<ContentTag> list) {
        // The two lists are cleared together and refilled with the fixed row first, so row
        // positions keep matching tag indexes.
        tags.clear();
        adapter.clear();
        adapter.add("全部");
        if (list != null) {
            tags.addAll(list);
            for (ContentTag tag : list) {
                adapter.add(tag.getName());
            }
        }
    }

    public void show() {
        popup.show();
    }
}
