/*
 * Runs tasks on a thread pool whose work queue is a PriorityTaskQueue, and reports busy once the
 * active thread count reaches the configured limit.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityExecutor implements Executor {
	public final ThreadPoolExecutor executor;
	public final BlockingQueue<Runnable> queue = new PriorityTaskQueue<>();
	private final int coreThreadNum;

	public PriorityExecutor(final int coreThreadNum) {
		this.coreThreadNum = coreThreadNum;
		// With no core threads, a 256-thread ceiling and a one-second keep-alive, idle threads
		// exit after one second.
		executor = new ThreadPoolExecutor(0, 256, 1L, TimeUnit.SECONDS, queue, threadFactory);
	}

	@Override
	public void execute(final Runnable command) {
		executor.execute(command);
	}

	public boolean isBusy() {
		// The pool itself is not capped at this number; it is only the threshold for isBusy.
		return executor.getActiveCount() >= coreThreadNum;
	}

	public void clearQueue() {
		if (queue != null) {
			// Drops queued tasks that have not started; running tasks go on.
			queue.clear();
		}
	}

	/**
	 * Static, so thread numbers count up from 1 across all instances.
	 */
	public static final ThreadFactory threadFactory = new ThreadFactory() {
		public final AtomicInteger threadCounter = new AtomicInteger(1);

		@Override
		public Thread newThread(final Runnable runnable) {
			return new Thread(runnable, "PriorityExecutor #" + threadCounter.getAndIncrement());
		}
	};
}
