/*
 * Base class for queued playbacks. Each request gets a unique id and a fixed type, owner, volume
 * and focus mode, and its callbacks do nothing unless a subclass overrides them.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One queued playback for AudioPlayManager. The requester overrides the callbacks to hear of it.
 * Type 1 is a PathPlayTask, type 2 a SourcePlayTask.
 */
public abstract class PlayRequest {
    /**
     * One counter shared by every subclass, starting at 1, so ids are unique in the process and
     * grow in creation order.
     */
    private static final AtomicLong nextId = new AtomicLong(1);

    /**
     * Set at construction, so ids follow the order requests were built, not the order they were
     * queued.
     */
    private final long id = nextId.getAndIncrement();
    private final int type;
    private final short ownerId;
    private final float volume;
    /** 2: takes the "tag_play" focus, 3: takes it exclusively, others: no focus. */
    private final long tagType;

    protected PlayRequest(int type, short ownerId, float volume, long tagType) {
        this.type = type;
        this.ownerId = ownerId;
        this.volume = volume;
        this.tagType = tagType;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public short getOwnerId() {
        return ownerId;
    }

    public float getVolume() {
        return volume;
    }

    public long getTagType() {
        return tagType;
    }

    /**
     * Empty hooks; a requester overrides only the ones it needs.
     */
    public void onStart() {
    }

    /** code 1: played to the end; 0: stopped or removed from the queue. */
    public void finish(int code) {
    }

    public void error(ErrorCodeException e) {
    }
}
