/*
 * Funnels the app's server calls through one shared object. Each public method builds a request
 * from its arguments plus a Listener and returns at once; the result arrives later through that
 * Listener. Most methods wrap a BaseRequest subclass in HttpRequestImpl and add it to a single
 * Volley RequestQueue under one common tag, which is what lets cancelAllRequest drop them
 * together. The last four public methods instead build a Thrift request bean and hand it to
 * RequestUtil through send, which adapts RequestUtil's IResponseListener back onto Listener.
 * Callers reach the object through getInstance. The queue is created once, in the private
 * constructor.
 */
package com.qualatec.iyaya.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.qualatec.iyaya.MainApplication;
import com.qualatec.iyaya.net.http.HttpRequestImpl;
import com.qualatec.iyaya.net.protocol.BaseRequest;
import com.qualatec.iyaya.net.protocol.business.AddressBookRequest;
import com.qualatec.iyaya.net.protocol.business.BindCardRequest;
import com.qualatec.iyaya.net.protocol.business.ChangeUserInfoRequest;
import com.qualatec.iyaya.net.protocol.business.CheckConfigRequst;
import com.qualatec.iyaya.net.protocol.business.CheckVerifyCodeRequest;
import com.qualatec.iyaya.net.protocol.business.ClearCountRequest;
import com.qualatec.iyaya.net.protocol.business.DelCommentRequest;
import com.qualatec.iyaya.net.protocol.business.DelNoticeFeedRequest;
import com.qualatec.iyaya.net.protocol.business.GetAllMyFamilyFeedListRequest;
import com.qualatec.iyaya.net.protocol.business.GetAmusementBannerListRequest;
import com.qualatec.iyaya.net.protocol.business.GetAmusementListRequest;
import com.qualatec.iyaya.net.protocol.business.GetAmusementRequest;
import com.qualatec.iyaya.net.protocol.business.GetClassListRequest;
import com.qualatec.iyaya.net.protocol.business.GetClassSchedulerRequest;
import com.qualatec.iyaya.net.protocol.business.GetClassTopRequest;
import com.qualatec.iyaya.net.protocol.business.GetCommentListRequest;
import com.qualatec.iyaya.net.protocol.business.GetDirectorCheckInRequest;
import com.qualatec.iyaya.net.protocol.business.GetFamilyMembersRequest;
import com.qualatec.iyaya.net.protocol.business.GetFeedListRequest;
import com.qualatec.iyaya.net.protocol.business.GetFeedRequest;
import com.qualatec.iyaya.net.protocol.business.GetFlowerListByParentRequest;
import com.qualatec.iyaya.net.protocol.business.GetFlowerListByTeacherRequest;
import com.qualatec.iyaya.net.protocol.business.GetFlowerTypeRequest;
import com.qualatec.iyaya.net.protocol.business.GetGroupListRequest;
import com.qualatec.iyaya.net.protocol.business.GetGrowRecordRequest;
import com.qualatec.iyaya.net.protocol.business.GetGuardianImageRequest;
import com.qualatec.iyaya.net.protocol.business.GetMessageBoardRequest;
import com.qualatec.iyaya.net.protocol.business.GetMyFeedListRequest;
import com.qualatec.iyaya.net.protocol.business.GetNoticeCheckFeedbackRequest;
import com.qualatec.iyaya.net.protocol.business.GetNoticeFeedListRequest;
import com.qualatec.iyaya.net.protocol.business.GetParentChildActListRequest;
import com.qualatec.iyaya.net.protocol.business.GetParentLectureFavoritesRequest;
import com.qualatec.iyaya.net.protocol.business.GetParentLectureHistoriesRequest;
import com.qualatec.iyaya.net.protocol.business.GetPluginsRequest;
import com.qualatec.iyaya.net.protocol.business.GetRelationShipNamesRequest;
import com.qualatec.iyaya.net.protocol.business.GetSchedulerFeedbackRequest;
import com.qualatec.iyaya.net.protocol.business.GetSignStateRequest;
import com.qualatec.iyaya.net.protocol.business.GetSingleItemFlowerRequest;
import com.qualatec.iyaya.net.protocol.business.GetSyncPushRequest;
import com.qualatec.iyaya.net.protocol.business.GetTeacherSignStateRequest;
import com.qualatec.iyaya.net.protocol.business.GetUserInfoByIdRequest;
import com.qualatec.iyaya.net.protocol.business.GetUserLatestAlbumRequest;
import com.qualatec.iyaya.net.protocol.business.GetWeekRecipeExtRequest;
import com.qualatec.iyaya.net.protocol.business.GetWeekRecipeRequest;
import com.qualatec.iyaya.net.protocol.business.HelloRequest;
import com.qualatec.iyaya.net.protocol.business.InviteMemberRequest;
import com.qualatec.iyaya.net.protocol.business.LoginRequest;
import com.qualatec.iyaya.net.protocol.business.ParentLectureRequest;
import com.qualatec.iyaya.net.protocol.business.PostCommentRequest;
import com.qualatec.iyaya.net.protocol.business.PostCommentRequestV2;
import com.qualatec.iyaya.net.protocol.business.PostFeedActionRequest;
import com.qualatec.iyaya.net.protocol.business.PostFeedRequest;
import com.qualatec.iyaya.net.protocol.business.PostFlowerRequeust;
import com.qualatec.iyaya.net.protocol.business.PostNoticeFeedRequest;
import com.qualatec.iyaya.net.protocol.business.PostSchedulerMessageRequest;
import com.qualatec.iyaya.net.protocol.business.RemoveMemberRequest;
import com.qualatec.iyaya.net.protocol.business.ReportPushInfoRequest;
import com.qualatec.iyaya.net.protocol.business.SendShortMsgRequest;
import com.qualatec.iyaya.net.protocol.business.SetNoticeCheckFeedbackRequest;
import com.qualatec.iyaya.net.protocol.business.SetParentLectureFavoriteRequest;
import com.qualatec.iyaya.net.protocol.business.SetSchedulerFeedbackRequest;
import com.qualatec.iyaya.net.protocol.business.SetSignStateRequest;
import com.qualatec.iyaya.net.protocol.business.SignStatesReportRequest;
import com.qualatec.iyaya.net.protocol.business.SwitchUsersRequest;
import com.qualatec.iyaya.net.protocol.business.TeacherPostFeedRequest;
import com.qualatec.net.IResponseListener;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.content.GetArticleDetailReq;
import com.qualatec.ybb.thrift.base.content.GetArticleDetailRsp;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.common.plugin.GetPluginGroupListReq;
import com.qualatec.ybb.thrift.common.plugin.GetPluginGroupListRsp;
import com.qualatec.ybb.thrift.family.coursecontent.GetUserStarInfoReq;
import com.qualatec.ybb.thrift.family.coursecontent.GetUserStarInfoRsp;
import com.qualatec.ybb.thrift.base.account.BindCardRsp;
import com.qualatec.ybb.thrift.base.account.ChangeUserInfoType;
import com.qualatec.ybb.thrift.base.account.CheckUpdateRsp;
import com.qualatec.ybb.thrift.base.account.GetUserInfoByIdRsp;
import com.qualatec.ybb.thrift.base.account.InviteRsp;
import com.qualatec.ybb.thrift.base.account.RelationshipNameRsp;
import com.qualatec.ybb.thrift.base.account.RemoveMemberRsp;
import com.qualatec.ybb.thrift.base.account.SwitchUserRsp;
import com.qualatec.ybb.thrift.base.account.UserBaseInfo;
import com.qualatec.ybb.thrift.base.addrbook.GetAddressBookRsp;
import com.qualatec.ybb.thrift.base.addrbook.GetFamilyMembersRsp;
import com.qualatec.ybb.thrift.base.checkin.GetDirectorCheckInRsp;
import com.qualatec.ybb.thrift.base.checkin.GetGuardianImageRsp;
import com.qualatec.ybb.thrift.base.checkin.GetSignStateRsp;
import com.qualatec.ybb.thrift.base.checkin.GetTeacherSignStateRsp;
import com.qualatec.ybb.thrift.base.checkin.SetSignStateRsp;
import com.qualatec.ybb.thrift.base.checkin.SignStatesReportRsp;
import com.qualatec.ybb.thrift.base.checkin.SignType;
import com.qualatec.ybb.thrift.base.comment.CommentObjectType;
import com.qualatec.ybb.thrift.base.comment.DelCommentV2Rsp;
import com.qualatec.ybb.thrift.base.comment.GetCommentListV2Rsp;
import com.qualatec.ybb.thrift.base.comment.PostCommentV2Rsp;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekHealthRecipeReq;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekHealthRecipeRsp;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekRecipeExtRsp;
import com.qualatec.ybb.thrift.base.cookbook.GetWeekRecipeRsp;
import com.qualatec.ybb.thrift.base.feed.FeedActionType;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.FeedUserInfo;
import com.qualatec.ybb.thrift.base.feed.GetAllMyFamilyFeedListRsp;
import com.qualatec.ybb.thrift.base.feed.GetAmusementBannerListRsp;
import com.qualatec.ybb.thrift.base.feed.GetAmusementListRsp;
import com.qualatec.ybb.thrift.base.feed.GetAmusementRsp;
import com.qualatec.ybb.thrift.base.feed.GetFavoriteListRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedListRsp;
import com.qualatec.ybb.thrift.base.feed.GetFeedRsp;
import com.qualatec.ybb.thrift.base.feed.GetMyFeedListRsp;
import com.qualatec.ybb.thrift.base.feed.GetParentChildActListRsp;
import com.qualatec.ybb.thrift.base.feed.GetUserLatestAlbumRsp;
import com.qualatec.ybb.thrift.base.feed.LinkText;
import com.qualatec.ybb.thrift.base.feed.PostCommentRsp;
import com.qualatec.ybb.thrift.base.feed.PostFeedActionRsp;
import com.qualatec.ybb.thrift.base.feed.PostFeedRsp;
import com.qualatec.ybb.thrift.base.notice.DelNoticeRsp;
import com.qualatec.ybb.thrift.base.notice.GetNoticeCheckFeedbackRsp;
import com.qualatec.ybb.thrift.base.notice.GetNoticeFeedV2Rsp;
import com.qualatec.ybb.thrift.base.notice.NoticeActionType;
import com.qualatec.ybb.thrift.base.notice.PostNoticeFeedV2Rsp;
import com.qualatec.ybb.thrift.base.parentschool.GetParentLectureFavoritesRsp;
import com.qualatec.ybb.thrift.base.parentschool.GetParentLectureHistoriesRsp;
import com.qualatec.ybb.thrift.base.parentschool.ParentLectureRsp;
import com.qualatec.ybb.thrift.base.parentschool.SetParentLectureFavoriteRsp;
import com.qualatec.ybb.thrift.base.redflower.ClassTopRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfAddRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfListByParentRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfListByTeacherRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeInfoRsp;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeRsp;
import com.qualatec.ybb.thrift.base.scheduler.GetClassSchedulerRsp;
import com.qualatec.ybb.thrift.base.scheduler.GetMessageBoardRsp;
import com.qualatec.ybb.thrift.base.scheduler.GetSchedulerFeedbackRsp;
import com.qualatec.ybb.thrift.base.scheduler.PostSchedulerMessageRsp;
import com.qualatec.ybb.thrift.base.scheduler.SetSchedulerFeedbackRsp;
import com.qualatec.ybb.thrift.common.CheckVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.SendSMSVerifyCodeRsp;
import com.qualatec.ybb.thrift.common.plugin.Plugin;
import com.qualatec.ybb.thrift.common.push.ClearUserCountRsp;
import com.qualatec.ybb.thrift.common.push.GetSyncCountRsp;
import com.qualatec.ybb.thrift.teacher.feed.TeacherPostFeedRsp;

