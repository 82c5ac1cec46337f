/*
 * Lazily creates two shared pool proxies under a class-level lock: five threads for long tasks and
 * two for short ones. Each proxy creates its ThreadPoolExecutor on the first execute. The queue is
 * unbounded, so a pool never grows past its core size and extra tasks wait their turn.
 */
package cn.prirotia.shen.commercial.affairs.http.image;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 线程池：长任务池（网络等）和短任务池（动画等） */
public class ThreadManager {
	private static ThreadPoolProxy longPool;
	private static ThreadPoolProxy shortPool;

	public static synchronized ThreadPoolProxy getLongPool() {
		if (longPool == null) {
			longPool = new ThreadPoolProxy(5, 5, 5000L);
		}
		return longPool;
	}

	public static synchronized ThreadPoolProxy getShortPool() {
		if (shortPool == null) {
			shortPool = new ThreadPoolProxy(2, 2, 5000L);
		}
		return shortPool;
	}

	/** 线程池代理：shutdown 之后再 execute 会建新的池 */
	public static class ThreadPoolProxy {
		private ThreadPoolExecutor pool;
		private final int corePoolSize;
		private final int maximumPoolSize;
		private final long keepAliveTime;

		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			this.corePoolSize = corePoolSize;
			this.maximumPoolSize = maximumPoolSize;
			this.keepAliveTime = keepAliveTime;
		}

		public synchronized void execute(Runnable run) {
			// A null task is ignored rather than handed to the executor.
			if (run == null) {
				return;
			}
			// Also rebuilds after shutdown, so a later execute starts a new executor.
			if (pool == null || pool.isShutdown()) {
				pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
						TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
				// 空闲的线程也会退出，进程可以正常结束
				pool.allowCoreThreadTimeOut(true);
			}
			pool.execute(run);
		}

		/** 取消还在排队、没开始的任务 */
		public synchronized void cancel(Runnable run) {
			if (pool != null && !pool.isShutdown()) {
				// Matching uses equals, so the caller must pass the same Runnable given to
				// execute.
				pool.getQueue().remove(run);
			}
		}

		/** 不再接收新任务，已提交的任务继续做完 */
		public synchronized void shutdown() {
			if (pool != null && !pool.isShutdown()) {
				pool.shutdown();
			}
		}
	}
}
