/*
 * One process-wide cached pool: idle threads are reused and new ones are created on demand, so
 * tasks start at once.
 */
package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

	private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();

	/** 全局共用的缓存线程池, 网络请求都在这里执行 */
	public static ExecutorService threadCachedPool() {
		return CACHED_POOL;
	}
}
