/*
 * A modal list of three fixed rows anchored to a view. Tapping a row posts only its position on
 * the default EventBus and closes the popup.
 */
package com.qualatec.cloudbaby_p.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.qualatec.cloudbaby_p.data.event.EventRecipePop;

import de.greenrobot.event.EventBus;

/**
 * The week picker of the recipes: last, this or next week, sent as EventRecipePop (0, 1, 2).
 */
public class PopupWindowRecipeMenu {

    private final ListPopupWindow popup;

    public PopupWindowRecipeMenu(Context context, View anchor) {
        popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        popup.setModal(true);
        // The array order gives the posted position its meaning, so reordering these rows changes
        // what the listeners receive.
        popup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new String[]{"上周食谱", "本周食谱", "下周食谱"}));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventRecipePop event = new EventRecipePop();
                // Only the index is sent, not the label, so receivers depend on the row order
                // above.
                event.position = position;
                EventBus.getDefault().post(event);
                popup.dismiss();
            }
        });
    }

    public void show() {
        popup.show();
    }
}
