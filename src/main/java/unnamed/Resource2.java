/*
 * A typed, sized value that can be fetched and recycled.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface Resource2<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();

    int getSize();

    void recycle();
}