import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;

/**
 * 网络操作管理类
 */
public class NetManager {
    @SuppressWarnings("unused")
    private static final String TAG = NetManager.class.getSimpleName();

    // http请求需要的标签
    private static final String VOLLEY_TAG = "tag";

    /**
     * The one Volley queue for the whole instance. It is set in the constructor and never
     * reassigned, so every sendRequest call and cancelAllRequest act on the same queue.
     */
    private RequestQueue mQueue;
    /**
     * volatile is required by the double-checked locking in getInstance. It guarantees that a
     * thread seeing a non-null reference also sees a fully constructed NetManager, including its
     * mQueue.
     */
    private static volatile NetManager mInstance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance, and only one queue is ever
     * built through it.
     */
    private NetManager() {
        // The queue is built from MainApplication.getApplication() rather than from any caller's
        // context, so it does not depend on the lifetime of whatever screen first called
        // getInstance.
        mQueue = Volley.newRequestQueue(MainApplication.getApplication());
    }

    public static NetManager getInstance() {
        // This first check runs without locking. Once the instance exists, every later call
        // returns here without entering the synchronized block.
        if (mInstance == null) {
            // Two threads can both see null above. The class-level lock lets only one of them at a
            // time reach the construction below.
            synchronized (NetManager.class) {
                // Re-checked inside the lock because another thread may have created the instance
                // while this one waited. Without this check, a second NetManager and a second
                // queue would be built.
                if (mInstance == null) {
                    mInstance = new NetManager();
                }
            }
        }
        // Always non-null here: either the first check found an instance, or one was assigned
        // inside the lock.
        return mInstance;
    }

