/*
 * Holds a default implementation, which the constructor requires to be non-null, and an optional
 * override that get returns instead whenever it is set.
 */
package unnamed;

public class ProxyHolder<T> {

    public T defaultImpl;
    public T overrideImpl;

    public ProxyHolder(T defaultImpl) {
        if (defaultImpl == null) {
            throw new RuntimeException("proxy must be has a default implementation");
        }
        this.defaultImpl = defaultImpl;
    }

    public T get() {
        if (overrideImpl != null) {
            return overrideImpl;
        }
        return defaultImpl;
    }
}
