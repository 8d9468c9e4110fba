/*
 * Immutable holder of the app key, set once in the constructor and read straight from the public
 * field.
 */
package unnamed;

/**
 * The IM client settings the app initialises IMService with; the app key is also the user type
 * of every IM user id.
 */
public class AimClient {
    public final String appKey;

    public AimClient(String appKey) {
        this.appKey = appKey;
    }
}
