package unnamed;

/**
 * Boolean check over a string paired with its image options.
 */
public interface OptionsPredicate {
   boolean test(String param1, ImageOptions param2);
}
