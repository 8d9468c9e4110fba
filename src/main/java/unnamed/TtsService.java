/*
 * Implementations create the TTS manager and report whether a given manager is of their own
 * particular kind.
 */
package unnamed;

/**
 * A TTS provider as ServiceLocator hands it out: it makes the TTS manager the app plays text with.
 */
public interface TtsService {
    SdkApi createTtsManager();

    /** True when the manager is the Ali TTS one. */
    boolean isAliTts(SdkApi tts);
}
