package com.alnedex.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RunnablePoolUtil {
	/**
	 * Stays null until initRunnaBlePool is called.
	 */
	public static ThreadPoolExecutor pool;

	public static void initRunnaBlePool() {
		// Extra threads start only once the 2-slot queue is full; past 20 threads, the submitting
		// thread runs the task itself.
		pool = new ThreadPoolExecutor(1, 20, 10L, TimeUnit.SECONDS,
				new ArrayBlockingQueue(2),
				new ThreadPoolExecutor.CallerRunsPolicy());
	}
}
