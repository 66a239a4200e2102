/*
 * Runs OrderTasks on one static thread pool whose waiting tasks sit in a priority queue ordered by
 * each task's compare method. A new task is dropped if a queued task compares equal to it, and
 * removal finds its target the same way. destrory clears the queue and shuts the pool down, which
 * rebuilds a fresh pool and marks it stopped so the next add restarts it; the monitor object
 * serialises these steps.
 */
package com.qualatec.cloudbaby_p.download.executor;

import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.iyaya.utils.Logger;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OrderTaskExecutor {

	public static final String TAG = OrderTaskExecutor.class.getSimpleName();

	private static int poolsize = 5;

	private static ThreadPoolExecutor executor;

	private static PriorityBlockingQueue<Runnable> queue;

	private static final Object monitor =  new Object();

	private static boolean Executor_Start = false;

	private static Set<String> IdSets = new HashSet<String>();

	private static Lock lock = new ReentrantLock();

	/**
	 * Sets the core size on the current pool and stores it so a pool rebuilt by prepare uses it
	 * too.
	 */
	public static void setPoolsize(int poolsize) {
		OrderTaskExecutor.poolsize = poolsize;
		executor.setCorePoolSize(poolsize);
	}

	static Comparator<Runnable> ORDER_COMPARATOR = new Comparator<Runnable>() {
		@Override
		public int compare(Runnable lhs, Runnable rhs) {
			// Every queued Runnable must be an OrderTask, or this cast throws ClassCastException.
			return ((OrderTask)lhs).compare(((OrderTask)rhs));
		}
	};

	static {
		prepare();
	}

	private static void prepare() {
		synchronized (monitor) {
			queue = new PriorityBlockingQueue<>(10, ORDER_COMPARATOR);
			// The priority queue is unbounded, so offers never fail and the pool never grows past
			// its core size despite the maximum of Integer.MAX_VALUE.
			executor = new ThreadPoolExecutor(poolsize, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS, queue) {
				@Override
				protected void beforeExecute(Thread t, Runnable r) {
					super.beforeExecute(t, r);
				}

				@Override
				protected void afterExecute(Runnable r, Throwable t) {
					super.afterExecute(r, t);
				}

				@Override
				public List<Runnable> shutdownNow() {

					// Tells pause observers with a null item, then swaps in a new pool and queue
					// before shutting this instance down, so later calls reach the new pool.
					DownloadManger.notifyPauseItem(null);

					Executor_Start = false;
					prepare();
					return super.shutdownNow();
				}
			};
			executor.setThreadFactory(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r);
				}
			});
		}

	}

	public static void start() {
		if(!Executor_Start) {
			executor.prestartCoreThread();

			Executor_Start = true;
		}

	}

	/**
	 * Returns true when no queued task compares equal, since there is nothing to remove; otherwise
	 * returns whether the pool removed the first match. Running tasks are not in the queue and are
	 * not touched.
	 */
	private static boolean removeFromQueue(OrderTask run) {
		OrderTask savein = null;
		Iterator<Runnable> r =  executor.getQueue().iterator();
		while (r.hasNext()) {
			OrderTask t = (OrderTask) r.next();
			if (t.compare(run) == 0) {
				Logger.d("线程池中存在这个任务");
				savein = t;
				break;
			}
		}
		if(savein != null) {
			return executor.remove(savein);
		}else {
			return true;
		}
	}

	private static void execute(OrderTask task) {
		synchronized (monitor) {
			try {
				Iterator<Runnable> r = executor.getQueue().iterator();
				while (r.hasNext()) {
					OrderTask t = (OrderTask) r.next();
					// The duplicate check only covers tasks still waiting, not ones already
					// running.
					if (t.compare(task) == 0) {
						Logger.d("线程池中存在这个任务 不予添加");
						return;
					}
				}
				executor.execute(task);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public static void add(OrderTask run) {
		if (Executor_Start){
			execute(run);
		} else {
			start();
			execute(run);
		}
	}

	public static void addAll(Collection<OrderTask> collection) {
		PriorityBlockingQueue<OrderTask> queue = new PriorityBlockingQueue<>(10, ORDER_COMPARATOR);
		queue.addAll(collection);

		while (true){
			OrderTask run = queue.poll();
			if(run == null){
				break;
			} else {
				add(run);
			}
		}
	}

	public static boolean remove(OrderTask task) {
		boolean result = true;
		synchronized (monitor) {
			try {
				result = removeFromQueue(task);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void destrory() {
		synchronized (monitor) {
			queue.clear();
			if(executor != null) {
				executor.shutdownNow();
			}
		}
	}

	public static boolean isStart() {
		return Executor_Start;
	}
}
