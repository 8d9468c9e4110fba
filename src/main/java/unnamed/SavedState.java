/*
 * Bundle2 with one extra public int, zero until set.
 */
package unnamed;

/**
 * A controller's state or result values, with the request code (eventType) it was opened with.
 */
public class SavedState extends Bundle2 {
    public int eventType;
}
