package unnamed;

/**
 * The outcome handed to a ResultCallback2.
 */
public class CallbackResult {
}
