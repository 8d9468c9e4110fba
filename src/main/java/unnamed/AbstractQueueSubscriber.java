/*
 * Base queue type that carries an inherited atomic integer and rejects every offer call with an
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractQueueSubscriber<T> extends AtomicInteger implements SimpleQueue<T> {

    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
