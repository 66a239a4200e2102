/*
 * Coordinates downloads between the database records and the task executor, and tells registered
 * observers about pauses and deletes. Each operation builds an OrderTask for the item by its task
 * type. It then either queues that task after the database accepts the item, or removes the
 * matching queued task before the record is updated or deleted. Removal finds the queued entry
 * through the executor's compare check, not by identity.
 */
package com.qualatec.cloudbaby_p.download.manager;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.download.executor.OrderTask;
import com.qualatec.cloudbaby_p.download.executor.OrderTaskExecutor;
import com.qualatec.cloudbaby_p.download.taskimp.TaskBase;
import com.qualatec.cloudbaby_p.download.taskimp.TaskCourse;
import com.qualatec.cloudbaby_p.download.taskimp.TaskExercise;
import com.qualatec.cloudbaby_p.download.taskimp.TaskParental;
import com.qualatec.cloudbaby_p.download.taskimp.TaskRead;

import java.util.ArrayList;
import java.util.List;

public class DownloadManger {

	public interface PauseDeleteObsever{
		public void onPause(DownloadItem downloadItem);
		public void onDelete(DownloadItem downloadItem);
	}

	/**
	 * A plain list; duplicates are kept and each copy is notified.
	 */
	private static List<PauseDeleteObsever> obsevers = new ArrayList<>();

	/**
	 * Synchronized so that two callers cannot both load and queue the downloading records while
	 * the executor is stopped.
	 */
	public static final synchronized void startExecutor() {
		if(!OrderTaskExecutor.isStart()) {

			List<DownloadItem> items = DBDownloadUtil.getAllDownloading();
			List<OrderTask> tasks = new ArrayList<>();
			for (DownloadItem item : items) {
				tasks.add(createTask(item));
			}
			OrderTaskExecutor.addAll(tasks);
		}
	}

	public static final boolean executeDownloadItem(DownloadItem item) {

		// The task is queued only after the record is saved, so a failed save leaves nothing
		// queued.
		if(DBDownloadUtil.createOrUpdate(item)) {
			OrderTaskExecutor.add(createTask(item));
			return true;
		}

		return false;
	}

	public static final boolean reDownloadItem(DownloadItem item) {
		// Works on a fresh database copy; if the state update fails, only that copy gets its
		// previous state back, and nothing is queued.
		int s = item.getState();
		DownloadItem item1 = DBDownloadUtil.queryItemForId(item.getId());
		item1.setState(DownloadItem.STATE_READDY);
		boolean result = DBDownloadUtil.updateState(item1);
		if(!result){
			item1.setState(s);
		}else {
			OrderTaskExecutor.add(createTask(item1));
		}
		return result;
	}

	public static final boolean pauseDownloadItem(DownloadItem item) {
		//删除线程池中的任务
		OrderTaskExecutor.remove(createTask(item));
		//通知
		notifyPauseItem(item);
		//更改文件状态
		DBDownloadUtil.pause(item.getId());
		return false;
	}

	public static final boolean deleteDownloadItem(DownloadItem item) {
		//删除线程池中的任务
		OrderTaskExecutor.remove(createTask(item));
		//通知
		notifyDeleteItem(item);
		//删除这个数据
		DBDownloadUtil.delete(item);
		return false;
	}

	public static final boolean deleteDownloadItems(List<DownloadItem> items) {
		for(DownloadItem item : items) {
			// Stops at the first item whose queued task could not be removed and skips the
			// database delete for all items; items not queued count as removed.
			if(!OrderTaskExecutor.remove(createTask(item))){
				return false;
			}
		}
		return DBDownloadUtil.deleteCollection(items);
	}

	public static final boolean pauseAll(List<DownloadItem> items) {
		// Tearing the executor down first clears every waiting task and notifies observers with a
		// null item; each item is then paused and notified on its own.
		OrderTaskExecutor.destrory();
		for(DownloadItem item: items){
			pauseDownloadItem(item);
		}
		return true;
	}

	public static final boolean reStartAll(List<DownloadItem> items) {
		List<OrderTask> tasks = new ArrayList<>();
		for(DownloadItem item:items){
			if(DBDownloadUtil.restart(item)){
				tasks.add(createTask(item));
			}
		}
		OrderTaskExecutor.addAll(tasks);
		return true;
	}

	private static final OrderTask createTask(DownloadItem item) {
		OrderTask task;
		// TASK_READBOOK and TASK_READ share TaskRead; any type not listed gets TaskBase.
		switch (item.getTaskType()){
			case TASK_UNITRES:
				task = new TaskCourse(item);
				break;
			case TASK_EXERCISE:
				task = new TaskExercise(item);
				break;
			case TASK_READBOOK:
			case TASK_READ:
				task = new TaskRead(item);
				break;
			case TASK_PARENTAL:
				task = new TaskParental(item);
				break;
			default:
				task = new TaskBase(item);
		}
		return task;
	}

	private static class PauseRun implements Runnable {
		DownloadItem item;

		PauseRun(DownloadItem item) {
			this.item = item;
		}

		@Override
		public void run() {
			// The record is paused only when the queued task was removed or none was queued.
			if (OrderTaskExecutor.remove(createTask(item))) {
				DBDownloadUtil.pause(item.getId());
			}
		}
	}

	private static class DeleteRun implements Runnable {
		DownloadItem item;

		DeleteRun(DownloadItem item) {
			this.item = item;
		}

		@Override
		public void run() {
			if (OrderTaskExecutor.remove(createTask(item))) {
				DBDownloadUtil.delete(item);
			}
		}
	}

	public static void notifyPauseItem(DownloadItem item){
		// Iterates over a copy so an observer may register or unregister during the callback
		// without a ConcurrentModificationException; item may be null.
		List<PauseDeleteObsever> obsevers = new ArrayList<>();
		obsevers.addAll(DownloadManger.obsevers);
		for(PauseDeleteObsever obsever: obsevers){
			obsever.onPause(item);
		}
	}

	public static void notifyDeleteItem(DownloadItem item){
		List<PauseDeleteObsever> obsevers = new ArrayList<>();
		obsevers.addAll(DownloadManger.obsevers);
		for(PauseDeleteObsever obsever: obsevers){
			obsever.onDelete(item);
		}
	}

	public static void registerObsever(PauseDeleteObsever obsever){
		if(obsever != null){
			DownloadManger.obsevers.add(obsever);
		}
	}

	public static void unRegisterObsever(PauseDeleteObsever obsever) {
		DownloadManger.obsevers.remove(obsever);
	}

}
