package unnamed;

/**
 * Whether a page on the stack is the one a URL names.
 */
public interface OptionsPredicate {
   boolean test(String param1, Page param2);
}
