/*
 * Abstract trigger whose subclasses start and stop listening and report whether their signal is
 * active. Each one builds its own handler on the given looper when constructed.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;

/**
 * A gather trigger on the gather looper: listens for its signal and tells gatherConfig when its
 * state (0 off, 1 on) changes.
 */
public abstract class BaseLocationTask {
    /**
     * -1 in both state and lastState means no state has been seen yet, distinct from 0 (off) and 1
     * (on).
     */
    public int state = -1;
    public int lastState = -1;
    public final AmapLooper looper;
    public final AmapHandler handler;
    public final GatherConfig gatherConfig;

    public BaseLocationTask(AmapLooper looper, GatherConfig gatherConfig) {
        this.looper = looper;
        this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
        this.gatherConfig = gatherConfig;
    }

    public abstract void startListening();

    public abstract void stopListening();

    public abstract boolean isActive();
}
