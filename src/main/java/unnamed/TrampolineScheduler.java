/*
 * Runs RxJava-style scheduled work on the calling thread instead of a thread pool. Direct
 * scheduling runs the task at once, first blocking the caller for the delay when one is given. A
 * worker puts each task in a priority queue ordered by due time, then by submission order.
 * Whichever enqueue call finds the work counter at zero drains the queue, so a task scheduled from
 * inside a running task waits until the current one returns instead of nesting. Delayed worker
 * tasks are wrapped in DelayedRunnable, which sleeps until the due time when drained.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public Disposable scheduleDirect(@NonNull Runnable task) {
        // The task runs synchronously before returning, so the returned disposable has nothing
        // left to cancel.
        ErrorUtils.wrapRunnable(task).run();
        return EmptyDisposable.INSTANCE;
    }

    @NonNull
    @Override
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    @NonNull
    @Override
    public Disposable scheduleDirect(@NonNull Runnable run, long delay, TimeUnit unit) {
        try {
            // The delay blocks the calling thread. On interrupt the flag is restored, the error is
            // reported and the task is skipped.
            unit.sleep(delay);
            ErrorUtils.wrapRunnable(run).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            ErrorUtils.reportError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    public static final class TrampolineWorker extends Scheduler.Worker implements Disposable {
        public final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>();
        /**
         * Counts enqueue calls that the current drain loop has not yet accounted for. Zero means
         * no loop is running.
         */
        public final AtomicInteger wip = new AtomicInteger();

        public volatile boolean disposed;

        /**
         * Gives each task a rising sequence number that breaks ties between equal due times.
         */
        public final AtomicInteger counter = new AtomicInteger();

        @Override
        public void dispose() {
            disposed = true;
        }

        public Disposable enqueue(Runnable run, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            final TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());
            queue.add(timedRunnable);

            // Only the call that moves wip from 0 drains the queue. Example: the outer task runs
            // and wip is 1. A nested schedule raises wip to 2 and returns at once. The loop then
            // runs the nested task, finds the queue empty and subtracts 1, leaving 1. It polls
            // again, finds nothing, subtracts 1 to reach 0, and returns.
            if (wip.getAndIncrement() == 0) {
                int missed = 1;
                for (;;) {
                    if (disposed) {
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }
                    TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                        continue;
                    }
                    // Tasks cancelled through RemoveFromQueue are flagged as well as removed, so
                    // one polled at the same moment is still skipped.
                    if (!polled.disposed) {
                        polled.task.run();
                    }
                }
            }
            // Reached only when another call is draining. Disposing the result flags the task and
            // removes it from the queue.
            return Disposables.fromRunnable(new RemoveFromQueue(timedRunnable));
        }

        public final class RemoveFromQueue implements Runnable {
            public final TimedRunnable timedTask;

            public RemoveFromQueue(TimedRunnable timedRunnable) {
                this.timedTask = timedRunnable;
            }

            @Override
            public void run() {
                timedTask.disposed = true;
                queue.remove(timedTask);
            }
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable run) {
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
            // toMillis truncates, so delays under a millisecond become due immediately.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);

            return enqueue(new DelayedRunnable(run, this, execTime), execTime);
        }
    }

    public static final class DelayedRunnable implements Runnable {
        public final Runnable delegate;
        public final TrampolineWorker worker;
        public final long execTime;

        public DelayedRunnable(Runnable run, TrampolineWorker worker, long execTime) {
            this.delegate = run;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            if (worker.disposed) {
                return;
            }
            // Sleeps the draining thread for the remaining time, so tasks queued behind it wait
            // too.
            long delay = execTime - worker.now(TimeUnit.MILLISECONDS);
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    ErrorUtils.reportError(e);
                    return;
                }
            }

            // Checked again after sleeping, because dispose may have been called during the sleep.
            if (worker.disposed) {
                return;
            }
            delegate.run();
        }
    }

    public static final class TimedRunnable implements Comparable<TimedRunnable> {
        public final Runnable task;
        public final long execTimeMillis;
        public final int sequence;

        public volatile boolean disposed;

        public TimedRunnable(Runnable run, Long execTime, int sequence) {
            this.task = run;
            this.execTimeMillis = execTime;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedRunnable timedRunnable) {
            // Earlier due time comes first. On a tie, the lower sequence wins: due times 1000 and
            // 1000 with sequences 3 and 5 put sequence 3 first.
            int result = Long.compare(execTimeMillis, timedRunnable.execTimeMillis);
            if (result == 0) {
                return Integer.compare(sequence, timedRunnable.sequence);
            }
            return result;
        }
    }
}
