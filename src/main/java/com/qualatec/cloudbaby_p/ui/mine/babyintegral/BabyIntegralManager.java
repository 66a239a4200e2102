/*
 * Keeps the points rules in the local database in step with the server and keeps each user's point
 * total in shared preferences. getScoreRuleReq fetches the rules, turns each visible ScoreRuleItem
 * into a BabyIntegralBean, inserts the ones not yet stored, resets the completion counts of
 * Day-cycle rules, then posts an OpenApp score. postScore sends one scored operation; on a reply
 * for the current user it raises that rule's completed count, shows a dialog or toast, updates the
 * stored total and posts EventBabyIntegral. Totals are keyed by a prefix plus the user id, and
 * both total writers post EventIntegralTotalScore. A second table tracks invited family members
 * and whether they are Unused or Used.
 */
package com.qualatec.cloudbaby_p.ui.mine.babyintegral;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.qualatec.appframework.util.SharedPreferencesUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.family.BabyIntegralBean;
import com.qualatec.cloudbaby_common.data.bean.family.InviteFamilyMembersBean;
import com.qualatec.cloudbaby_p.data.db.DBBabyIntegralUtil;
import com.qualatec.cloudbaby_p.data.db.DBInviteFamilyMembersUtil;
import com.qualatec.cloudbaby_p.data.event.EventBabyIntegral;
import com.qualatec.cloudbaby_p.data.event.EventIntegralTotalScore;
import com.qualatec.cloudbaby_p.ui.dialog.DialogFirstLoginIntegral;
import com.qualatec.cloudbaby_p.ui.view.CustomToast;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.base.account.UserState;
import com.qualatec.ybb.thrift.common.score.GetScoreRuleReq;
import com.qualatec.ybb.thrift.common.score.GetScoreRuleRsp;
import com.qualatec.ybb.thrift.common.score.GetScoreTotalReq;
import com.qualatec.ybb.thrift.common.score.GetScoreTotalRsp;
import com.qualatec.ybb.thrift.common.score.OperationType;
import com.qualatec.ybb.thrift.common.score.PostScoreReq;
import com.qualatec.ybb.thrift.common.score.PostScoreRsp;
import com.qualatec.ybb.thrift.common.score.ScoreCycle;
import com.qualatec.ybb.thrift.common.score.ScoreIncreaseType;
import com.qualatec.ybb.thrift.common.score.ScoreRuleItem;
import com.qualatec.ybb.thrift.common.score.ScoreType;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：积分管理
 */

public class BabyIntegralManager {

    //第一次进入的key
    private static String FIRST_TO_USE_FOR_DAY = "first_to_use_for_day_";
    //总积分
    private static String TOTAL_SCORE = "total_score_";

    /**
     * 保存数据库中尚不存在的积分规则
     *
     * @param babyIntegralBeanList
     */
    public static void saveToDB(List<BabyIntegralBean> babyIntegralBeanList) {
        // Only beans whose operation type is not yet stored are written. An existing row keeps its
        // stored fields, including its completedTask, so a rule that the server changes for a
        // known type is not rewritten here.
        for (BabyIntegralBean bean : babyIntegralBeanList) {

            boolean isQueryForOperationType = queryForOperationType(bean);
            if (!isQueryForOperationType) {
                DBBabyIntegralUtil.getInstance().createOrUpdate(bean);
            }
        }
    }

    /**
     * 记录任务完成次数
     *
     * @param operationType
     * @return
     */
    private static BabyIntegralBean updateCompletedTaskForOperationType(int operationType) {
        // The row is read before the increment, so the returned bean still holds the old count.
        // For example, a stored count of 2 writes 3 but returns a bean showing 2. Callers only use
        // its scorePerTask, which the update does not touch.
        BabyIntegralBean babyIntegralBean = queryRawForOperationType(operationType);
        int completedTask = babyIntegralBean.completedTask + 1;
        DBBabyIntegralUtil.getInstance().updateCompletedTaskForOperationType(operationType, completedTask);
        return babyIntegralBean;
    }

    /**
     * 清除该类型已完成的任务
     *
     * @param operationType
     */
    public static void cleanCompletedTaskForOperationType(int operationType) {
        DBBabyIntegralUtil.getInstance().cleanCompleteTaskForOperationType(operationType);
    }

    /**
     * 清除该周期已完成的任务
     *
     * @param scoreCycle
     */
    public static void cleanCompletedTaskForScoreCycle(String scoreCycle) {
        DBBabyIntegralUtil.getInstance().cleanCompletedTaskForScoreCycle(scoreCycle);
    }

    /**
     * 根据type查询type的积分和规则
     *
     * @param operationType
     * @return
     */
    public static BabyIntegralBean queryRawForOperationType(int operationType) {
        return DBBabyIntegralUtil.getInstance().queryRawForOperationType(operationType);
    }

