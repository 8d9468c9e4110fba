/*
 * Process-wide flags, both false until some code sets them; access to them is not synchronised.
 */
package unnamed;

/**
 * Whether the OUID SDK was initialised, and whether that succeeded.
 */
public final class OuidState {
    public static boolean initialized;
    public static boolean initResult;
}