    /**
     * Every BaseRequest-based method below ends here, so the shared tag and the queue start apply
     * to all of them alike. Nothing is returned; results reach the Listener held inside the
     * request object.
     */
    private void sendRequest(BaseRequest request) {
        // 包装成volley的request
        Request httpRequest = new HttpRequestImpl(request);

        // Every request gets the same tag. That lets cancelAllRequest remove all of them in one
        // call without NetManager keeping its own list of pending requests.
        httpRequest.setTag(VOLLEY_TAG);
        // add hands the request to Volley, which runs it on its own worker threads. This method
        // returns before any response or error arrives.
        mQueue.add(httpRequest);

        // start is called after every add. Volley.newRequestQueue has already started the queue
        // once, in the constructor.
        mQueue.start();
    }

    // 取消所有网络请求
    public void cancelAllRequest() {
        // Cancels every request on mQueue whose tag equals VOLLEY_TAG, which covers every request
        // added by sendRequest. Calls routed through send go to RequestUtil rather than mQueue, so
        // this call does not reach them.
        mQueue.cancelAll(VOLLEY_TAG);
    }

    // 回调接口
    public interface Listener<T extends TBase> {
        // 返回成功结果
        void onResponse(T response);

        // 返回失败信息及错误码
        void onErrorResponse(String error, int errorCode);
    }

    // 接口列表
    public void sayHello(Listener listener, String info) {
        // The listener is untyped, so the reply type delivered to onResponse is fixed by
        // HelloRequest rather than by this signature. info is forwarded unchanged.
        BaseRequest request = new HelloRequest(listener, info);
        sendRequest(request);
    }

    /**
     * 用户登录接口
     *
     * @param listener
     * @param loginName
     * @param password
     */
    public void Login(Listener listener, String loginName, String password, String loginToken, String freshToken) {
        // Nothing is checked here. loginName, password, loginToken and freshToken go to
        // LoginRequest in that order, and the listener is untyped, like sayHello's.
        BaseRequest request = new LoginRequest(listener, loginName, password, loginToken, freshToken);
        sendRequest(request);
    }

    /**
     * 检查配置表更新
     *
     * @param listener
     * @param configStatus
     */
    public void getConfigUpdate(Listener<CheckUpdateRsp> listener, Map<String, Long> configStatus) {
        // configStatus maps a string key to a long value for each entry the caller tracks. It is
        // handed to CheckConfigRequst as given, and the reply comes back typed as CheckUpdateRsp.
        BaseRequest request = new CheckConfigRequst(listener, configStatus);
        sendRequest(request);
    }

    /**
     * 绑定卡片请求接口
     *
     * @param listener
     * @param cardSerial
     */
    public void bindCard(Listener<BindCardRsp> listener, String cardSerial) {
        // Builds the same BindCardRequest, from the same two arguments, as bindCardReq further
        // down. Both reply with BindCardRsp, so the two entry points send identical requests.
        BaseRequest request = new BindCardRequest(listener, cardSerial);
        sendRequest(request);
    }

