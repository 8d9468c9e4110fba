/*
 * Runs Rx tasks on one ScheduledExecutorService that the constructor stores in executorRef. Direct
 * calls run a task once immediately, once after a delay, or at a fixed rate. Workers share the
 * same executor but track their own tasks in a CompositeDisposable2, so disposing a worker
 * disposes those tasks together. When the executor rejects a task, the error goes to
 * ErrorUtils.onError and the caller gets EmptyDisposable instead of an exception.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scheduler backed by one ScheduledExecutorService held in an AtomicReference.
 */
public final class SingleScheduler extends Scheduler {
    public final AtomicReference<ScheduledExecutorService> executorRef;
    /**
     * It has zero core threads and is shut down in the static block at class load, so it accepts
     * no tasks.
     */
    public static final ScheduledExecutorService placeholderExecutor = Executors.newScheduledThreadPool(0);
    public static final RxThreadFactory defaultThreadFactory;

    static {
        placeholderExecutor.shutdown();
        // The priority comes from the system property rx3.single-priority, defaulting to
        // Thread.NORM_PRIORITY, and is clamped into 1..10: a value of 42 gives 10 and 0 gives 1.
        defaultThreadFactory = new RxThreadFactory("RxSingleScheduler", Math.max(1, Math.min(10, Integer.getInteger("rx3.single-priority", Thread.NORM_PRIORITY).intValue())), true);
    }


    /** Creates a SingleScheduler with the default thread factory. */
    public SingleScheduler() {
        executorRef = new AtomicReference<>();
        // The executor is made eagerly here. Nothing in this class replaces it afterwards, so
        // every call below reads the same executor.
        executorRef.lazySet(createExecutor(defaultThreadFactory));
    }

    /**
     * Creates a SingleScheduler with the given thread factory.
     * @param factory the ThreadFactory to use
     */
    public SingleScheduler(ThreadFactory factory) {
        this.executorRef = new AtomicReference<>();
        this.executorRef.lazySet(createExecutor(factory));
    }

    @NonNull
    @Override
    public Disposable scheduleDirect(@NonNull Runnable run, long delay, TimeUnit unit) {
        // The run is first passed through ErrorUtils.onSchedule. The returned task is also the
        // Disposable, and it receives the Future of its submission.
        var task = new InstantRunnable(ErrorUtils.onSchedule(run), true);
        try {
            // A delay of 0 or below, such as -5 ms, goes through submit to run as soon as
            // possible. Only positive delays use schedule.
            task.setFuture(delay <= 0
                     ? executorRef.get().submit(task)
                     : executorRef.get().schedule(task, delay, unit));
            return task;
        } catch (RejectedExecutionException ex) {
            // A rejection, such as one from a shut-down executor, is reported here and not thrown.
            ErrorUtils.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @NonNull
    @Override
    public Disposable schedulePeriodicallyDirect(@NonNull Runnable run, long initialDelay, long period, TimeUnit unit) {
        var task = ErrorUtils.onSchedule(run);
        // A period of 0 or below means running once after initialDelay, since scheduleAtFixedRate
        // throws IllegalArgumentException for a period of 0 or below.
        if (period <= 0L) {
            ScheduledExecutorService executor = executorRef.get();
            // The executor is read once and used both for the runnable and for the call, so both
            // refer to the same instance.
            var scheduledRunnable = new ScheduledRunnable(task, executor);
            try {
                scheduledRunnable.setFuture(initialDelay <= 0L
                        ? executor.submit(scheduledRunnable)
                        : executor.schedule(scheduledRunnable, initialDelay, unit));
                return scheduledRunnable;
            } catch (RejectedExecutionException ex) {
                ErrorUtils.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }
        var periodicRunnable = new PeriodicRunnable(task, true);
        try {
            // By the ScheduledExecutorService contract, fixed-rate runs never overlap, and a run
            // that overruns makes the next one start late.
            periodicRunnable.setFuture(executorRef.get().scheduleAtFixedRate(periodicRunnable, initialDelay, period, unit));
            return periodicRunnable;
        } catch (RejectedExecutionException ex) {
            ErrorUtils.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @NonNull
    @Override
    public Worker createWorker() {
        // Every worker gets the same executor, so their tasks share it with the direct calls.
        return new SingleWorker(executorRef.get());
    }

    public static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return ScheduledExecutors.newScheduledExecutor(threadFactory);
    }

    public static final class SingleWorker extends Worker {
        public final ScheduledExecutorService executor;

        public final CompositeDisposable2 tasks;

        /**
         * This is volatile so that a dispose on one thread is seen by schedule on another.
         */
        public volatile boolean disposed;

        public SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable2();
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
            // Once the worker is disposed, new work is refused without touching the executor.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            var task = new WorkerScheduledRunnable(ErrorUtils.onSchedule(run), tasks);
            // The task is tracked before it is submitted, so a dispose that races with the
            // submission still reaches it.
            tasks.add(task);

            try {
                // The casts select the Callable overloads of submit and schedule.
                task.setFuture(delay <= 0
                         ? executor.submit((Callable<Object>) task)
                         : executor.schedule((Callable<Object>) task, delay, unit));
                return task;
            } catch (RejectedExecutionException ex) {
                // A rejection disposes the whole worker, so its other tasks are disposed too and
                // later schedule calls return EmptyDisposable.
                dispose();
                ErrorUtils.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }

        @Override
        public void dispose() {
            // Only the first call disposes the tasks; later calls do nothing.
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }
    }
}
