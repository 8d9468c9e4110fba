package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A registry of {@link ResourceTransformer}s keyed by source and target class.
 */
public class TranscoderRegistry {

    /**
     * Registration order is the search order. The first matching entry wins in getTranscoder.
     */
    public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    /**
     * Returns target once for each matching entry, so the list can hold duplicates. It is empty
     * when nothing matches. If store is already a target type, it holds target only once.
     */
    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(@NonNull Class<Z> store,
                                                                  @NonNull Class<R> target) {
        List<Class<R>> result = new ArrayList<>();

        if (target.isAssignableFrom(store)) {
            // no need to transform
            result.add(target);
            return result;
        }

        if (!transcoders.isEmpty()) {
            for (TranscoderEntry<?, ?> entry : transcoders) {
                if (entry.matches(store, target)) {
                    result.add(target);
                }
            }
        }

        return result;
    }

    /**
     * Finds a transformer that converts the given resourceClass to the desired transcodeClass.
     * Registered entries are searched in registration order and the first match is returned.
     */
    @NonNull
    public synchronized <Z, R> ResourceTransformer<Z, R> getTranscoder(@NonNull Class<Z> resourceClass,
                                                                       @NonNull Class<R> transcodeClass) {
        // When the resource is already of the requested type, the shared UnitTranscoder is
        // returned and registered entries are not consulted.
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            @SuppressWarnings("unchecked")
            ResourceTransformer<Z, R> result = (ResourceTransformer<Z, R>) UnitTranscoder.getInstance();
            return result;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(resourceClass, transcodeClass)) {
                @SuppressWarnings("unchecked")
                ResourceTransformer<Z, R> result = (ResourceTransformer<Z, R>) entry.transcoder;
                return result;
            }
        }
        // No match throws instead of returning null.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass
                + " to " + transcodeClass);
    }

    /**
     * Adds a new {@link ResourceTransformer} to the list of known transcoding classes.
     *
     * @param decodedClass The class that will be transcoded.
     * @param targetClass  The target class that the decoded resource will be transcoded to.
     * @param transcoder   The transcoder that will perform the transcoding.
     */
    public synchronized <Z, R> void register(@NonNull Class<Z> decodedClass,
                                             @NonNull Class<R> targetClass,
                                             @NonNull ResourceTransformer<Z, R> transcoder) {
        transcoders.add(
                new TranscoderEntry<>(decodedClass, targetClass, transcoder));
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> sourceClass;
        public final Class<R> resourceClass;
        public final ResourceTransformer<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> sourceClass, @NonNull Class<R> resourceClass,
                               @NonNull ResourceTransformer<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        /**
         * The entry's source must be the same as or a supertype of the requested source, and the
         * requested target the same as or a supertype of the entry's target. An Object-to-String
         * entry matches a request from Integer to CharSequence.
         */
        public boolean matches(@NonNull Class<?> sourceClass, @NonNull Class<?> resourceClass) {
            return this.sourceClass.isAssignableFrom(sourceClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
