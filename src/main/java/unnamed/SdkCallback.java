package unnamed;

/**
 * Hears a TTS manager's engine events (their key is the first argument).
 */
public interface SdkCallback extends VarargCallback {
}
