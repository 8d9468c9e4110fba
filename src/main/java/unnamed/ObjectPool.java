/*
 * Keeps a shared, singly linked free list of PoolEntry objects guarded by the class lock. poolSize
 * adds 2048 for each pooled entry and is capped at 65536, so the list holds at most 32 entries.
 * obtain pops the head or creates a new entry.
 */
package unnamed;

public final class ObjectPool {

    private static final long OBJECTPOOL_SIZE = 65536L;
    private static final long OBJECTPOOL_BUFFERSIZE_2k = 2048L;

    public static PoolEntry head;
    public static long poolSize;

    public static void recycle(PoolEntry entry) {
        // Entries that are still linked through next or pending are rejected.
        if (entry.next != null || entry.pending != null) {
            throw new IllegalArgumentException();
        }

        if (!entry.persistent) {
            synchronized (ObjectPool.class) {
                // Once the pool is full, the entry is simply not kept.
                if (poolSize + OBJECTPOOL_BUFFERSIZE_2k > OBJECTPOOL_SIZE) {
                    return;
                }

                poolSize += OBJECTPOOL_BUFFERSIZE_2k;
                entry.offset = 0;
                entry.length = 0;
                entry.next = head;
                head = entry;
            }
        }
    }

    public static PoolEntry obtain() {
        synchronized (ObjectPool.class) {
            if (head != null) {
                PoolEntry entry = head;
                head = entry.next;
                entry.next = null;
                poolSize -= OBJECTPOOL_BUFFERSIZE_2k;
                return entry;
            }
        }

        return new PoolEntry();
    }
}
