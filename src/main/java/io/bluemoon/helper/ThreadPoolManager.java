/*
 * Runs background tasks on a shared pool of seven threads, or on a single thread that accepts a
 * task only when none is waiting.
 */
package io.bluemoon.helper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager  {
	
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(7, 7, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	private static ThreadPoolExecutor executor_single = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

	public static void submit(Runnable task) {
		//queue 사이즈를 넘어설 경우 queue에 있는 가장 오래된 task를 삭제한다.
		if(executor.getQueue() != null) {
			// With seven or more tasks waiting, the oldest waiting one is dropped without running;
			// running tasks are not affected.
			if(executor.getQueue().size() >= 7) { executor.getQueue().poll(); }
		}
		executor.submit(task);
	}
	public static void submit_onlyOne(Runnable task) {
		// A running task has already left the queue, so at most one runs and one waits; further
		// submissions are discarded.
		if(executor_single.getQueue() == null || executor_single.getQueue().size() <= 0) {
			executor_single.submit(task);
		}
	}


}