    /**
     * 获取班级列表
     *
     * @param listener
     */
    public void getClassInfos(Listener listener) {
        // The request carries no parameter besides the listener, and the listener is untyped. The
        // reply type is therefore fixed by GetClassListRequest.
        BaseRequest request = new GetClassListRequest(listener);
        sendRequest(request);
    }

    /**
     * Same shape as getClassInfos: no parameters, an untyped listener, and a reply type fixed by
     * GetGroupListRequest.
     */
    public void getGroupInfos(Listener listener) {
        BaseRequest request = new GetGroupListRequest(listener);
        sendRequest(request);
    }

    /**
     * 通讯录
     */
    public void getAddressBook(Listener<GetAddressBookRsp> listener) {
        // No parameters besides the listener. The reply is typed as GetAddressBookRsp.
        BaseRequest request = new AddressBookRequest(listener);
        sendRequest(request);
    }

    /**
     * 插件
     */
    public void getPluginItems(Listener listener, List<Plugin> plugins) {
        // The caller's list of Plugin objects is passed into the request, and the listener is
        // untyped. Nothing here checks the list for null or emptiness.
        BaseRequest request = new GetPluginsRequest(listener, plugins);
        sendRequest(request);
    }

    /**
     * 清除页面对应的未读数接口
     *
     * @param listener
     * @param type
     */
    public void clearUserCount(Listener<ClearUserCountRsp> listener, String type) {
        // type is a caller-chosen string selecting which unread count is cleared. It is sent
        // without validation, and the result arrives as ClearUserCountRsp.
        BaseRequest request = new ClearCountRequest(listener, type);
        sendRequest(request);
    }

    /**
     * 上传每个用户的clientId
     * @param listener
     * @param clientId
     */
    public void reportPushInfo(Listener listener,String clientId) {
        // clientId is forwarded exactly as given. A null or empty id is not filtered here, and the
        // listener is untyped.
        BaseRequest request = new ReportPushInfoRequest(listener, clientId);
        sendRequest(request);
    }

    /**
     * 获取显示的未读推送内容
     *
     * @param listener
     */
    public void getSyncPushRsp(Listener<GetSyncCountRsp> listener) {
        // The second constructor argument is always null from this method. Callers cannot supply
        // it, so every sync-count request built here carries null in that position.
        BaseRequest request = new GetSyncPushRequest(listener, null);
        sendRequest(request);
    }

    /**
     * 获取用户信息
     *
     * @param listener
     */
    public void getUserInfoById(Listener<GetUserInfoByIdRsp> listener, long id) {
        // id is a long user id passed unchanged. The reply is GetUserInfoByIdRsp.
        BaseRequest request = new GetUserInfoByIdRequest(listener, id);
        sendRequest(request);
    }

    /**
     * 签到,获取校长信息
     *
     * @param listener
     */
    public void getDirectorCheckIn(Listener<GetDirectorCheckInRsp> listener, long schoolId) {
        // schoolId is the only parameter, and the reply is GetDirectorCheckInRsp.
        BaseRequest request = new GetDirectorCheckInRequest(listener, schoolId);
        sendRequest(request);
    }

    /**
     * 家长签到 获取签到状态
     *
     * @param listener
     * @param classId
     */
    public void getSignState(Listener<GetSignStateRsp> listener, long classId) {
        // Keyed by classId alone. The sign state for that class comes back as GetSignStateRsp.
        BaseRequest request = new GetSignStateRequest(listener, classId);
        sendRequest(request);
    }

    /**
     * 批量设置签到/签退状态 -- 家长签到退
     *
     * @param listener
     * @param userIds
     * @param signType
     * @param schoolId
     * @param classId
     */
    public void setSignState(Listener<SetSignStateRsp> listener, List<Long> userIds, SignType signType, long schoolId, long classId) {
        // One request sets signType for every user in userIds, scoped to the given schoolId and
        // classId. Nothing here checks the list's size, so an empty list is still sent.
        BaseRequest request = new SetSignStateRequest(listener, userIds, signType, schoolId, classId);
        sendRequest(request);
    }

    /**
     * 获取最近若干天的签到状态报告
     *
     * @param listener
     * @param date
     * @param dayCount
     */
    public void getSignStatesReport(Listener<SignStatesReportRsp> listener, String date, long dayCount) {
        // date is a string and dayCount a long. Neither the date format nor the day count's range
        // is checked before sending.
        BaseRequest request = new SignStatesReportRequest(listener, date, dayCount);
        sendRequest(request);
    }

    /**
     * 获取签到/签退图片
     */
    public void getGuardianImage(Listener<GetGuardianImageRsp> listener, long signLogId) {
        // signLogId selects one sign record. The related image data arrives as
        // GetGuardianImageRsp.
        BaseRequest request = new GetGuardianImageRequest(listener, signLogId);
        sendRequest(request);
    }

    /**
     * 老师签到数据
     */
    public void getTeacherSignState(Listener<GetTeacherSignStateRsp> listener) {
        // No parameters besides the listener. The reply is GetTeacherSignStateRsp.
        BaseRequest request = new GetTeacherSignStateRequest(listener);
        sendRequest(request);
    }

