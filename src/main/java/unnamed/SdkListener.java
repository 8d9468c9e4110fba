package unnamed;

/**
 * Hears the play states of every text a TTS manager plays.
 */
public interface SdkListener extends PlayerListener {
}
