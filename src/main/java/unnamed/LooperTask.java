/*
 * Base for tasks bound to a looper. The constructor calls LooperInitializer.init() before creating
 * a handler on the given looper, and subclasses supply prepare, isReady and release. stage and
 * lastStage both start at -1.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;

public abstract class LooperTask {

    public int stage = -1;
    public int lastStage = -1;

    public AmapLooper looper;
    public AmapHandler handler;

    public GatherConfig callback;

    public LooperTask(AmapLooper looper, GatherConfig callback) {
        LooperInitializer.init();
        this.looper = looper;
        this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
        this.callback = callback;
    }

    public abstract void prepare();

    public abstract boolean isReady();

    public abstract void release();
}
