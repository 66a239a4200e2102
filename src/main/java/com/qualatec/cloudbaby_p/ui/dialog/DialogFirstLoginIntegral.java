/*
 * Shows a first-login points dialog as a support DialogFragment. It lists three activities and
 * their point rewards in a ListView backed by two parallel arrays, and displays the daily login
 * score set through setScore. The skip button opens the baby-points screen using a static
 * application context, then dismisses. show() is overridden to add the fragment with a
 * state-loss-tolerant commit.
 */
package com.qualatec.cloudbaby_p.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.mine.babyintegral.BabyIntegralActivity;

public class DialogFirstLoginIntegral extends DialogFragment {
    private ListView listView;
    private TextView btnSkip;
    private ImageView ivDismiss;
    private TextView tvScore;

    /**
     * Static, so it is shared by every instance and replaced on each getInstance call; the adapter
     * and skip button read it.
     */
    private static Context context;
    private static DialogFirstLoginIntegral instance;

    /**
     * Parallel to integrals: row i shows operationTypes[i] with integrals[i], so both arrays need
     * the same length because getCount uses this one.
     */
    private String[] operationTypes = new String[]{"1.班级圈发布成长动态", "2.观看育儿/课程视频", "3.跟老师聊天"};
    private String[] integrals = new String[]{"+20", "+10", "+10"};

    /**
     * Every call overwrites the static context with the application context of the one passed in.
     */
    public static DialogFirstLoginIntegral getInstance(Context mContext) {
        context = mContext == null ? null : mContext.getApplicationContext();
        return instance == null ? new DialogFirstLoginIntegral() : instance;
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return operationTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return operationTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Falls back to the application-wide context when getInstance was given null.
            if (context == null) {
                context = BaseApplication.getContext();
            }
            // A fresh row is inflated for every position; convertView is not reused, which is fine
            // for three rows.
            View view = View.inflate(context, R.layout.item_dialog_integral, null);
            TextView operationType = (TextView) view.findViewById(R.id.item_dialog_integral_operation_type);
            TextView integral = (TextView) view.findViewById(R.id.item_dialog_integral_integral);
            operationType.setText(operationTypes[position]);
            integral.setText(integrals[position]);
            return view;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be removed before the content is inflated for it to take effect.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_first_login_integral, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.dialog_first_login_integral_list_view);
        ivDismiss = (ImageView) view.findViewById(R.id.dialog_first_login_integral_dismiss);
        btnSkip = (TextView) view.findViewById(R.id.dialog_first_login_integral_skip);
        tvScore = (TextView) view.findViewById(R.id.dialog_first_login_integral_score);
        listView.setAdapter(adapter);

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored context the activity is not started, but the dialog is still
                // dismissed.
                if (null != context) {
                    DialogFirstLoginIntegral.this.startActivity(new Intent(context, BabyIntegralActivity.class));
                }
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Committing with commitAllowingStateLoss lets the dialog be shown after the host has
        // saved its state without throwing, at the cost of losing it on restore.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * tvScore is assigned only in onViewCreated, so this must be called after the view exists; a
     * score of 5 shows "每日登录 +5". Returns this for chaining.
     */
    public DialogFirstLoginIntegral setScore(int score) {
        tvScore.setText("每日登录 +" + score);
        return this;
    }
}
