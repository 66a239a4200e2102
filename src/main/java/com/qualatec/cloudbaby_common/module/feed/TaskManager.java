/*
 * Runs task groups one at a time on a background thread and keeps each group saved in the database
 * until it ends. addTaskGroup saves a group as a TaskGroupBean, tracks the bean in memory and puts
 * the group on a blocking queue. TaskThread takes groups off that queue and runs them. By each
 * group's final status it then posts an EventTaskResult and deletes, retries or keeps the group.
 * init() must run first, because groups are queued only while the thread is alive, and start()
 * reloads groups left in the database. waitUntilTimeout and wake share one lock and condition so a
 * caller can block on a task until its status leaves STATUS_START.
 */
package com.qualatec.cloudbaby_common.module.feed;

import com.j256.ormlite.dao.Dao;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.log.RLog;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_common.module.feed.event.EventTaskResult;
import com.qualatec.iyaya.data.bean.TaskGroupBean;
import com.qualatec.ybb.thrift.base.feed.FeedType;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskManager {

    static final String TAG = TaskManager.class.getSimpleName();
    // 超时时间
    static final long TIME_OUT = 60;

    /**
     * Set by close() and read by TaskThread only between groups.
     */
    private boolean isClose = false;

    /**
     * Makes start() reload saved groups once per instance; later calls do nothing.
     */
    private boolean isStart = false;

    private static TaskManager mInstance;

    // 任务队列
    private BlockingQueue<TaskGroup> queue = new LinkedBlockingQueue<>();

    // 保存、从数据库取数据
    private List<TaskGroupBean> beans = new CopyOnWriteArrayList<>();

    /**
     * Worker started by init(); addTaskGroupToQueue refuses groups while this is null or no longer
     * alive.
     */
    private Thread taskThread;

    // 通知
    final Lock lock = new ReentrantLock();

    /**
     * Shared by every task: wake() signals all waiters and each one rechecks only its own task.
     */
    final Condition condition = lock.newCondition();

    /**
     * Milliseconds per retry: the nth retry waits n times this, so 4, then 8, then 12 seconds.
     */
    private final static int RETRY_DELAY_STEP  = 4 * 1000;

    /**
     * Retries already made per failed group, read and written only by TaskThread; an entry is
     * removed when its group fails for the last time.
     */
    private Map<TaskGroup , Integer> retryTimes = new HashMap<>();


    /**
     * Blocks for up to TIME_OUT seconds while the task is still running. The status is read under
     * the lock, so a reply that came before the wait is not lost, and a late wake() for an earlier
     * task does not end this one's wait. Returns false if the task was still running at the end.
     */
    public boolean waitUntilTimeout(Task task) throws InterruptedException {
        lock.lock();
        try {
            // awaitNanos returns the time left, so a wake() meant for another task, or a spurious
            // wakeup, resumes the wait without restarting the 60-second limit.
            long nanos = TimeUnit.SECONDS.toNanos(TIME_OUT);
            while (task.status == TaskResult.STATUS_START && nanos > 0) {
                nanos = condition.awaitNanos(nanos);
            }
            return task.status != TaskResult.STATUS_START;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The lock is taken because Condition.signalAll requires holding it. Every waiter wakes and
     * checks its own task's status.
     */
    public void wake() {
        lock.lock();
        condition.signalAll();
        lock.unlock();
    }

    /**
     * One thread, so uploads submitted by the upload tasks run one after another in submission
     * order.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * submit wraps the command in a Future that is discarded here, so an exception thrown by the
     * command is not reported to this caller.
     */
    void runUploadExecute(Runnable command) {
        executorService.submit(command);
    }


    /**
     * Creates the single instance on the first call, checking again inside the class lock.
     */
    public static TaskManager getInstance() {
        if (mInstance == null) {
            synchronized (TaskManager.class) {
                if (mInstance == null) {
                    mInstance = new TaskManager();
                    DLog.d(TAG, "TaskManager getInstance()");
                }
            }
        }
        return mInstance;
    }

    private TaskManager() {
    }

    /**
     * Factories only construct: each shown task type starts READY with its parent set by its
     * constructor.
     */
    public static UploadTask makeUploadTask(String path, TaskGroup parent) {
        return new  UploadTask(path, parent);
    }

    public static UploadVideoTask makeUploadVideoTask(String path, String mFileName, TaskGroup parent) {
        return new UploadVideoTask(path, mFileName, parent);
    }

    public static UploadVideoThumbnailTask makeUploadVideoThumbnailTask(String path, String mFileName, TaskGroup parent) {
        return new UploadVideoThumbnailTask(path, mFileName, parent);
    }

    public static  SendFeedTask  makeThriftTask(Serializable data, String fakeId, TaskGroup parent,long amusementId,FeedType feedType,long resourceId) {
        return new SendFeedTask(data, fakeId, parent,amusementId,feedType,resourceId );
    }

    /**
     * Returns false and queues nothing when init() has not started the worker or the worker has
     * ended.
     */
    private boolean addTaskGroupToQueue(TaskGroup taskGroup) {
        boolean result = false;
        DLog.d(TAG, "addTaskGroupToQueue success");
        if (taskThread != null && taskThread.isAlive()) {
            result = queue.add(taskGroup);
        } else {
            DLog.e(TAG, "taskThread is not alive");
        }

        return result;
    }

    /**
     * Saves the group, then tracks its bean. A SQLException is only printed and the bean is still
     * tracked, so the group can run without a saved row.
     */
    private  void addTaskGroupToDB(TaskGroup taskGroup) {
        TaskGroupBean bean = new TaskGroupBean(taskGroup);
        try {
            Dao<TaskGroupBean, Long> taskDao = DatabaseHelper.getHelper()
                    .getDao(TaskGroupBean.class);
             taskDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        beans.add(bean);
    }

    /**
     * Saves the group's current state through its tracked bean; a group not in beans is ignored.
     */
    void updateTaskGroupToDB(TaskGroup taskGroup) {
        TaskGroupBean bean = getTaskGroup(taskGroup);
        if (bean != null) {
            updateTaskGroupToDB(bean);
        }
    }

    /**
     * Skipped when DatabaseHelper.getHelper() returns null; SQL errors are only printed.
     */
    private void updateTaskGroupToDB(TaskGroupBean bean) {
        DatabaseHelper helper = DatabaseHelper.getHelper();
        if (helper != null) {
            try {
                Dao<TaskGroupBean, Long> taskDao = DatabaseHelper.getHelper()
                        .getDao(TaskGroupBean.class);
                taskDao.update(bean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only marks the group STOP. If tags repeat, the last matching group wins. TaskThread deletes
     * the group when it finds this status after running it or after a retry delay. A null tag
     * throws NullPointerException.
     */
    public void stopTaskGroup(String tag) {
        TaskGroup taskGroup = null;
        for (TaskGroupBean bean : beans) {
            Serializable id = bean.taskGroup.result.getTag();
            if (tag.equals(id)) {
                taskGroup = bean.taskGroup;
            }
        }
        if (taskGroup != null) {
            taskGroup.setStatus(TaskResult.STATUS_STOP);
        }
    }

    /**
     * Queues the matching group again without changing its status or its retry count. Groups that
     * ended in a final failure or in an error are still in beans, so they can be found here.
     * Nothing reports whether queuing succeeded.
     */
    public void retryTaskGroup(String tag) {
        TaskGroup taskGroup = null;
        for (TaskGroupBean bean : beans) {
            Serializable id = bean.taskGroup.result.getTag();
            if (tag.equals(id)) {
                taskGroup = bean.taskGroup;
            }
        }

        if (taskGroup != null) {
            addTaskGroupToQueue(taskGroup);
        } else {
            DLog.e(TAG, "cant find taskgroup:" + tag);
        }
    }

    /**
     * Saves first, then queues: when queuing fails, the group is still saved and tracked but not
     * run, and false is returned.
     */
    public boolean addTaskGroup(TaskGroup taskGroup) {
        DLog.d(TAG, "add tasks:" + taskGroup);
        addTaskGroupToDB(taskGroup);
        return addTaskGroupToQueue(taskGroup);
    }

    /**
     * Deletes the row and stops tracking; a group not in beans is left alone apart from the log
     * line.
     */
    private void removeTaskGroup(TaskGroup taskGroup) {
        DLog.d(TAG, "delete taskgroup:" + taskGroup);
        TaskGroupBean bean = getTaskGroup(taskGroup);
        if (bean != null) {
            try {
                Dao<TaskGroupBean, Long> taskDao = DatabaseHelper.getHelper()
                        .getDao(TaskGroupBean.class);
                taskDao.delete(bean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            beans.remove(bean);
        }
    }

    /**
     * Returns the first bean whose group equals taskGroup, or null.
     */
    private TaskGroupBean getTaskGroup(TaskGroup taskGroup) {
        TaskGroupBean bean = null;
        for (TaskGroupBean entity : beans) {
            if (taskGroup.equals(entity.taskGroup)) {
                bean = entity;
				 DLog.d(TAG, "get taskGroup " + taskGroup + " success");
                break;
            }
        }
        if (bean == null) {
            DLog.d(TAG, "get taskGroup " + taskGroup + " fail");
        }
        return bean;
    }

    /**
     * Each call starts a new TaskThread; taskThread keeps only the latest one.
     */
    public void init() {
        taskThread = new TaskThread();
        taskThread.start();
        DLog.d(TAG, "taskThread.isAlive()::::"+taskThread.isAlive());
    }

    /**
     * Queues loaded groups directly, skipping the alive check, so they wait on the queue until a
     * worker takes them. Example: a saved group at STATUS_START with tasks FINISH, START, READY
     * comes back READY with tasks FINISH, READY, READY.
     */
    public void start() {
        if (!isStart) {
            isStart = true;
            List<TaskGroupBean> leaveTaskGroups = queryTaskGroupToDB();
            if(leaveTaskGroups != null) {
                DLog.w(TAG, "get " + leaveTaskGroups.size() + " tasks");
                beans.addAll(leaveTaskGroups);
                for (TaskGroupBean b : leaveTaskGroups) {
                    // A group cut off while running starts again from its running step.
                    if (b.taskGroup.status == TaskResult.STATUS_START) {
                        for (Task t : b.taskGroup.tasks) {
                            if (t.status == TaskResult.STATUS_START) t.setStatus(TaskResult.STATUS_READY);
                        }
                        b.taskGroup.setStatus(TaskResult.STATUS_READY);
                    }
                    queue.add(b.taskGroup);
                }
            }
        }
    }

    /**
     * Returns null on any exception, including a failed helper or DAO lookup; start() then loads
     * nothing.
     */
    private List<TaskGroupBean> queryTaskGroupToDB() {
        List<TaskGroupBean> taskGroupBeans = null;
        try {
            Dao<TaskGroupBean, Long> taskDao = DatabaseHelper.getHelper()
                    .getDao(TaskGroupBean.class);
            taskGroupBeans = taskDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskGroupBeans;

    }

    /**
     * Only sets the flag. A thread blocked in queue.take() still takes and runs one more group
     * before it checks the flag and leaves.
     */
    public void close() {
        this.isClose = true;
    }

    /**
     * The single consumer of queue: runs each group through TaskGroup.start() and acts on the
     * status the group has once that call returns.
     */
    class TaskThread extends Thread {

        @Override
        public void run() {
            DLog.d(TAG, "task thread is run...");
            while (!isClose) {
                DLog.d(TAG, "taskmanager ready");
                TaskGroup mTaskGroup = null;
                // An interrupt leaves mTaskGroup null, so the null check below skips the run and
                // the loop takes again.
                try {
                    mTaskGroup = queue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DLog.d(TAG, "take a taskgroup:" + mTaskGroup);
                long startTime = System.currentTimeMillis();
                if (mTaskGroup != null) {
                    mTaskGroup.start();
                    DLog.d(TAG, "taskgroup:" + mTaskGroup + " cost time:" + String.valueOf(System.currentTimeMillis() - startTime));
                    // Finished: the result is posted, then the group is deleted so start() will
                    // not reload it.
                    if (mTaskGroup.status == TaskResult.STATUS_FINISH) {
                        DLog.d(TAG,"taskgroup finish, then post result");
                        EventBus.getDefault().post(new EventTaskResult(TaskResult.STATUS_FINISH, mTaskGroup.result));
                        removeTaskGroup(mTaskGroup);
                        continue;
                    }
                    // Trace: failures 1 to 3 store counts 1, 2 and 3 and wait 4, 8 and 12 seconds
                    // before requeuing; failure 4 reads 3 and posts STATUS_FAILED. The group stays
                    // in beans and in the database, so retryTaskGroup can still find it.
                    if(mTaskGroup.status == TaskResult.STATUS_FAILED){
                        int retryTime = 0;
                        if(retryTimes.get(mTaskGroup) == null){
                            retryTimes.put(mTaskGroup ,retryTime);
                        }else {
                            retryTime = retryTimes.get(mTaskGroup);
                        }
                        DLog.d(TAG,"taskgroup failed and retry " + retryTime + " times");
                        DLog.d(TAG,"taskgroup failed and retry taskGroup ::" + mTaskGroup.toString());

                        if(retryTime >= 3){
                            DLog.d(TAG, "taskgroup failed finally");
                            EventBus.getDefault().post(new EventTaskResult(TaskResult.STATUS_FAILED, mTaskGroup.result));
                            retryTimes.remove(mTaskGroup);
                            DLog.d(TAG, "failed taskgroup has reomved");
                        }else {
                            retryTimes.put(mTaskGroup, ++retryTime);
                            long sleepTime = retryTime * RETRY_DELAY_STEP;
                            try {
                                sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // stopTaskGroup may have set STOP during the sleep; the group is then
                            // deleted instead of being requeued.
                            if (mTaskGroup.status == TaskResult.STATUS_STOP) { // deleted while waiting
                                removeTaskGroup(mTaskGroup);
                                continue;
                            }
                            // Reset to READY and requeued behind any groups already waiting.
                            mTaskGroup.setStatus(TaskResult.STATUS_READY);
                            addTaskGroupToQueue(mTaskGroup);
                        }

                        continue;
                    }
                    // Error: reported with no retry and not deleted, so the group stays tracked
                    // and saved.
                    if(mTaskGroup.status == TaskResult.STATUS_ERROR){
                        DLog.d(TAG, "taskgroup error");
                        EventBus.getDefault().post(new EventTaskResult(TaskResult.STATUS_ERROR, mTaskGroup.result));
                        continue;
                    }
                    // Stopped: deleted without posting any result.
                    if(mTaskGroup.status == TaskResult.STATUS_STOP) {
                        DLog.d(TAG,"taskgroup stoped");
                        removeTaskGroup(mTaskGroup);
                        continue;
                    }
                    // Any other status, such as READY or START, is only logged: the group leaves
                    // the queue but stays saved and tracked.
                    RLog.e(TAG, "error status");
                }
            }
        }
    }



}
