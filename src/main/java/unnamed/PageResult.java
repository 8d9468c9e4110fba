package unnamed;

/**
 * What a page closed for result hands back to the page that opened it.
 */
public class PageResult {
    public enum ResultType {
        OK,
        CANCEL
    }
}