    /**
     * 获取本周本班排行榜接口
     *
     * @param listener
     * @param classId
     * @param weekIndex
     */
    public void getClassTop(Listener<ClassTopRsp> listener, long classId, long weekIndex) {
        // Both classId and weekIndex go into the request, so a caller can ask for a week other
        // than the current one by changing weekIndex.
        BaseRequest request = new GetClassTopRequest(listener, classId, weekIndex);
        sendRequest(request);
    }

    /**
     * 家长获取小红花列表
     *
     * @param listener
     * @param context
     */
    public void getFlowerListByParent(Listener<RedfListByParentRsp> listener, CommonPageContext context) {
        // Paged. The caller's CommonPageContext controls which slice is fetched. The same type
        // pages notices, lecture histories, feeds and activities further down.
        BaseRequest request = new GetFlowerListByParentRequest(listener, context);
        sendRequest(request);
    }

    /**
     * 老师获取小红花列表接口
     *
     * @param listener
     * @param classId
     */
    public void getFlowerListByTeacher(Listener<RedfListByTeacherRsp> listener, long classId) {
        // Unlike the parent variant, this one is keyed by classId rather than paged.
        BaseRequest request = new GetFlowerListByTeacherRequest(listener, classId);
        sendRequest(request);
    }

    /**
     * 获取小红花奖励类型,老师发红花使用
     *
     * @param listener
     */
    public void getFlowerTypes(Listener<RedfTypeInfoRsp> listener) {
        // No parameters besides the listener. The flower types come back as RedfTypeInfoRsp.
        BaseRequest request = new GetFlowerTypeRequest(listener);
        sendRequest(request);
    }

    /**
     * 获取单个小红花类型--更新某个类型的小红花数量。
     *
     * @param listener
     * @param classId
     * @param typeId
     * @param version
     */
    public void getSingleItemFlower(Listener<RedfTypeRsp> listener, long classId, long typeId, long version) {
        // classId, typeId and version are the same three values postFlower takes. A caller can
        // therefore refresh one flower type's entry with this call before awarding flowers of that
        // type.
        BaseRequest request = new GetSingleItemFlowerRequest(listener, classId, typeId, version);
        sendRequest(request);
    }

    /**
     * 老师发小红花
     *
     * @param listener
     * @param classId            对应的班级id
     * @param typeId             红花类型的id
     * @param version
     * @param userIds
     * @param commetary
     */
    public void postFlower(Listener<RedfAddRsp> listener, long classId, long typeId, long version, List<Long> userIds, String commetary) {
        // One request awards the typeId flower to every user in userIds within classId, with one
        // shared commentary string. The result is RedfAddRsp.
        BaseRequest request = new PostFlowerRequeust(listener, classId, typeId, version, userIds, commetary);
        sendRequest(request);
    }

    /**
     * 获取本周食谱
     *
     * @param listener
     * @param fingerprint
     * @param classId
     */
    public void getWeekRecipeReq(Listener<GetWeekRecipeRsp> listener, String fingerprint, long classId) {
        // fingerprint is a caller-supplied string sent alongside classId. The reply is
        // GetWeekRecipeRsp.
        BaseRequest request = new GetWeekRecipeRequest(listener, fingerprint, classId);
        sendRequest(request);
    }

    /**
     * 获取周食谱
     */
    public void getWeekRecipeRequest(Listener<GetWeekRecipeExtRsp> listener, long weekIndex) {
        // This overload of getWeekRecipeRequest takes a week index and goes through the Volley
        // queue. The overload near the end takes start and end date strings plus a school id, and
        // goes through send.
        BaseRequest request = new GetWeekRecipeExtRequest(listener, weekIndex);
        sendRequest(request);
    }

    /**
     * 设置通知确认信息
     *
     * @param listener
     * @param actionType
     * @param noticeId
     */
    public void setNoticeCheckFeedbackReq(Listener listener, NoticeActionType actionType, long noticeId) {
        // The listener is untyped. actionType selects the NoticeActionType applied to noticeId.
        BaseRequest request = new SetNoticeCheckFeedbackRequest(listener, actionType, noticeId);
        sendRequest(request);
    }

    /**
     * 获取通知反馈信息
     *
     * @param listener
     * @param noticeId
     * @param classId
     */
    public void getNoticeCheckFeedbackReq(Listener<GetNoticeCheckFeedbackRsp> listener, long noticeId, long classId) {
        // Both noticeId and classId are sent, so the same notice can be queried per class. The
        // reply is GetNoticeCheckFeedbackRsp.
        BaseRequest request = new GetNoticeCheckFeedbackRequest(listener, noticeId, classId);
        sendRequest(request);
    }

    /**
     * 获取通知列表
     *
     * @param listener
     * @param context
     */
    public void getNoticeFeed(Listener<GetNoticeFeedV2Rsp> listener, CommonPageContext context) {
        // Paged by the caller's CommonPageContext. The reply is GetNoticeFeedV2Rsp.
        BaseRequest request = new GetNoticeFeedListRequest(listener, context);
        sendRequest(request);
    }

    /**
     * 删除通知
     *
     * @param listener
     * @param noticeId
     */
    public void delNoticeFeed(Listener<DelNoticeRsp> listener, long noticeId) {
        // Only the notice id is needed. The result is DelNoticeRsp.
        BaseRequest request = new DelNoticeFeedRequest(listener, noticeId);
        sendRequest(request);
    }


    /**
     * 老师发通知
     *
     * @param listener
     * @param content
     * @param photoList
     * @param classIdList
     */
    public void postNoticeFeed(Listener<PostNoticeFeedV2Rsp> listener, String content, List<String> photoList, List<Long> classIdList) {
        // Text, photo list and target class ids travel in one request, so a single call posts the
        // notice to every class in classIdList.
        BaseRequest request = new PostNoticeFeedRequest(listener, content, photoList, classIdList);
        sendRequest(request);
    }

