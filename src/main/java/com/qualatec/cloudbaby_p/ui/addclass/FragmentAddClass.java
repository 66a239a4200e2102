/*
 * Shows the add-class screen: the three feature rows from AddClassAdapter, plus three text buttons
 * that each open a different activity. The root view is inflated once in onCreateView and kept in
 * a field, so a later call returns the same view tree. View lookups and the adapter are set up in
 * onActivityCreated, which therefore relies on onCreateView having already set rootView. Clicks
 * from all three buttons arrive at onClick, which picks the target activity by view id.
 */
package com.qualatec.cloudbaby_p.ui.addclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.ui.mine.setting.selectgarten.ActivitySelectKindergarten;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.addclass.inviteTeacher.InviteTeacherActivity;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.common.qrcode.CaptureActionImp;
import com.qualatec.cloudbaby_p.ui.common.qrcode.OpenAlbumImp;
import com.qualatec.cloudbaby_p.ui.view.FillFitListView;
import com.qualatec.zbar.CaptureZBarActivity;

public class FragmentAddClass extends FragmentBase implements View.OnClickListener {
    private AddClassAdapter adapter;
    private ListView listView;
    private View rootView;
    private TextView tvInvite;
    private TextView tvApply;
    private TextView tvScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reusing the cached rootView keeps the same view tree across calls instead of inflating a
        // new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_addclass, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run before setAdapter because it is what assigns listView.
        initView();
        adapter = new AddClassAdapter(getContext());
        listView.setAdapter(adapter);
    }

    private void initView() {
        // The cast requires the view with this id in the layout to be a FillFitListView, even
        // though the field is typed as a plain ListView.
        listView = (FillFitListView) rootView.findViewById(R.id.listView);
        tvInvite = (TextView) rootView.findViewById(R.id.frag_add_class_invite);
        tvApply = (TextView) rootView.findViewById(R.id.frag_add_class_apply);
        tvScan = (TextView) rootView.findViewById(R.id.frag_add_class_scan);
        tvInvite.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        tvScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The switch matches only the three button ids registered in initView; any other id falls
        // through to the empty default.
        switch (view.getId()) {
            case R.id.frag_add_class_invite:
                Intent inviteIntent = new Intent(getContext(), InviteTeacherActivity.class);
                startActivity(inviteIntent);
                break;
            case R.id.frag_add_class_apply:
                Intent applyIntent = new Intent(getContext(), ActivitySelectKindergarten.class);
                startActivity(applyIntent);
                break;
            case R.id.frag_add_class_scan:
                Intent intent = new Intent(getContext(), CaptureZBarActivity.class);
                // The scanner receives two action objects as extras, which these putExtra
                // overloads accept only as Serializable or Parcelable values.
                intent.putExtra("action", new CaptureActionImp());
                intent.putExtra("action_album", new OpenAlbumImp());
                // Unlike the other two cases, this launch goes through the context rather than the
                // fragment's own startActivity.
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }
}
