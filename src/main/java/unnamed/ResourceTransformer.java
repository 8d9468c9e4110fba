package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Transforms a resource of one type into a resource of another type.
 *
 * @param <Z> The type of the resource to transform.
 * @param <R> The type of the resource returned.
 */
public interface ResourceTransformer<Z, R> {
  /**
   * Transforms the resource and returns a new resource of the transformed data.
   *
   * @param toTransform The resource to transform.
   * @param options Options passed to the transformation.
   */
  @Nullable
  Resource2<R> transform(@NonNull Resource2<Z> toTransform, @NonNull DecodeOptions options);
}
