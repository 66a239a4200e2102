/*
 * Keeps the local ORMLite feed tables in step with the outcome of background feed-posting tasks. A
 * lazily created singleton registers itself with the default EventBus, and task-result events
 * arrive on a background thread. When a post finishes, the placeholder row keyed by fakeId in each
 * of the class, growth-record, amusement and resource tables is replaced by a row carrying the
 * server feedId, and EventUpdateUI is posted. When a post fails or errors, the class-feed
 * placeholder is flagged for retry and a failure log is sent. Public helpers query, count, page
 * and delete rows, print any database exception, and return null, zero or an empty list in its
 * place.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed;

import android.graphics.BitmapFactory;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.data.bean.ResourceFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.AmusementFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.GrowRecordBean;
import com.qualatec.cloudbaby_common.module.feed.TaskResult;
import com.qualatec.cloudbaby_common.module.feed.event.EventRemoveFakeFeed;
import com.qualatec.cloudbaby_common.module.feed.event.EventTaskResult;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_common.utils.log.LogSdk;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.teacher.feed.TeacherPostFeedRsp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Desc 与Feed发送相关的状态监听，状态处理
 */
public class FeedManager {
    private static final String TAG = FeedManager.class.getSimpleName();

    /**
     * Set by the first getInstance call. Because the constructor registers with EventBus, event
     * delivery starts only once this instance exists.
     */
    private static FeedManager mInstance = null;

    /**
     * The second null check runs inside a lock on AccountManager.class, so the constructor runs at
     * most once and the instance is registered on the bus at most once.
     */
    public static FeedManager getInstance() {
        if (mInstance == null) {
            synchronized (AccountManager.class) {
                if (mInstance == null) {
                    mInstance = new FeedManager();
                }
            }
        }
        return mInstance;
    }

