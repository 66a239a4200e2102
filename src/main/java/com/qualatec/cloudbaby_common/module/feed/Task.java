package com.qualatec.cloudbaby_common.module.feed;

import com.qualatec.appframework.log.DLog;

import java.io.Serializable;

/**
 * One step in a TaskGroup's chain. run() blocks the calling thread while the step waits for its
 * reply, then moves to the next task.
 */
public abstract class Task implements Serializable{
	private static final long serialVersionUID = -964815182633635251L;

	private static final String TAG = Task.class.getSimpleName();

	protected TaskGroup parent = null;
	protected int status = TaskResult.STATUS_UNKNOW;
	private Task next = null;
	
	public void setNext(Task task) {
		next = task;
	}
	
	/**
	 * Every status change saves the whole parent group, so the stored group always matches the
	 * latest step status.
	 */
	public void setStatus(int _status) {
		DLog.d (TAG, "task turn to " + TaskResult.getStatusString(_status));
		status = _status;
		backupToDB();
	}
	
	private void backupToDB() {
		TaskManager.getInstance().updateTaskGroupToDB(parent);
	}
	
	public void start() {
		// Only a failed task is reset to ready for a retry. An error stays final, and a finished task
		// goes straight on to the next task.
		if(status == TaskResult.STATUS_FAILED) {
			setStatus(TaskResult.STATUS_READY);
		}
		run();
	}
	
	private void run() {
		// A stopped group stops the chain before this task does anything.
		if(parent.status == TaskResult.STATUS_STOP) {
    		DLog.d (TaskManager.TAG, "task stop");
		} else {
			switch (status) {
			case TaskResult.STATUS_READY:
	    		DLog.d (TaskManager.TAG, "go runNetWorkTask");
				setStatus(TaskResult.STATUS_START);
				runningTask();
				break;
			case TaskResult.STATUS_FINISH:
	    		DLog.d (TaskManager.TAG, "go next");
				next();
				break;
			case TaskResult.STATUS_FAILED:
	    		DLog.d (TaskManager.TAG, "report failed to taskgroup");
				parent.setStatus(TaskResult.STATUS_FAILED);
				break;
			case TaskResult.STATUS_ERROR:
	    		DLog.d (TaskManager.TAG, "report error to taskgroup");
				parent.setStatus(TaskResult.STATUS_ERROR);
				break;
			default:
	    		DLog.d (TaskManager.TAG, "task at " + TaskResult.getStatusString(status));
				break;
			}
		}
	}
	
	/**
	 * The last task in the chain marks the whole group succeeded.
	 */
	private void next() {
		if(next != null) {
			next.start();
		}
		else
			parent.setStatus(TaskResult.STATUS_FINISH);
	}
	
	/**
	 * doTaskWork returns before the reply arrives. waiting() blocks until the callbacks set the
	 * status and wake(), or a timeout (a timeout marks the task failed); an error set here ends the
	 * wait at once. Then run() acts on the status.
	 */
	private void runningTask() {
		if(isValidate()) {
			doTaskWork();
		} else {
			error();
		}
		waiting();
		run();
	}

	private void waiting() {
		try {
			boolean finish = TaskManager.getInstance().waitUntilTimeout(this);
			if (!finish) {
				failed();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			
			failed();
		}
	}

	public void wake() {
		TaskManager.getInstance().wake();
	}

	public void success(Serializable result) {
		parent.addResult(result);
		setStatus(TaskResult.STATUS_FINISH);
	}

	public void success() {
		setStatus(TaskResult.STATUS_FINISH);
	}

	public void failed() {
		setStatus(TaskResult.STATUS_FAILED);
	}

	public void error() {
		setStatus(TaskResult.STATUS_ERROR);
	}
	
	protected abstract boolean isValidate();
	
	protected abstract void doTaskWork();
}
