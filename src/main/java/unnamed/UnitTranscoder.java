package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@link ResourceTransformer} that returns the given {@link Resource2} unmodified.
 *
 * @param <Z> The resource type.
 */
public class UnitTranscoder<Z> implements ResourceTransformer<Z, Z> {
    public static final UnitTranscoder<?> INSTANCE = new UnitTranscoder<>();

    public static <Z> ResourceTransformer<Z, Z> getInstance() {
        // The unchecked cast holds because transcode never touches the type, so one instance
        // serves every Z.
        return (ResourceTransformer<Z, Z>) INSTANCE;
    }

    /** Returns the given {@link Resource2} unmodified. */
    @Nullable
    @Override
    public Resource2<Z> transcode(
        @NonNull Resource2<Z> toTranscode, @NonNull DecodeOptions options) {
        // The caller gets back the same resource object, not a copy.
        return toTranscode;
    }
}