    private FeedManager() {
        // The isRegistered check keeps the same subscriber from being registered twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * By EventBus's naming rule, this runs on a background thread, so the database work below
     * stays off the main thread. The handler branches on event.status. Other statuses, and events
     * with a null result, change nothing.
     */
    public void onEventBackgroundThread(EventTaskResult event) {
        DLog.d(TAG, "get postfeed result:" + event);
        TaskResult postFeedTaskResult = event.result;
        if (postFeedTaskResult != null) {
            if (event.status == TaskResult.STATUS_FINISH) {
                DLog.d(TAG, "send feed success");
                // The task's last result is taken as the post response, which pairs the
                // server-assigned feedId with the client-side fakeId of the placeholder.
                TeacherPostFeedRsp rspInfo = (TeacherPostFeedRsp) postFeedTaskResult.getLastResult();
                if (rspInfo == null)
                    return;
                long feedId = rspInfo.feedId;
                String fakeId = rspInfo.fakeId;
                Feed feed = rspInfo.feed;
                if (feed != null) {
                    // All four tables are rewritten before the UI event is posted, so listeners
                    // reload rows that already hold the server feed. If the response carries no
                    // feed, nothing is written and no UI event is sent.
                    updateClassFeedDB(feedId, fakeId, feed);
                    updateGrowRecordDB(feedId, fakeId, feed);
                    updateAmusementDB(feedId, fakeId, feed);
                    updateResourceFeedDB(feedId, fakeId, feed);
                    notifyUpdateUI();
                }
            } else if (event.status == TaskResult.STATUS_FAILED) {
                DLog.d(TAG, "发送feed失败");
                postFeedFaile(postFeedTaskResult);
            } else if (event.status == TaskResult.STATUS_ERROR) {
                DLog.d(TAG, "发送feed错误");
                postFeedError(postFeedTaskResult);
            }
        }
    }

    /**
     * Builds the confirmed class-feed row and copies the placeholder's fakeFeed into it, so
     * locally kept content such as image paths stays attached. It then deletes the placeholder and
     * writes the new row, which leaves one row for the post rather than two. Unlike the growth and
     * amusement variants, it catches every Exception, not only SQLException.
     */
    private void updateClassFeedDB(long feedId, String fakeId, Feed feed) {
        FeedBean feedBean = new FeedBean();
        feedBean.feedId = feedId;
        feedBean.fakeId = fakeId;
        feedBean.time = feed.createTime;
        feedBean.feed = feed;
        feedBean.isFake = false;
        feedBean.fakeFeed = null;
        try {
            Dao<FeedBean, Long> dao = DatabaseHelper.getHelper().getDao(FeedBean.class);
            FeedBean delBean = qryFeedBeanByFakeId(fakeId);
            if (delBean != null && delBean.fakeFeed != null) {
                feedBean.fakeFeed = delBean.fakeFeed;
                // The kept fakeFeed gets the server id in its createTime. For example, a response
                // with feedId 1234 sets fakeFeed.createTime to 1234.
                feedBean.fakeFeed.createTime = feedId;
            }
            int effectNum = dao.delete(delBean);
            DLog.d(TAG, "update feedBean effectNum : " + effectNum);
            dao.createOrUpdate(feedBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same placeholder-to-confirmed replacement as the class-feed table, applied to
     * the growth-record table.
     */
    private void updateGrowRecordDB(long feedId, String fakeId, Feed feed) {

        GrowRecordBean growRecordBean = new GrowRecordBean();
        growRecordBean.feedId = feedId;
        growRecordBean.fakeId = fakeId;
        growRecordBean.time = feed.createTime;
        growRecordBean.feed = feed;
        growRecordBean.isFake = false;
        growRecordBean.fakeFeed = null;
        try {
            Dao<GrowRecordBean, Long> dao = DatabaseHelper.getHelper().getDao(GrowRecordBean.class);
            GrowRecordBean delBean = qryGrowRecordBeanByFakeId(fakeId);
            if (delBean != null && delBean.fakeFeed != null) {
                growRecordBean.fakeFeed = delBean.fakeFeed;
                growRecordBean.fakeFeed.createTime = feedId;
            }
            int effectNum = dao.delete(delBean);
            DLog.d(TAG, "update growRecordDb effectNum : " + effectNum);
            dao.createOrUpdate(growRecordBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same replacement again, for the amusement table.
     */
    private void updateAmusementDB(long feedId, String fakeId, Feed feed) {
        AmusementFeedBean amusementFeedBean = new AmusementFeedBean();
        amusementFeedBean.feedId = feedId;
        amusementFeedBean.fakeId = fakeId;
        amusementFeedBean.time = feed.createTime;
        amusementFeedBean.feed = feed;
        amusementFeedBean.isFake = false;
        amusementFeedBean.fakeFeed = null;
        try {
            Dao<AmusementFeedBean, Long> dao = DatabaseHelper.getHelper().getDao(AmusementFeedBean.class);
            AmusementFeedBean delBean = qryAmusementFeedBeanByFakeId(fakeId);
            if (delBean != null && delBean.fakeFeed != null) {
                amusementFeedBean.fakeFeed = delBean.fakeFeed;
                amusementFeedBean.fakeFeed.createTime = feedId;
            }
            int effectNum = dao.delete(delBean);
            DLog.d(TAG, "update amusementFeedBean effectNum : " + effectNum);
            dao.createOrUpdate(amusementFeedBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送失败
     */
    private void postFeedFaile(TaskResult postFeedTaskResult) {
        if (postFeedTaskResult != null) {
            DLog.d(TAG, "发送feed失败");
            String fakeId = (String) postFeedTaskResult.getTag();
            modifyFeedRetryState(fakeId);
        }
    }

    /**
     * Takes the same path as a failed post: the tag's fakeId is used to flag the placeholder for
     * retry.
     */
    private void postFeedError(TaskResult postFeedTaskResult) {
        if (postFeedTaskResult != null) {
            DLog.d(TAG, "发送feed错误");
            String fakeId = (String) postFeedTaskResult.getTag();
            modifyFeedRetryState(fakeId);
            if (DebugUtil.isDebuggable()) {
            }
        }
    }

    /**
     * 通知界面刷新列表
     */
    private void notifyUpdateUI() {
        // The event carries no data. Subscribers decide what to reload.
        EventBus.getDefault().post(new EventUpdateUI());
    }

    /**
     * 将对应fake feed的状态更新为重试
     *
     * @param fakeId
     */
    private void modifyFeedRetryState(String fakeId) {
        try {
            Dao<FeedBean, Long> dao = DatabaseHelper.getHelper().getDao(FeedBean.class);
            FeedBean feedBean = qryFeedBeanByFakeId(fakeId);
            if (!Check.isNull(feedBean) && !Check.isNull(feedBean.fakeFeed)) {
                DLog.d(TAG, TAG + " if inner");
                if (!feedBean.fakeFeed.isNeedRetry) {
                    feedBean.fakeFeed.isNeedRetry = true;
                    dao.createOrUpdate(feedBean);
                }
                notifyUpdateUI();
                // This is safe to call because the check above guarantees fakeFeed is non-null,
                // and putLog dereferences it.
                putLog(feedBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重发后成功去除原来的临时feed
     *
     * @param event
     */
    public void onEventBackgroundThread(EventRemoveFakeFeed event) {
        // Deletes only the growth-record row whose id equals the event's fakeId. The other feed
        // tables are not touched here.
        DLog.d(TAG, "onEventBackgroundThread: " + event.fakeId);
        try {
            DatabaseHelper.getHelper().getDao(GrowRecordBean.class).deleteById(event.fakeId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼装起来
     *
     * @param fixBean
     * @return
     */
    public FeedBean assembleFeedBean(FeedBean fixBean) {
        // Mutates and returns the same object. For a non-placeholder bean, it attaches the
        // fakeFeed stored under the same feedId, so local upload content shows with the server
        // copy. Null input comes back as null. On a database exception the bean is returned
        // unchanged.
        if (null == fixBean)
            return fixBean;
        try {
            Dao<FeedBean, Long> dao = DatabaseHelper.getHelper().getDao(FeedBean.class);
            if (null != dao) {
                FeedBean localFeedBean = dao.queryForId(fixBean.feedId);
                if (null != localFeedBean) {
                    //上传中，则不需要拼装
                    if (!fixBean.isFake && null != localFeedBean.fakeFeed)
                        fixBean.fakeFeed = localFeedBean.fakeFeed;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fixBean;
    }

    /**
     * Matches on the fakeId column. If several rows match, the first in the returned list wins.
     * Returns null when nothing matches or the query throws. The three other qry...ByFakeId
     * methods behave the same way on their own tables.
     */
    private FeedBean qryFeedBeanByFakeId(String fakeId) {
        List<FeedBean> list = null;
        try {
            list = DatabaseHelper.getHelper().getDao(FeedBean.class)
                    .queryForEq("fakeId", fakeId);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private GrowRecordBean qryGrowRecordBeanByFakeId(String fakeId) {
        List<GrowRecordBean> list = null;
        try {
            list = DatabaseHelper.getHelper().getDao(GrowRecordBean.class)
                    .queryForEq("fakeId", fakeId);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private AmusementFeedBean qryAmusementFeedBeanByFakeId(String fakeId) {
        List<AmusementFeedBean> list = null;
        try {
            list = DatabaseHelper.getHelper().getDao(AmusementFeedBean.class)
                    .queryForEq("fakeId", fakeId);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes only the first row found for the fakeId. No match is a no-op. The delete...Bean
     * methods below work the same way on their tables.
     */
    public void deleteFeedBean(String fakeId) {
        try {
            Dao<FeedBean, Long> dao = DatabaseHelper.getHelper().getDao(FeedBean.class);
            FeedBean bean = qryFeedBeanByFakeId(fakeId);
            if (bean != null) {
                dao.delete(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGrowRecordBean(String fakeId) {
        try {
            Dao<GrowRecordBean, Long> dao = DatabaseHelper.getHelper().getDao(GrowRecordBean.class);
            GrowRecordBean bean = qryGrowRecordBeanByFakeId(fakeId);
            if (bean != null) {
                dao.delete(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAmusementFeedBean(String fakeId) {
        try {
            Dao<AmusementFeedBean, Long> dao = DatabaseHelper.getHelper().getDao(AmusementFeedBean.class);
            AmusementFeedBean bean = qryAmusementFeedBeanByFakeId(fakeId);
            if (bean != null) {
                dao.delete(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResourceFeedBean qryResourceFeedBeanByFakeId(String fakeId) {
        List<ResourceFeedBean> list = null;
        try {
            list = DatabaseHelper.getHelper().getDao(ResourceFeedBean.class)
                    .queryForEq("fakeId", fakeId);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteResourceFeedBean(String fakeId) {
        try {
            Dao<ResourceFeedBean, Long> dao = DatabaseHelper.getHelper().getDao(ResourceFeedBean.class);
            ResourceFeedBean bean = qryResourceFeedBeanByFakeId(fakeId);
            if (bean != null) {
                dao.delete(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地数据库已经存在的伪造feed
     *
     * @param resourceType
     * @param resourceId
     * @return
     */
    public List<ResourceFeedBean> getFakeResourceFeedsFromDB(FeedType resourceType, long resourceId) {
        // All three conditions must hold at once. The initial empty list is what callers get if
        // the query throws.
        List<ResourceFeedBean> aFeedBean = new ArrayList<ResourceFeedBean>();
        try {
            aFeedBean = DatabaseHelper.getHelper().getDao(ResourceFeedBean.class).queryBuilder().where().eq(
                    "isFake", true).and().eq(
                    "resourceType", resourceType).and().eq("resourceId",
                    resourceId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aFeedBean;
    }

    /**
     * 获取资源feed条数
     *
     * @param resourceType
     * @param resourceId
     * @return
     */
    public int getResourceFeedsCount(FeedType resourceType, long resourceId) {
        // A resourceId of -1 acts as a wildcard for any nonzero resourceId of that type. For
        // example, type T with -1 counts every T row whose resourceId is not 0, while type T with
        // 42 counts only T rows for resource 42. The long count is narrowed to int.
        long count = 0;
        try {
            QueryBuilder<ResourceFeedBean, Long> queryBuilder = DatabaseHelper.getHelper().getDao(
                    ResourceFeedBean.class).queryBuilder();
            if (resourceId == -1L) {
                queryBuilder.where().eq("resourceType", resourceType).and().ne(
                        "resourceId", 0L);
            }
            else {
                queryBuilder.where().eq("resourceType", resourceType).and().eq(
                        "resourceId", resourceId);
            }
            count = queryBuilder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (int) count;
    }

    /**
     * 获取某个用户某个资源的所有feed条数
     * @param resourceType
     * @param resourceId
     * @param usedId
     * @return
     */
    public int getResourceFeedsCount(FeedType resourceType, long resourceId ,long usedId) {
        // Applies the same -1 wildcard rule as the two-argument overload, further limited to rows
        // with the given userId.
        long count = 0;
        try {
            QueryBuilder<ResourceFeedBean, Long> queryBuilder = DatabaseHelper.getHelper().getDao(
                    ResourceFeedBean.class).queryBuilder();
            if (resourceId == -1L) {
                queryBuilder.where().eq("resourceType", resourceType).and().eq(
                        "userId", usedId).and().ne(
                        "resourceId", 0);
            }
            else {
                queryBuilder.where().eq("resourceType", resourceType).and().eq(
                        "userId", usedId).and().eq(
                        "resourceId", resourceId);
            }
            count = queryBuilder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (int) count;
    }

    /**
     * 根据起始索引和条数获取需要展示的信息
     *
     * @param resourceType
     * @param resourceId
     * @param startIndex
     * @param size
     * @return
     */
    public List<ResourceFeedBean> getItemsFromDB(FeedType resourceType, long resourceId, long startIndex,
                                                 long size) {
        // Returns one page, newest first by time. For example, startIndex 20 and size 10 return
        // the 21st to 30th newest rows. Unlike the count and clear methods, -1 is matched
        // literally here, not as a wildcard. An empty list is returned on SQLException.
        List<ResourceFeedBean> aFeedBean = new ArrayList<ResourceFeedBean>();
        try {
            QueryBuilder<ResourceFeedBean, Long> queryBuilder = DatabaseHelper.getHelper().getDao(
                    ResourceFeedBean.class).queryBuilder();
            queryBuilder.where().eq("resourceType", resourceType).and().eq(
                    "resourceId", resourceId);

            queryBuilder.orderBy("time", false).offset(startIndex).limit(size);

            aFeedBean = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return aFeedBean;
    }

    /**
     * 根据类型和资源id清理数据
     *
     * @param resourceType
     * @param resourceId
     * @return 清理条数
     */
    public int clearResourceFeedBean(FeedType resourceType, long resourceId) {
        // Uses the same -1 wildcard rule as getResourceFeedsCount, so a count and a clear with the
        // same arguments cover the same rows. Returns the number of deleted rows, or 0 if the
        // delete throws.
        int rows = 0;
        try {
            Dao<ResourceFeedBean, Long> dao = DatabaseHelper.getHelper().getDao(ResourceFeedBean.class);
            DeleteBuilder<ResourceFeedBean, Long> deleteBuilder = dao.deleteBuilder();
            if (resourceId == -1L){
                deleteBuilder.where().eq("resourceType", resourceType).and().ne("resourceId",0L);
            }else {
                deleteBuilder.where().eq("resourceType", resourceType).and().eq("resourceId",resourceId);
            }
            rows = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Unlike the other three tables, a new row is written only when a placeholder with a fakeFeed
     * exists. resourceId and resourceType are copied from the placeholder, so the confirmed row
     * still matches the count, page and clear filters for its resource.
     */
    private void updateResourceFeedDB(long feedId, String fakeId, Feed feed) {
        try {
            Dao<ResourceFeedBean, Long> dao = DatabaseHelper.getHelper().getDao(ResourceFeedBean.class);
            ResourceFeedBean delBean = qryResourceFeedBeanByFakeId(fakeId);
            if (delBean != null && delBean.fakeFeed != null) {
                ResourceFeedBean resourceFeedBean = new ResourceFeedBean();
                resourceFeedBean.feedId = feedId;
                resourceFeedBean.fakeId = fakeId;
                resourceFeedBean.time = feed.createTime;
                resourceFeedBean.feed = feed;
                resourceFeedBean.isFake = false;
                resourceFeedBean.fakeFeed = delBean.fakeFeed;
                resourceFeedBean.fakeFeed.createTime = feedId;
                resourceFeedBean.resourceId = delBean.resourceId;
                resourceFeedBean.resourceType = delBean.resourceType;
                int effectNum = dao.delete(delBean);
                DLog.d(TAG, "update resourceFeedBean effectNum : " + effectNum);
                dao.createOrUpdate(resourceFeedBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one failure record for the class-feed placeholder. The time is feedBean.time formatted
     * as yyyy-MM-dd HH:mm:ss. Image paths, width*height pairs and file sizes go in parallel comma
     * lists, each entry ending in a comma. For example, two images give "a.jpg,b.jpg," with count
     * "2".
     */
    private void putLog(FeedBean feedBean) {
        String accountName = AccountManager.getInstance().getAccountName();
        String feedId = String.valueOf(feedBean.feedId);
        String fakeId = feedBean.fakeId;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String time = format.format(new Date(feedBean.time));
        List<String> pics = feedBean.fakeFeed.ImgPaths;
        int listSize = 0;
        StringBuilder picAddress = new StringBuilder();
        StringBuilder picSize = new StringBuilder();
        StringBuilder picStorage = new StringBuilder();
        if (pics != null && pics.size() > 0) {
            listSize = pics.size();
            for (String path : pics) {
                try {
                    picAddress.append(path + ",");
                    BitmapFactory.Options options = ImageUtils.getBitmapFactoryOptions(path);
                    picSize.append(options.outWidth + "*" + options.outHeight + ",");
                    File file = new File(path);
                    // File.length() returns 0 for a missing file, so a deleted image still adds an
                    // entry and keeps the three lists aligned.
                    long size = file.length();
                    picStorage.append(size + ",");
                } finally {
                    DLog.d("", "");
                }
            }
        }
        String content = feedBean.fakeFeed.content.text;
        // Queues the record, then asks LogSdk to send its pending family logs.
        LogSdk.putClassFeedFailedLog("Local", accountName, feedId, fakeId, time, picAddress.toString(), String.valueOf(listSize),picStorage.toString(), picSize.toString(), content);
        LogSdk.sendFamilyLog();
    }
}
