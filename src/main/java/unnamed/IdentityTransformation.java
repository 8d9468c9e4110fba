package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Transformation that returns the same fetcher it was given, unchanged.
 */
public class IdentityTransformation<Z> implements ResourceTransformation<Z, Z> {
    public static final IdentityTransformation<?> instance = new IdentityTransformation();

    /**
     * Get an instance of identity transformation.
     *
     * @param <T> The type of the resource.
     * @return Identity transformation.
     */
    public static <T> ResourceTransformation<T, T> getInstance() {
        // The unchecked cast holds because transform never depends on the type parameter.
        return (ResourceTransformation<T, T>) instance;
    }

    @Nullable
    @Override
    public DataFetcher<Z> transform(@NonNull DataFetcher<Z> resource, @NonNull DecodeOptions options) {
        return resource;
    }
}
