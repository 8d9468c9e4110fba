package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * get is declared non-null but may throw IOException rather than return a value.
 */
public interface Resource<T> {
  @NonNull
  T get() throws IOException;

  void recycle();

  /**
   * A factory that builds Resources for a particular resource type.
   *
   * @param <T> The type of resource this factory builds Resources for.
   */
  interface ResourceFactory<T> {
    /**
     * Returns a Resource for the given data object.
     */
    @NonNull
    Resource<T> build(@NonNull T data);

    /**
     * Returns the type of resource this factory builds.
     */
    @NonNull
    Class<T> getResourceClass();
  }
}