    /**
     * 获取班级行程
     *
     * @param listener
     * @param classId
     * @param fingerprint
     */
    public void getClassSchedulerReq(Listener<GetClassSchedulerRsp> listener, long classId, String fingerprint) {
        // Takes classId first and then fingerprint, the reverse of getWeekRecipeReq's
        // fingerprint-then-classId order.
        BaseRequest request = new GetClassSchedulerRequest(listener, classId, fingerprint);
        sendRequest(request);
    }

    /**
     * 获取班级行程反馈
     *
     * @param listener
     * @param schedulerId
     * @param classId
     */
    public void getSchedulerFeedbackReq(Listener<GetSchedulerFeedbackRsp> listener, long schedulerId, long classId) {
        // This method and the three scheduler methods after it all address one scheduler entry by
        // the pair schedulerId and classId.
        BaseRequest request = new GetSchedulerFeedbackRequest(listener, schedulerId, classId);
        sendRequest(request);
    }

    /**
     * 获取班级行程留言
     *
     * @param listener
     * @param schedulerId
     * @param classId
     */
    public void getMessageBoardReq(Listener<GetMessageBoardRsp> listener, long schedulerId, long classId) {
        // Same schedulerId and classId key as the feedback query. The reply is GetMessageBoardRsp.
        BaseRequest request = new GetMessageBoardRequest(listener, schedulerId, classId);
        sendRequest(request);
    }

    /**
     * 发表班级行程留言
     *
     * @param listener
     * @param schedulerId
     * @param classId
     * @param content
     * @param reply
     */
    public void postSchedulerMessageReq(Listener<PostSchedulerMessageRsp> listener, long schedulerId, long classId, LinkText content, UserBaseInfo reply) {
        // content is a LinkText and reply a UserBaseInfo, both forwarded unchanged alongside the
        // schedulerId and classId key.
        BaseRequest request = new PostSchedulerMessageRequest(listener, schedulerId, classId, content, reply);
        sendRequest(request);
    }

    /**
     * 添加行程反馈
     *
     * @param listener
     * @param schedulerId
     * @param classId
     */
    public void setSchedulerFeedbackReq(Listener<SetSchedulerFeedbackRsp> listener, long schedulerId, long classId) {
        // Takes no payload beyond the schedulerId and classId key. The reply is
        // SetSchedulerFeedbackRsp.
        BaseRequest request = new SetSchedulerFeedbackRequest(listener, schedulerId, classId);
        sendRequest(request);
    }

    /**
     * 获取课程详情
     *
     * @param listener
     * @param lecture
     */
    public void getParentLecture(Listener<ParentLectureRsp> listener, long lecture) {
        // The parameter named lecture is the long passed to ParentLectureRequest.
        BaseRequest request = new ParentLectureRequest(listener, lecture);
        sendRequest(request);
    }

    /**
     * 收藏课程
     *
     * @param listener
     * @param lectureId
     * @param isFavorited
     */
    public void setParentLectureFavorite(Listener<SetParentLectureFavoriteRsp> listener, long lectureId, boolean isFavorited) {
        // isFavorited is sent as given, so the same call both sets and clears the favorite for
        // lectureId.
        BaseRequest request = new SetParentLectureFavoriteRequest(listener, lectureId, isFavorited);
        sendRequest(request);
    }

    /**
     * 获取历史点播课程详情
     * @param listener
     */
   public void getParentLectureHistories(Listener<GetParentLectureHistoriesRsp> listener,CommonPageContext context){
       // Paged by CommonPageContext, whereas getParentLectureFavorites below takes no page context
       // at all.
       BaseRequest request = new GetParentLectureHistoriesRequest(listener,context);
       sendRequest(request);
   }

    /**
     * 获取收藏课程详情
     * @param listener
     */
    public void getParentLectureFavorites(Listener<GetParentLectureFavoritesRsp> listener){
        // Not paged: only the listener is passed.
        BaseRequest request = new GetParentLectureFavoritesRequest(listener);
        sendRequest(request);
    }

    /**
     * 修改/重置密码、改手机号
     */
    public void changeUserInfoRequest(Listener listener, ChangeUserInfoType action, String nPsd, String oPsw, String verifyCode, Long actionId) {
        // One request type covers several account changes. action selects which change, and nPsd,
        // oPsw, verifyCode and actionId are all forwarded whatever action is chosen. actionId is a
        // boxed Long, so it may be null.
        BaseRequest request = new ChangeUserInfoRequest(listener, action, nPsd, oPsw, verifyCode, actionId);
        sendRequest(request);
    }

    /**
     * 切换角色
     * 调用之前会先停止所有网络请求
     * @param listener
     * @param userId
     */
    public void switchRole(Listener<SwitchUserRsp> listener, long userId) {
        // Cancelling first drops every request still tagged on mQueue, so their callbacks are not
        // delivered after the switch. The switch request is added afterwards and so is not itself
        // cancelled. Calls made through send are unaffected.
        cancelAllRequest();
        BaseRequest request = new SwitchUsersRequest(listener, userId);
        sendRequest(request);
    }

    /**
     * 请求验证码的接口
     * @param listener
     * @param PhoneNumber 手机号码
     */
    public void sendShortMsgReq(Listener<SendSMSVerifyCodeRsp> listener, String PhoneNumber) {
        // PhoneNumber is forwarded unchanged. The reply is SendSMSVerifyCodeRsp.
        BaseRequest request = new SendShortMsgRequest(listener,PhoneNumber);
        sendRequest(request);
    }

