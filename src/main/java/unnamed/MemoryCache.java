/*
 * Declares a key-to-resource memory cache whose put and remove may return a resource, with a
 * listener told of removals, and calls to clear or trim memory by level.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MemoryCache {

    interface ResourceRemovedListener {

        void onResourceRemoved(@NonNull Resource2<?> removed);
    }


    @Nullable
    Resource2<?> remove(@NonNull Key key);


    @Nullable
    Resource2<?> put(@NonNull Key key, @Nullable Resource2<?> resource);

    void setResourceRemovedListener(@NonNull ResourceRemovedListener listener);

    void clearMemory();

    void trimMemory(int level);
}
