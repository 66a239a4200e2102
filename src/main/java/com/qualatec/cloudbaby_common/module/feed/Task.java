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
	// -2 error, 0 new, 1 running, 2 failed, 3 succeeded
	protected int status = -1;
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
		// Only failed (2) is reset to new for a retry. Error (-2) stays final, and succeeded (3)
		// goes straight on to the next task.
		if(status == 2) {
			setStatus(0);
		}
		run();
	}
	
	private void run() {
		// Group status 4 stops the chain before this task does anything.
		if(parent.status == 4) {
    		DLog.d (TaskManager.TAG, "task stop");
		} else {
			switch (status) {
			case 0:
	    		DLog.d (TaskManager.TAG, "go runNetWorkTask");
				setStatus(1);
				runningTask();
				break;
			case 3:
	    		DLog.d (TaskManager.TAG, "go next");
				next();
				break;
			case 2:
	    		DLog.d (TaskManager.TAG, "report failed to taskgroup");
				parent.setStatus(2);
				break;
			case -2:
	    		DLog.d (TaskManager.TAG, "report error to taskgroup");
				parent.setStatus(-2);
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
			parent.setStatus(3);
	}
	
	/**
	 * doTaskWork returns before the reply arrives. waiting() blocks until wake() or a timeout (a
	 * timeout marks the task failed), then run() acts on the status the callbacks set.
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
			boolean finish = TaskManager.getInstance().waitUntilTimeout();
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
		setStatus(3);
	}

	public void success() {
		setStatus(3);
	}

	public void failed() {
		setStatus(2);
	}

	public void error() {
		setStatus(-2);
	}
	
	protected abstract boolean isValidate();
	
	protected abstract void doTaskWork();
}