    /**
     * actionId here is a primitive long. The same parameter name appears in inviteMember and,
     * boxed, in changeUserInfoRequest.
     */
    public void checkVerifyCodeReq(Listener<CheckVerifyCodeRsp> listener, long actionId, String validateCode){
        BaseRequest request = new CheckVerifyCodeRequest(listener,actionId,validateCode);
        sendRequest(request);
    }

    /**
     * 绑定儿童卡的功能接口
     */
    public void bindCardReq(Listener<BindCardRsp> listener, String cardSerial){
        // Identical in arguments and request class to bindCard above.
        BaseRequest request = new BindCardRequest(listener,cardSerial);
        sendRequest(request);
    }

    /**
     * Phone number, call name and actionId go into one InviteMemberRequest. The reply is
     * InviteRsp.
     */
    public void inviteMember(Listener<InviteRsp> listener,String phoneNum,String callName,long actionId) {
        BaseRequest request = new InviteMemberRequest(listener,phoneNum,callName,actionId);
        sendRequest(request);
    }
    /**
     * 删除成员
     *
     * @param listener
     * @param userId
     */
    public void removeMember(Listener<RemoveMemberRsp> listener, long userId) {
        // Only the member's userId is sent. The result is RemoveMemberRsp.
        BaseRequest request = new RemoveMemberRequest(listener, userId);
        sendRequest(request);
    }

    /**
     * 获取家庭列表
     */
    public void getFamilyMembers(Listener<GetFamilyMembersRsp> listener) {
        // No parameters besides the listener. The reply is GetFamilyMembersRsp.
        BaseRequest request = new GetFamilyMembersRequest(listener);
        sendRequest(request);
    }

    /**
     * 获取关系称呼
     */
    public void getRelationShipNames(Listener<RelationshipNameRsp> listener){
        // No parameters besides the listener. The reply is RelationshipNameRsp.
        BaseRequest request = new GetRelationShipNamesRequest(listener);
        sendRequest(request);
    }

    /**
     * 获取宠富圈动态列表
     */
    public void getFeedListReq(Listener<GetFeedListRsp> listener,CommonPageContext context,long actId){
        // Paged by CommonPageContext and further narrowed by actId, both forwarded unchanged.
        BaseRequest request = new GetFeedListRequest(listener,context,actId);
        sendRequest(request);
    }

    /**
     * 获取宠富圈具体动态信息
     */
    public void getFeedReq(Listener<GetFeedRsp> listener,long feedId){
        // A single feed is fetched by feedId. The reply is GetFeedRsp.
        BaseRequest request = new GetFeedRequest(listener,feedId);
        sendRequest(request);
    }

    /**
     * 获取成长记录
     */
    public void getGrowRecordReq(Listener<GetFavoriteListRsp> listener,CommonPageContext context,long userId){
        // The listener is typed for GetFavoriteListRsp, not a grow-record response, so callers
        // must handle that type. The request is paged and keyed by userId.
        BaseRequest request = new GetGrowRecordRequest(listener,context,userId);
        sendRequest(request);
    }

    /**
     * 获取我的宠富圈
     */
    public void getMyFeedListReq(Listener<GetMyFeedListRsp> listener,CommonPageContext context){
        // Paged by CommonPageContext only. No user id is passed.
        BaseRequest request = new GetMyFeedListRequest(listener,context);
        sendRequest(request);
    }

    /**
     * 获取用户最近一次发布的动态所属的相册
     */
    public void getUserLatestAlbumReq(Listener<GetUserLatestAlbumRsp> listener,long  userId){
        // userId is forwarded unchanged. The reply is GetUserLatestAlbumRsp.
        BaseRequest request = new GetUserLatestAlbumRequest(listener,userId);
        sendRequest(request);
    }

    /**
     * 发动态接口
     */
    public void postFeedReq(Listener<PostFeedRsp> listener, LinkText content, List<String> photoList, String fakeId,long actId){
        // fakeId is a caller-supplied string sent with the content, photo list and actId.
        BaseRequest request = new PostFeedRequest(listener,content,photoList,fakeId,actId);
        sendRequest(request);
    }

    /**
     * 老师发动态接口
     */
    public void teacherPostFeedReq(Listener<TeacherPostFeedRsp> listener, LinkText content, List<String> photoList, String fakeId, long actId, FeedType resourceType, long resourceId){
        // Takes everything postFeedReq takes plus a resource type, given as a FeedType, and a
        // resource id.
        BaseRequest request = new TeacherPostFeedRequest(listener,content,photoList,fakeId,actId,resourceType,resourceId);
        sendRequest(request);
    }

    /**
     * 获取亲子活动列表
     */
    public void getParentChildActListReq(Listener<GetParentChildActListRsp> listener, CommonPageContext context){
        // Paged by CommonPageContext. The reply is GetParentChildActListRsp.
        BaseRequest request = new GetParentChildActListRequest(listener,context);
        sendRequest(request);
    }

    /**
     * 获取我所有亲属宠富圈信息
     */
    public void getAllMyFamilyFeedListRsp(Listener<GetAllMyFamilyFeedListRsp> listener, CommonPageContext context){
        // Paged by CommonPageContext. The reply is GetAllMyFamilyFeedListRsp.
        BaseRequest request = new GetAllMyFamilyFeedListRequest(listener,context);
        sendRequest(request);
    }