    /**
     * 根据type查询 是否存在
     *
     * @param babyIntegralBean
     */
    public static boolean queryForOperationType(BabyIntegralBean babyIntegralBean) {
        return DBBabyIntegralUtil.getInstance().queryForOperationType(babyIntegralBean);
    }

    /**
     * 新人任务
     *
     * @return
     */
    public static List<BabyIntegralBean> queryForNewcomerTask() {
        // Rules with the Once cycle are the newcomer tasks; the Day cycle below gives the daily
        // tasks.
        return DBBabyIntegralUtil.getInstance().queryForScoreCycle(ScoreCycle.Once.name());
    }

    /**
     * 每天任务
     *
     * @return
     */
    public static List<BabyIntegralBean> queryForEverydayTask() {
        return DBBabyIntegralUtil.getInstance().queryForScoreCycle(ScoreCycle.Day.name());
    }

    /**
     * 所有任务
     *
     * @return
     */
    public static List<BabyIntegralBean> queryAll() {
        return DBBabyIntegralUtil.getInstance().queryAll();
    }

    /**
     * 当前用户当天是否第一次进入app
     *
     * @return
     */
    public static boolean firstToUseForDay(Context context) {

        // The stored value is today's date as yyyy-MM-dd, kept per user id. The result is true and
        // today is written when nothing is stored or a different day is stored. A second call on
        // the same day finds the same string and returns false, so only the first call each day
        // sees true.
        boolean isFirstToUse;

        // 以该userId为标识的key
        String judgeUserId = FIRST_TO_USE_FOR_DAY + AccountManager.getInstance().getUserId();

        Date date = new Date();
        // The date comes from the device's default time zone, so the day changes at local
        // midnight.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = fmt.format(date);         //当日日期


        // The empty-string default means no day has been stored yet for this user.
        if ((SharedPreferencesUtils.getParam(context, judgeUserId, "")).equals("")) {
            // 首次进入app，存入当日日期
            SharedPreferencesUtils.setParam(context, judgeUserId, todayDate);
            isFirstToUse = true;

        } else {
            //如果存储的不是今天的日期，就说明今天第一次进入app，
            if (SharedPreferencesUtils.getParam(context, judgeUserId, "").toString().equals(todayDate)) {
                isFirstToUse = false;
            } else {
                SharedPreferencesUtils.setParam(context, judgeUserId, todayDate);
                isFirstToUse = true;
            }
        }
        return isFirstToUse;

    }

    /**
     * 计算每天任务可获得总积分
     *
     * @return
     */
    public static int calculateCanGainTotalIntegral() {
        // Returns the largest scoreLimit among the daily tasks, not their sum. For example, limits
        // of 10, 30 and 20 give 30, and an empty daily list gives 0.
        List<BabyIntegralBean> babyIntegralBeanList = queryForEverydayTask();
        int canGainTotalIntegral = 0;

        for (BabyIntegralBean bean : babyIntegralBeanList) {
            if (bean.scoreLimit > canGainTotalIntegral) {
                canGainTotalIntegral = bean.scoreLimit;
            }
        }
        return canGainTotalIntegral;
    }

    /**
     * 显示ToastView
     *
     * @param context
     */
    public static void showToast(Context context, int operationType) {
        // Shows the stored per-task points for the type without checking whether the task limit
        // was reached; callers check isShowIntegralToast themselves when they need to.
        CustomToast.getInstance(context).setNumber(queryRawForOperationType(operationType).scorePerTask + "").show();
    }

    /**
     * 记录积分 Toast显示
     *
     * @param context       上下文对象
     * @param operationType {@link  OperationType}
     */
    public static void postScore(Context context, int operationType) {
        // A byOperateAccount of 0 marks the current user's own action, which is the only case
        // where the reply updates local counts, totals and the UI.
        postScore(context, operationType, 0);
    }

