/*
 * Single-producer single-consumer queue over atomic slot arrays that grows by linking a new buffer
 * of the same size when full, so offer never returns false. Producer and consumer each keep their
 * own buffer reference and index; slots and indexes are written with lazySet and read with get, so
 * an element is stored before the index that counts it. When the current buffer fills, the
 * producer puts a link in the extra last slot and a jumpMarker where the element would have gone,
 * and the consumer follows that link on reaching the marker.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.Nullable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue
implements ItemSource {
    /**
     * Upper bound on lookAheadStep, read from a system property with 4096 as the default.
     */
    public static final int MAX_LOOK_AHEAD_STEP;
    // Left in a slot whose element was moved to the next linked buffer
    public static final Object jumpMarker;
    /**
     * How far ahead offer probes for an empty slot before treating a whole stretch of slots as
     * free.
     */
    public int lookAheadStep;
    public final AtomicLong producerIndex = new AtomicLong();
    public final AtomicLong consumerIndex = new AtomicLong();
    public AtomicReferenceArray<Object> producerBuffer;
    public final int producerMask;
    public AtomicReferenceArray<Object> consumerBuffer;
    public final int consumerMask;
    /**
     * Indexes below this are stored without checking their slot, since the stretch was found free.
     */
    public long producerLimit;

    @Override
    public void clear() {
        // Keeps polling until poll returns null and the producer and consumer indexes are equal.
        while (poll() != null || !isEmpty()) {
        }
    }

    /**
     * Indexes wrap by masking; for example, index 19 with mask 15 gives slot 3.
     */
    public static int maskedIndex(long index, int mask) {
        int offset = SpscArrayQueue.calcOffset((int)index & mask);
        return offset;
    }

    public static int calcOffset(int index) {
        return index;
    }

    public final long lvProducerIndex() {
        return this.producerIndex.get();
    }

    public final long lvConsumerIndex() {
        return this.consumerIndex.get();
    }

    public final long getProducerIndex() {
        return this.producerIndex.get();
    }

    public final long getConsumerIndex() {
        return this.consumerIndex.get();
    }

    public final void soProducerIndex2(long v) {
        this.producerIndex.lazySet(v);
    }

    public final void soConsumerIndex(long v) {
        this.consumerIndex.lazySet(v);
    }

    public SpscArrayQueue(int capacity) {
        // Capacity is at least 8 and rounded up to a power of two so masking can wrap indexes: 10
        // gives 16 slots, mask 15, look-ahead 4 and an initial producerLimit of 14.
        int constrainedCapacity = PowerOfTwo.roundUp(Math.max(8, capacity));
        // One extra slot holds the link to the next buffer
        AtomicReferenceArray<Object> buffer = this.producerBuffer = new AtomicReferenceArray<>(constrainedCapacity + 1);
        this.producerMask = constrainedCapacity - 1;
        this.computeLookAheadStep(constrainedCapacity);
        this.consumerBuffer = buffer;
        this.consumerMask = this.producerMask;
        this.producerLimit = this.consumerMask - 1;
        this.soProducerIndex2(0L);
    }

    @Override
    public boolean offer(Object e) {
        Objects.requireNonNull(e, "Null is not a valid element");
        AtomicReferenceArray<Object> rcvBuffer = this.producerBuffer;
        long index = this.getProducerIndex();
        int m = this.producerMask;
        int offsetInBuffer = SpscArrayQueue.maskedIndex(index, m);
        if (index < this.producerLimit) {
            return this.storeAndAdvance(rcvBuffer, e, index, offsetInBuffer);
        }
        // With 16 slots, at index 14 the probe checks index 18, which is slot 2; if the consumer
        // has freed it, producerLimit becomes 17 and indexes 15 and 16 then take the fast path.
        long lookAheadIndex = (long)this.lookAheadStep + index;
        if (SpscArrayQueue.lvElement(rcvBuffer, SpscArrayQueue.maskedIndex(lookAheadIndex, m)) == null) {
            this.producerLimit = lookAheadIndex - 1L;
            return this.storeAndAdvance(rcvBuffer, e, index, offsetInBuffer);
        }
        // Otherwise store one element if the next slot is free.
        if (SpscArrayQueue.lvElement(rcvBuffer, SpscArrayQueue.maskedIndex(1L + index, m)) == null) {
            return this.storeAndAdvance(rcvBuffer, e, index, offsetInBuffer);
        }
        // Buffer is full: continue in a new linked buffer
        this.resize(rcvBuffer, index, offsetInBuffer, e, m);
        return true;
    }

    public final boolean storeAndAdvance(AtomicReferenceArray<Object> rcvBuffer, Object e, long index, int offsetInBuffer) {
        SpscArrayQueue.soElement(rcvBuffer, offsetInBuffer, e);
        this.soProducerIndex2(index + 1L);
        return true;
    }

    /**
     * The element goes to the same offset in the new buffer, then the link is stored, and only
     * then the jumpMarker, so a consumer that sees the marker also sees the link and the element.
     */
    public final void resize(AtomicReferenceArray<Object> rcvBuffer, long pIndex, int offsetInBuffer, Object e, long m) {
        AtomicReferenceArray<Object> nextBuffer;
        this.producerBuffer = nextBuffer = new AtomicReferenceArray<Object>(rcvBuffer.length());
        this.producerLimit = pIndex + m - 1L;
        SpscArrayQueue.soElement(nextBuffer, offsetInBuffer, e);
        this.linkNextBuffer(rcvBuffer, nextBuffer);
        SpscArrayQueue.soElement(rcvBuffer, offsetInBuffer, jumpMarker);
        this.soProducerIndex2(pIndex + 1L);
    }

    @Override
    @Nullable
    public Object poll() {
        AtomicReferenceArray<Object> rcvBuffer = this.consumerBuffer;
        long index = this.lvConsumerIndex();
        int m = this.consumerMask;
        int offsetInBuffer = SpscArrayQueue.maskedIndex(index, m);
        Object e = SpscArrayQueue.lvElement(rcvBuffer, offsetInBuffer);
        // The marker means the producer moved on; the link sits at slot mask+1, the extra last
        // slot, and the element at the same offset in the new buffer.
        boolean isNextBuffer = e == jumpMarker;
        if (e != null && !isNextBuffer) {
            SpscArrayQueue.soElement(rcvBuffer, offsetInBuffer, null);
            this.soConsumerIndex(index + 1L);
            return e;
        }
        if (isNextBuffer) {
            return this.pollNextBuffer(this.takeNextBuffer(rcvBuffer, m + 1), index, m);
        }
        return null;
    }

    /**
     * Switches the consumer to the new buffer before reading, so later polls continue there.
     */
    public final Object pollNextBuffer(AtomicReferenceArray<Object> nextBuffer, long index, int mask) {
        this.consumerBuffer = nextBuffer;
        int offsetInBuffer = SpscArrayQueue.maskedIndex(index, mask);
        Object n = SpscArrayQueue.lvElement(nextBuffer, offsetInBuffer);
        if (n != null) {
            SpscArrayQueue.soElement(nextBuffer, offsetInBuffer, null);
            this.soConsumerIndex(index + 1L);
        }
        return n;
    }

    @Override
    public boolean isEmpty() {
        return this.lvProducerIndex() == this.getConsumerIndex();
    }

    public final void linkNextBuffer(AtomicReferenceArray<Object> curr, AtomicReferenceArray<Object> next) {
        int nextArrayOffset = curr.length() - 1;
        SpscArrayQueue.calcOffset(nextArrayOffset);
        SpscArrayQueue.soElement(curr, nextArrayOffset, next);
    }

    public final AtomicReferenceArray<Object> takeNextBuffer(AtomicReferenceArray<Object> curr, int offset) {
        SpscArrayQueue.calcOffset(offset);
        AtomicReferenceArray next = (AtomicReferenceArray) SpscArrayQueue.lvElement(curr, offset);
        // The link slot is cleared once taken, dropping the old buffer's reference to the new one.
        SpscArrayQueue.soElement(curr, offset, null);
        return next;
    }

    public final void computeLookAheadStep(int length) {
        // A quarter of the buffer, capped: 16 slots give 4, while 65536 slots give 4096 under the
        // default cap.
        int n = Math.min(length / 4, MAX_LOOK_AHEAD_STEP);
        this.lookAheadStep = n;
    }

    public static Object lvElement(AtomicReferenceArray<Object> buffer, int offset) {
        return buffer.get(offset);
    }

    public static void soElement(AtomicReferenceArray<Object> buffer, int offset, Object value) {
        buffer.lazySet(offset, value);
    }

    static {
        MAX_LOOK_AHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
        jumpMarker = new Object();
    }
}
