/*
 * Holds an ordered chain of tasks, a shared result object and a status. It saves itself through
 * TaskManager.updateTaskGroupToDB after each status, result or tag change. Callers add tasks, call
 * ready(), then start(), which runs only the first task. Each task then starts the next, and the
 * chain ends by setting the group to finished, failed or error.
 */
package com.qualatec.cloudbaby_common.module.feed;

import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.log.RLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskGroup implements Serializable{
	private static final long serialVersionUID = -1862074984332920862L;

	private static final String TAG = TaskGroup.class.getSimpleName();

	public long time = System.currentTimeMillis();
	
	int status = TaskResult.STATUS_UNKNOW;
	List<Task> tasks = new ArrayList<Task>();
	TaskResult result = new TaskResult();
	
	public void add(Task task) {
		DLog.d(TAG, "add TaskGroup");
		tasks.add(task);
	}
	
	public void ready() {
		setStatus(TaskResult.STATUS_READY);
	}
	
	public void setStatus(int _status) {
		DLog.d(TAG, "setStatus:" + TaskResult.getStatusString(_status));
		status = _status;
		backupToDB();
	}

	private void backupToDB() {
		TaskManager.getInstance().updateTaskGroupToDB(this);
	}
	
	public void addResult(Serializable resultObj) {
		result.addResult(resultObj);
		backupToDB();
	}

	public void setTag(Serializable _obj) {
		result.setTag(_obj);
		backupToDB();
	}

	public void start() {
		// A failed group is reset to ready so it can be retried. The first task starts again, and
		// Task.run passes finished tasks straight on to the next, so work resumes at the task that
		// failed.
		if(status == TaskResult.STATUS_FAILED) {
			setStatus(TaskResult.STATUS_READY);
		}
		run();
	}
	
	/**
	 * Only a ready group starts. Any other status only logs, so a second start() does not
	 * rerun a running group.
	 */
	private void run() {
		switch (status) {
		case TaskResult.STATUS_READY:
			DLog.d(TAG, "start");
			setStatus(TaskResult.STATUS_START);
			
			//first task
			if(tasks != null && tasks.size() > 0) {
				tasks.get(0).start();
			} else {
				RLog.e(TaskManager.TAG, "error for get task in taskgroup");
			}
			break;

		default:
			DLog.w(TaskManager.TAG, "taskgroup at " + TaskResult.getStatusString(status));
			break;
		}
	}
	
	@Override
	public String toString() {
		return "TaskGroup{" +
				"time=" + time +
				", status=" + TaskResult.getStatusString(status) +
				", tasks=" + tasks +
				", result=" + result +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(!(o instanceof TaskGroup))
			return false;

		// Equality and hash use only the creation time, so two groups built in the same
		// millisecond count as equal.
		return  time == ((TaskGroup)o).time;
	}


	@Override
	public int hashCode() {
		// Folds the high 32 bits onto the low ones: a time of 0x100000002 gives 0x100000002 ^ 0x1
		// = 0x100000003, which casts to 3.
		return (int) (time ^ (time >>> 32));
	}

}
