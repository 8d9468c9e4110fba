/*
 * Returns the instance registered for the class in InstanceRegistry, otherwise a new one made
 * through its no-argument constructor.
 */
package unnamed;

import androidx.annotation.NonNull;

public class ServiceFactory implements ObjectFactory {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    @Override
    @SuppressWarnings("unchecked")
    public @NonNull
    <T> T create(@NonNull Class<T> clazz) throws Exception {
        final T instance = (T) InstanceRegistry.getInstance(clazz);

        if (instance != null) {
            return instance;
        } else {
            return clazz.newInstance();
        }
    }
}
