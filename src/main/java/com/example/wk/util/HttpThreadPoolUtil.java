package com.example.wk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the list requests' threads on a small shared pool. */
public class HttpThreadPoolUtil {

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static void execute(Thread thread) {
		pool.execute(thread);
	}
}
