/*
 * RxJava scheduler whose createWorker returns a fresh NewThreadWorker on every call, built on its
 * thread factory; the no-argument constructor uses the shared factory named RxNewThreadScheduler.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends Scheduler {
    public static final RxThreadFactory DEFAULT_FACTORY;
    public final ThreadFactory threadFactory;

    public NewThreadScheduler() {
        this(DEFAULT_FACTORY);
    }

    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    @NonNull
    public Scheduler.Worker createWorker() {
        return new NewThreadWorker(this.threadFactory);
    }

    static {
        // 线程优先级限制在 1..10 之间
        int priority = Math.max(1, Math.min(10, Integer.getInteger("rx3.newthread-priority", 5)));
        // The priority comes from the rx3.newthread-priority system property, default 5; e.g. 15
        // becomes 10 and 0 becomes 1.
        DEFAULT_FACTORY = new RxThreadFactory("RxNewThreadScheduler", priority);
    }
}