    /**
     * 记录积分 Toast显示
     *
     * @param context          上下文对象
     * @param operationType    {@link  OperationType}
     * @param byOperateAccount 被操作用户的用户id
     */
    public static void postScore(final Context context, final int operationType, final long byOperateAccount) {

        // The context must be a FragmentActivity, because the OpenApp reply shows a dialog
        // fragment through its fragment manager. Any other context fails this cast with a
        // ClassCastException before the request is sent.
        final FragmentActivity activity = (FragmentActivity) context;
        PostScoreReq req = new PostScoreReq();
        req.operType = operationType;
        req.setByOperUserId(byOperateAccount);

        ThriftRequest<PostScoreRsp> request = new ThriftRequest<PostScoreRsp>(req,
                new SimpleResponseAdapter<PostScoreRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<PostScoreRsp> request, PostScoreRsp postScoreRsp) {
                        // Scoring done for another user only sends the request. The completed
                        // counts, stored total and UI are left unchanged.
                        if (byOperateAccount == 0) {
                            BabyIntegralBean mBabyIntegralBean = BabyIntegralManager.updateCompletedTaskForOperationType(operationType);

                            // The OpenApp operation shows the first-login dialog in place of the
                            // points toast.
                            if (operationType == OperationType.OpenApp.getValue()) {
                                DialogFirstLoginIntegral.getInstance(context)
                                        .show(activity.getSupportFragmentManager(), "");
                            } else {
                                CustomToast.getInstance(context).setNumber(mBabyIntegralBean.scorePerTask + "").show();
                            }

                            // A total of zero or more from the server overwrites the stored one. A
                            // negative total is treated as missing, and the rule's per-task points
                            // are added locally instead: stored 100 with scorePerTask 5 becomes
                            // 105.
                            if (postScoreRsp.totalScore >= 0) {
                                BabyIntegralManager.updateScoreTotalNet(context, (int) postScoreRsp.totalScore);
                            } else {    // 未返回有效总积分时本地累加
                                BabyIntegralManager.updateScoreTotalLocal(context, mBabyIntegralBean.scorePerTask);
                            }

                            Log.d("BabyScore", "onResponse: event " + operationType);
                            EventBus.getDefault().post(new EventBabyIntegral());
                        }
                    }

                    // A failed request is ignored, so the completed count, the total and the UI
                    // all stay as they were.
                    @Override
                    public void onErrorResponse(String msg, int retCode) {

                    }

                }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    /**
     * 请求baby积分规则
     *
     * @param context
     */
    public static void getScoreRuleReq(final Context context) {

        GetScoreRuleReq req = new GetScoreRuleReq();
        // Only rules of the Point score type are requested.
        req.scoreType = ScoreType.Point;

        ThriftRequest<GetScoreRuleRsp> request = new ThriftRequest<GetScoreRuleRsp>(req,
                new SimpleResponseAdapter<GetScoreRuleRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<GetScoreRuleRsp> request, GetScoreRuleRsp getScoreRuleRsp) {

                        List<BabyIntegralBean> babyIntegralBeanList = new ArrayList<>();

                        // Each rule item becomes a fresh bean, so fields not set below keep the
                        // bean's defaults.
                        for (ScoreRuleItem item : getScoreRuleRsp.scoreRuleList) {

                            BabyIntegralBean bean = new BabyIntegralBean();
                            bean.operationType = item.operationType;
                            bean.scoreCycle = item.scoreCycle.name();
                            bean.scoreIncreaseType = item.increaseType.name();
                            bean.memo = item.memo;
                            bean.instructionsUrl = item.instructionsUrl;


                            try {
                                // A Once rule's scoreJson is one object whose "per" value gives
                                // the points per task and whose "top" value gives the number of
                                // tasks. An Attain rule's scoreJson is an array of count and score
                                // pairs, added to countList and scoreList at the same index; for
                                // example, two pairs give two entries in each list.
                                if (item.increaseType == ScoreIncreaseType.Once) {

                                    JSONObject jsonObject = new JSONObject(item.scoreJson);
                                    bean.scorePerTask = jsonObject.getInt("per");
                                    bean.totalTask = jsonObject.getInt("top");
                                } else if (item.increaseType == ScoreIncreaseType.Attain) {

                                    JSONArray jsonArray = new JSONArray(item.scoreJson);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        bean.countList.add(jsonObject.getInt("count"));
                                        bean.scoreList.add(jsonObject.getInt("score"));
                                    }
                                }

                            } catch (JSONException e) {
                                // A parse failure is only printed. The bean is still kept with
                                // whatever fields were parsed before the error.
                                e.printStackTrace();
                            }

                            // Completing the profile counts as done only when both the avatar URL
                            // and the birthday are non-empty; the count is then set to totalTask,
                            // and otherwise to 0. Because saveToDB skips types already stored,
                            // this value only reaches the database when the rule is first
                            // inserted.
                            if (item.operationType == OperationType.CompleteDetailMsg.getValue()) {
                                if (AccountManager.getInstance().getAvatarUrl().equals("")
                                        || AccountManager.getInstance().getBirthDay().equals("")) {
                                    bean.completedTask = 0;
                                } else {
                                    bean.completedTask = bean.totalTask;
                                }
                            }

                            bean.appJson = item.appJson;
                            bean.requestName = item.requstName;
                            bean.scoreType = item.scoreType.name();
                            bean.currentTime = System.currentTimeMillis();

                            bean.scoreLimit = item.scoreLimit;
                            bean.scoreLimitObj = item.scoreLimitObj;
                            bean.isShow = item.isShow;

                            // Rules the server marks as not shown are never stored.
                            if (item.isShow) {
                                babyIntegralBeanList.add(bean);
                            }

                            // Accounts that are not the master account drop the InviteFamily rule,
                            // so it never reaches the database for them.
                            if (!AccountManager.getInstance().getCurrentUser().getUser().isMasterAccount) {
                                if (item.operationType == OperationType.InviteFamily.getValue()) {
                                    babyIntegralBeanList.remove(bean);
                                }
                            }
                        }

                        // New rules are saved first and the daily counts are reset before the
                        // OpenApp score is posted. The increment from that post's reply therefore
                        // comes after the reset. Each successful rule fetch posts a new OpenApp
                        // score.
                        BabyIntegralManager.saveToDB(babyIntegralBeanList);
                        BabyIntegralManager.cleanCompletedTaskForScoreCycle(ScoreCycle.Day.name());
                        BabyIntegralManager.postScore(context, OperationType.OpenApp.getValue());

                    }

