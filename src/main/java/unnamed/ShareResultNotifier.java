/*
 * A process-wide slot between a share panel and its outcome; ShareManager fills both fields before
 * a share starts.
 */
package unnamed;

/**
 * Hands a share's result to the listener of the share panel that started it, once.
 */
public class ShareResultNotifier {
    private static final ShareResultNotifier INSTANCE = new ShareResultNotifier();

    /** The channel type of the share under way. */
    public int currentType;
    public ViewHolderFactory listener;

    public static ShareResultNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyResult(int type, int code, String message) {
        // Cleared before calling out, so a second notifyResult, including one made from inside
        // onItemError, finds null and is dropped.
        ViewHolderFactory target = listener;
        listener = null;
        if (target != null) {
            target.onItemError(type, code, message);
        }
    }

    /** The share was left without an answer: reported as code -2 (cancelled). */
    public void notifyCancel() {
        notifyResult(currentType, -2, "");
    }
}
