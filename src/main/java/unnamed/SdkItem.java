package unnamed;

/**
 * A play request's listener held by a TTS manager.
 */
public interface SdkItem extends PlayerListener {
}