                    @Override
                    public void onErrorResponse(String msg, int retCode) {

                    }

                }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    /**
     * 获取总积分，并且存储到本地中
     *
     * @param context
     */
    public static void saveScoreTotal(final Context context) {

        GetScoreTotalReq req = new GetScoreTotalReq();
        req.scoreType = ScoreType.Point;

        ThriftRequest<GetScoreTotalRsp> request = new ThriftRequest<GetScoreTotalRsp>(req,
                new SimpleResponseAdapter<GetScoreTotalRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<GetScoreTotalRsp> request, GetScoreTotalRsp getScoreTotalRsp) {
                        // The server total replaces the stored total and does not add to it.
                        BabyIntegralManager.updateScoreTotalNet(context, getScoreTotalRsp.totalScore);
                    }

                    @Override
                    public void onErrorResponse(String msg, int retCode) {

                    }

                }, new SimpleValidation());
        RequestUtil.sendRequest(request, context);
    }

    /**
     * 本地累加总积分
     *
     * @param context
     * @param addedScore 增加的积分
     */
    private static void updateScoreTotalLocal(Context context, long addedScore) {
        // The sum is stored as a long.
        String totalScoreUserId = TOTAL_SCORE + AccountManager.getInstance().getUserId();
        // The current stored total is read and the sum written back in two separate steps, for
        // example 100 plus 5 stored as 105.
        SharedPreferencesUtils.setParam(context, totalScoreUserId, getScoreTotal(context) + addedScore);
        EventBus.getDefault().post(new EventIntegralTotalScore());
    }

    /**
     * 本地存储总积分
     *
     * @param context
     * @param totalScore 总积分
     */
    private static void updateScoreTotalNet(Context context, long totalScore) {
        String totalScoreUserId = TOTAL_SCORE + AccountManager.getInstance().getUserId();
        // Overwrites the stored total with the given value, which postScore and saveScoreTotal
        // take from the server.
        SharedPreferencesUtils.setParam(context, totalScoreUserId, totalScore);
        EventBus.getDefault().post(new EventIntegralTotalScore());
    }

    /**
     * 总分值
     *
     * @param context
     * @return
     */
    public static long getScoreTotal(Context context) {
        String totalScoreUserId = TOTAL_SCORE + AccountManager.getInstance().getUserId();
        // Returns 0 when nothing has been stored yet for the current user id.
        return (Long) SharedPreferencesUtils.getParam(context, totalScoreUserId, 0L);
    }

    /**
     * true 没有到达上限  false 到达了上限
     *
     * @return
     */
    public static boolean isShowIntegralToast(int operationType) {
        BabyIntegralBean mBabyIntegralBean = queryRawForOperationType(operationType);
        // Compares with != rather than <, so a count above totalTask also returns true. For
        // example, with a total of 3, a count of 1 gives true and a count of 3 gives false.
        return (mBabyIntegralBean.completedTask != mBabyIntegralBean.totalTask);
    }


    public static void saveUnactivatedFamilyMember(String accountName) {

        InviteFamilyMembersBean bean = new InviteFamilyMembersBean();
        bean.accountName = accountName;
        // A new invite starts as Unused, and the presenter moves it to Used once the server
        // reports the account in use.
        bean.userState = UserState.Unused.name();
        DBInviteFamilyMembersUtil.getInstance().createOrUpdate(bean);
    }

    public static void updateStateForAccountName(InviteFamilyMembersBean bean) {
        // Finds the stored invite by its account name and writes the bean's userState to it.
        DBInviteFamilyMembersUtil.getInstance().updateStateForAccountName(bean);
    }

    public static List<InviteFamilyMembersBean> queryFamilyMember() {
        return DBInviteFamilyMembersUtil.getInstance().queryForAll();
    }

}
