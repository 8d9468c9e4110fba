package unnamed;

/**
 * Interface for holding a request.
 */
public interface RequestHolder {
    /**
     * Returns the request.
     */
    MessageInfo2 getRequest();

    boolean isComplete();
}
