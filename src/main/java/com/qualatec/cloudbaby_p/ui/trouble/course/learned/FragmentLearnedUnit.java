/*
 * Shows the units the user has studied, grouped by date, in a list with a date header pinned to
 * the top. When the view is created it sends two independent requests. One fetches the studied
 * courses, which the adapter uses to turn course ids into names. The other fetches the studied
 * units for courseId. Both responses refill lists that are shared by reference with LearnedAdapter
 * and then notify it, so the order in which they arrive does not matter. An EventLearnedCoursePop
 * event swaps courseId and fetches the units again.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course.learned;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventLearnedCoursePop;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.view.HeaderNavListVIew;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyCourse;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitsOfDay;
import com.qualatec.ybb.thrift.family.coursecontent.HasStudiedCourseReq;
import com.qualatec.ybb.thrift.family.coursecontent.HasStudiedCourseRsp;
import com.qualatec.ybb.thrift.family.coursecontent.HasStudiedUnitReq;
import com.qualatec.ybb.thrift.family.coursecontent.HasStudiedUnitRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentLearnedUnit extends FragmentBase
{
    private HeaderNavListVIew lv_learned;
    private BaseAdapter mLearnedAdapter;
    /**
     * The adapter holds this exact list object, so responses must clear and refill it in place;
     * assigning a new list would leave the adapter showing stale data.
     */
    private List<FamilyUnitsOfDay> listLearnedCourse = new ArrayList<FamilyUnitsOfDay>();
    private List<FamilyCourse> familyCourseList = new ArrayList<FamilyCourse>();
    /**
     * Stays -1 until an EventLearnedCoursePop arrives, and the first unit request sends -1 as is.
     */
    private long courseId = -1;
    private View view;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_learned_unit,null);
        lv_learned = (HeaderNavListVIew)view.findViewById(R.id.lv_learned);
        // mHeader is a field initializer, so it is already built when onCreateView runs.
        lv_learned.setPopHeader(mHeader);
        lv_learned.setPullLoadEnable(false);
        lv_learned.setPullRefreshEnable(false);
        // The adapter must exist before either request is sent, because both response callbacks
        // call notifyDataSetChanged on it.
        lv_learned.setAdapter(mLearnedAdapter = new LearnedAdapter(getActivity(),listLearnedCourse,familyCourseList));
        requestHasCourseUnit();
        requestHasStudiedUnit();
        return view;
    }

    private void requestHasCourseUnit()
    {

        HasStudiedCourseReq hasStudiedCoursereq = new HasStudiedCourseReq();
        ThriftRequest<HasStudiedCourseRsp> request = new ThriftRequest<>(hasStudiedCoursereq,new SimpleResponseAdapter<HasStudiedCourseRsp>() {
            @Override
            public void onResponse(ThriftRequest<HasStudiedCourseRsp> request,
                                   HasStudiedCourseRsp hasStudiedCourseRsp) {
                // Course names are looked up from this list at bind time, so notifying the adapter
                // relabels rows that were already bound with unit data.
                familyCourseList.clear();
                familyCourseList.addAll(hasStudiedCourseRsp.getCourseList());
                mLearnedAdapter.notifyDataSetChanged();

            }

            @Override
            public void onErrorResponse(String msg, int retCode) {
                DialogUtils.getInstance().showPromptDialog(getFragmentManager(),"获取已学课程失败，错误码："+retCode+","+msg);
            }
        },new SimpleValidation());
        RequestUtil.sendRequest(request,getContext());
    }

    private void requestHasStudiedUnit()
    {
        // The progress dialog is dismissed in both the success and the error callback of
        // hasStudiedUnitRspListener.
        DialogUtils.getInstance().showProgressDialog("正在加载数据...", getFragmentManager());
        HasStudiedUnitReq hasStudiedUnitreq = new HasStudiedUnitReq();
        hasStudiedUnitreq.setCourseId(courseId);
        ThriftRequest<HasStudiedUnitRsp> request1 = new ThriftRequest<>(hasStudiedUnitreq , hasStudiedUnitRspListener , new SimpleValidation());
        RequestUtil.sendRequest(request1,getContext());
    }

    /**
     * EventBus calls this on the main thread for each posted EventLearnedCoursePop; the id becomes
     * the filter for a fresh unit request.
     */
    public void onEventMainThread(final EventLearnedCoursePop eventLearnedCoursePop) {
        if(eventLearnedCoursePop!= null)
        {
            courseId = eventLearnedCoursePop.id;
            requestHasStudiedUnit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEventMainThread receive course selection events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One listener instance is reused for every unit request, including the ones triggered by
     * events.
     */
    SimpleResponseAdapter<HasStudiedUnitRsp> hasStudiedUnitRspListener = new SimpleResponseAdapter<HasStudiedUnitRsp>() {
        @Override
        public void onResponse(final ThriftRequest<HasStudiedUnitRsp> request, final HasStudiedUnitRsp hasStudiedUnitRsp) {
            // Logs the whole response serialized as JSON.
            Logger.d("列表中的数据:"+new Gson().toJson(hasStudiedUnitRsp));
            listLearnedCourse.clear();
            listLearnedCourse.addAll(hasStudiedUnitRsp.getUnitOfDayList());
            mLearnedAdapter.notifyDataSetChanged();
            DialogUtils.getInstance().dismissProgressDialog();
        }

        @Override
        public void onErrorResponse(final String msg, final int retCode) {
            DialogUtils.getInstance().showPromptDialog(getFragmentManager(),"获取已学单元失败，错误码："+retCode+","+msg);
            DialogUtils.getInstance().dismissProgressDialog();
        }
    };


    //Listview 顶部悬停Header
    HeaderNavListVIew.IPopHeader mHeader = new HeaderNavListVIew.IPopHeader() {

        private TextView tv_current_date;

        @Override
        public View getPopHeaderView() {
            View view = View.inflate(getActivity(), R.layout.learned_date_header, null);
            tv_current_date = (TextView) view.findViewById(R.id.tv_header);
            return view;
        }

        @Override
        public boolean needShwoPopHeader(int position) {
            // Every row position gets the pinned header, and its text is updated from that row.
            return true;
        }

        @Override
        public void refreshPopHeader(View v, int position) {
            // The position indexes listLearnedCourse directly, so the header shows the date of the
            // row currently at the top.
            tv_current_date.setText(listLearnedCourse.get(position).getDate());
        }
    };

}
