/*
 * Contract for setting up a component from the application context, its host and a registry;
 * marked deprecated.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
public interface ComponentInitializer {

    void initialize(@NonNull Context applicationContext, @NonNull ComponentHost host, @NonNull ComponentRegistry registry);
}