    /**
     * 评论接口
     */
    public void postCommentReq(Listener<PostCommentRsp> listener,long feedId, LinkText content, FeedUserInfo user){
        // Declared as PostCommentRequest rather than BaseRequest. Passing it to sendRequest still
        // compiles, so PostCommentRequest is a BaseRequest subtype. The same holds for the request
        // types declared the same way below.
        PostCommentRequest request = new PostCommentRequest(listener,feedId,content,user);
        sendRequest(request);
    }

    /**
     * 动态操作接口
     */
    public void postFeedActionReq(Listener<PostFeedActionRsp> listener,FeedActionType actionType,long actionId){
        // actionType picks the FeedActionType, and actionId the object it applies to.
        PostFeedActionRequest request = new PostFeedActionRequest(listener,actionType,actionId);
        sendRequest(request);
    }

    /**
     *  获取游戏列表
     */
    public void getAmusementListReq(Listener<GetAmusementListRsp> listener, CommonPageContext context,boolean flag){
        // Paged by CommonPageContext, with a boolean flag forwarded unchanged.
        GetAmusementListRequest request = new GetAmusementListRequest(listener,context,flag);
        sendRequest(request);
    }

    /**
     *  获取游戏详情
     */
    public void getAmusementReq(Listener<GetAmusementRsp> listener, long actId){
        // The parameter is named actId, and it is the only value sent.
        GetAmusementRequest request = new GetAmusementRequest(listener,actId);
        sendRequest(request);
    }

    /**
     *  获取游戏头部轮播图列表
     */
    public void getAmusementBannerListReq(Listener<GetAmusementBannerListRsp> listener){
        // No parameters besides the listener. The reply is GetAmusementBannerListRsp.
        GetAmusementBannerListRequest request = new GetAmusementBannerListRequest(listener);
        sendRequest(request);
    }

    /**
     *  获取评论列表
     */
    public void getCommentListReqV2(Listener<GetCommentListV2Rsp> listener, long objectId, CommentObjectType objectType){
        // objectId and objectType together identify what is commented on, so the same call serves
        // any CommentObjectType.
        GetCommentListRequest request = new GetCommentListRequest(listener,objectId,objectType);
        sendRequest(request);
    }

    /**
     *  删除评论
     */
    public void delCommentReqV2(Listener<DelCommentV2Rsp> listener,long commentId){
        // Only commentId is sent. The reply is DelCommentV2Rsp.
        DelCommentRequest request = new DelCommentRequest(listener,commentId);
        sendRequest(request);
    }

    /**
     *  发表评论
     */
    public void postCommentReqV2(Listener<PostCommentV2Rsp> listener, long objectId, CommentObjectType objectType, LinkText content, FeedUserInfo replyTo){
        // Uses the same objectId and objectType pair as getCommentListReqV2, plus content and an
        // optional replyTo user.
        PostCommentRequestV2 request = new PostCommentRequestV2(listener,objectId,objectType,content,replyTo);
        sendRequest(request);
    }

    /**
     * This is the first of the methods that bypass mQueue and go through send and RequestUtil. The
     * request bean is created with no fields set, and the caller's context is passed through.
     */
    public void getUserStarInfo(Context context, Listener<GetUserStarInfoRsp> listener) {
        send(context, listener, new GetUserStarInfoReq(), GetUserStarInfoRsp.class);
    }

    public void getPluginGroupListReq(Listener<GetPluginGroupListRsp> listener) {
        // Passes null as the context. send forwards it to RequestUtil unchanged.
        send(null, listener, new GetPluginGroupListReq(), GetPluginGroupListRsp.class);
    }

    public void getWeekRecipeRequest(Listener<GetWeekHealthRecipeRsp> listener, String startDate, String endDate, long schoolId) {
        // This overload goes through send rather than mQueue, and its reply type,
        // GetWeekHealthRecipeRsp, differs from the week-index overload's.
        send(null, listener, new GetWeekHealthRecipeReq(startDate, endDate, schoolId), GetWeekHealthRecipeRsp.class);
    }

    public void getArticleDetailReq(Context context, Listener<GetArticleDetailRsp> listener, long resourceId, ResourceType resourceType) {
        // resourceId and resourceType are set through the bean's constructor. The caller's context
        // is passed on.
        send(context, listener, new GetArticleDetailReq(resourceId, resourceType), GetArticleDetailRsp.class);
    }

    /** Sends the bean through ThriftRequest and hands the reply to the listener. */
    private <T extends TBase> void send(Context context, final Listener<T> listener, TBase req, final Class<T> clz) {
        // The anonymous IResponseListener adapts RequestUtil's callbacks onto Listener. It
        // forwards success and error, and reports clz as the response class. context may be null,
        // as two callers pass it.
        RequestUtil.sendRequest(req, new IResponseListener<T>() {
            @Override
            public void onResponse(ThriftRequest<T> request, T response) {
                // The ThriftRequest argument is dropped. Listener only ever receives the response
                // object.
                listener.onResponse(response);
            }

            @Override
            public void onErrorResponse(String msg, int errcode) {
                // msg and errcode pass through unchanged, in the same order as
                // Listener.onErrorResponse expects.
                listener.onErrorResponse(msg, errcode);
            }

            @Override
            public Class<T> getResponseClass() {
                // The generic T is erased at runtime, so clz is the only way the concrete response
                // class reaches RequestUtil.
                return clz;
            }
        }, context);
    }
}
