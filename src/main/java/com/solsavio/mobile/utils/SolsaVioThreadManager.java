/*
 * One shared cached pool that reuses idle threads and creates new ones on demand. Each thread is a
 * daemon named solsavio-pool-1, -2 and so on, so pool threads do not block JVM exit.
 */
package com.solsavio.mobile.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's pool for blocking network calls and resource loading.
 */
public class SolsaVioThreadManager {

	public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "solsavio-pool-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});
}
