/*
 * Shows one ranking category as a list inside the ranking pager. onCreate reads the FamilySubTag
 * argument and copies its student entries into studentInfos. StudyStarAdapter reads that same list
 * by reference. The view is built once and cached. initView attaches a header with the signed-in
 * user's own score and place, then the adapter and an empty-state image. refreshRankData replaces
 * the rows in place.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTag;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTagStdInfo;

import java.util.ArrayList;
import java.util.List;

public class RankViewPagerFragment extends FragmentBase {

    private ListView lv_;
    private ImageView iv_empty;
    /**
     * The root view is cached, so onCreateView reuses it and initView runs only once per fragment
     * instance.
     */
    private View view;

    private FamilySubTag mFamilySubTag;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled, never replaced.
     */
    List<FamilySubTagStdInfo> studentInfos = new ArrayList<>();
    private StudyStarAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("fragement中的------onCreate--------方法");
        // This key matches the one ActivityRank.addRankStatement uses. The fragment needs this
        // argument before it can build anything.
        mFamilySubTag = (FamilySubTag) getArguments().getSerializable("FamilySubTag");

        studentInfos.clear();
        studentInfos.addAll(mFamilySubTag.getStudentInfoList());
        Logger.d(studentInfos.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("fragement中&&&&&&&&&&&&－－－onCreateView---&&&&&&&&方法");
        if (view == null) {
            view = inflater.inflate(R.layout.rank_vp_listview1, null);
            initView();
        }
        return view;
    }

    private void initView() {
        adapter = new StudyStarAdapter(getActivity(), studentInfos);
        adapter.notifyDataSetChanged();
        lv_ = (ListView) view.findViewById(R.id.lv_study);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
        // The header is added before setAdapter, because older Android versions throw when
        // addHeaderView follows setAdapter.
        initHeader();
        lv_.setAdapter(adapter);
        // iv_empty is shown in place of the list while the adapter has no rows.
        lv_.setEmptyView(iv_empty);
        refreshRankInfo();
    }

    private void initHeader() {
        View header = View.inflate(getContext(), R.layout.header_ranklist, null);
        // The header starts hidden and is only shown when the signed-in user appears in this
        // category's list.
        header.setVisibility(View.GONE);

        CiycleImageView iv_photo = (CiycleImageView) header.findViewById(R.id.iv_photo);
        TextView tv_name = (TextView) header.findViewById(R.id.tv_name);
        TextView tv_score = (TextView) header.findViewById(R.id.tv_score);
        TextView tv_rank = (TextView) header.findViewById(R.id.tv_rank);

        //获取家庭系统信息，为了取得用户家里的姓名，从而将本人的成绩显示出来
        tv_name.setText(AccountManager.getInstance().getCurrentUser().getFamilyName());
        ImageLoaderManager.displayImage(getContext(), iv_photo, AccountManager.getInstance().getAvatarUrl(), R.drawable.login_avatar);

        // Only the first match is used. The place is the 1-based list index, not getRanking; for
        // example, a match at index 2 shows place 3.
        for (int i = 0; i < mFamilySubTag.getStudentInfoListSize(); i++) {
            FamilySubTagStdInfo info = mFamilySubTag.getStudentInfoList().get(i);
            // An entry matches when its studentId equals the signed-in user's family id.
            if (info.getStudentId() == AccountManager.getInstance().getCurrentUser().getFamilyId()) {
                header.setVisibility(View.VISIBLE);
                tv_score.setText(info.getDisplayValue());
                tv_rank.setText("第" + (i + 1) + "名");
                break;
            }
        }
        lv_.addHeaderView(header);

    }

    /**
     * This needs the view to have been created, because adapter is only built in initView.
     */
    public void refreshRankData(List<FamilySubTagStdInfo> rankData) {
        studentInfos.clear();
        studentInfos.addAll(rankData);
        adapter.notifyDataSetChanged();
        Logger.d(studentInfos.toString());
        refreshRankInfo();
    }

    /**
     * Scans for the signed-in user's entry and stops at the first match.
     */
    private void refreshRankInfo() {
        for (int i = 0; i < studentInfos.size(); i++) {
            FamilySubTagStdInfo info = studentInfos.get(i);
            if (info.getStudentId() == AccountManager.getInstance().getCurrentUser().getFamilyId()) {
                break;
            }
        }
    }

}
