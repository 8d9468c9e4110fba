package unnamed;

/**
 * Decides whether a result is accepted under the given options.
 *
 * @param <R> Result type
 */
public interface ResultFilter<R> {

  /**
   * Arguments passed to the filter.
   */
  public static interface Options {
  }

  /**
   * Options declares no members, so an implementation needs its own subtype to receive arguments.
   */
  boolean accept(R result, Options options);
}
