package unnamed;

import androidx.annotation.NonNull;

/** A simple {@link Resource2} implementation that wraps a given value. */
public class SimpleResource<T> implements Resource2<T> {
  public final T value;

  public SimpleResource(@NonNull T value) {
    Preconditions.checkNotNull(value);
    this.value = value;
  }

  @Override
  @NonNull
  public final T get() {
    return value;
  }

  @Override
  @NonNull
  @SuppressWarnings("unchecked")
  public Class<T> getResourceClass() {
    // The runtime class of the wrapped value, so a subclass instance reports the subclass.
    return (Class<T>) value.getClass();
  }

  @Override
  public final int getSize() {
    // Every wrapper counts as size 1, whatever the value holds.
    return 1;
  }

  /**
   * The wrapped value is not released or reused.
   */
  @Override
  public void recycle() {
    // Do nothing.
  }
}
