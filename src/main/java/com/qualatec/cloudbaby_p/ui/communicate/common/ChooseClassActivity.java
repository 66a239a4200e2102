package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Picks the classes a post goes to: "allClasses" are offered, "choosedClasses" (indexes) start
 * checked, and the checked indexes return as "chooseClasses" with result code RESULT_CHOOSE.
 */
public class ChooseClassActivity extends Activity {

    static final int RESULT_CHOOSE = 4660;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> classes = getIntent().getStringArrayListExtra("allClasses");
        ArrayList<Integer> chosen = getIntent().getIntegerArrayListExtra("choosedClasses");
        if (classes == null) {
            classes = new ArrayList<String>();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, classes));
        if (chosen != null) {
            for (Integer i : chosen) {
                list.setItemChecked(i, true);
            }
        }
        Button done = new Button(this);
        done.setText("确定");
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> result = new ArrayList<Integer>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        result.add(checked.keyAt(i));
                    }
                }
                setResult(RESULT_CHOOSE, new Intent().putIntegerArrayListExtra("chooseClasses", result));
                finish();
            }
        });
    }
}
