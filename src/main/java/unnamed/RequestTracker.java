/*
 * Issues ids from two atomic counters and maps ids to Request2 objects in a SparseArray guarded by
 * the instance lock.
 */
package unnamed;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestTracker implements IdGenerator {

    /**
     * The first primary id returned is 2001 and the first secondary id 50001, since both counters
     * increment before returning.
     */
    public AtomicInteger primaryIds = new AtomicInteger(2000);
    public AtomicInteger secondaryIds = new AtomicInteger(50000);
    public SparseArray<Request2> entries = new SparseArray();

    public static RequestTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int nextSecondaryId() {
        return this.secondaryIds.incrementAndGet();
    }

    @Override
    public int nextPrimaryId() {
        return this.primaryIds.incrementAndGet();
    }

    public synchronized void removeEntry(int id) {
        this.entries.remove(id);
    }

    @Override
    public void resetPrimaryIds() {
        int currentId = this.currentPrimaryId();
        // Sets the counter to 2000 unless it reads 2001: from 2005 the next id is 2001 again, but
        // from 2001 the next is 2002.
        this.primaryIds.set(currentId != 2001 ? 2000 : currentId);
    }

    @Override
    public synchronized Request2 getEntry(int id) {
        return (Request2)this.entries.get(id);
    }

    @Override
    public synchronized void putEntry(int id, Request2 entry) {
        this.entries.put(id, entry);
    }

    @Override
    public int currentPrimaryId() {
        return this.primaryIds.get();
    }

    // 静态内部类用于延迟加载
    public static class InstanceHolder {
        public static final RequestTracker INSTANCE = new RequestTracker();
    }
}
