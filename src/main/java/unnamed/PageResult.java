/*
 * Two enums shared by the page stack: ResultType for what a closed page hands back, and BackType
 * for how back was handled.
 */
package unnamed;

/**
 * What a page closed for result hands back to the page that opened it.
 */
public class PageResult {
    public enum ResultType {
        OK,
        CANCEL
    }

    /** How a page handled back: closed as usual, or kept (the page went back inside itself). */
    public enum BackType {
        TYPE_NORMAL,
        TYPE_IGNORE
    }
}
