package com.example.wk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the growth book's upload threads one after another, in the order they are handed in. */
public class ChengzhangThreadPoolUtil {

	private static final ExecutorService pool = Executors.newSingleThreadExecutor();

	public static void execute(Thread thread) {
		pool.execute(thread);
	}
}
