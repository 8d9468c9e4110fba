/*
 * A single callback, keyed by the spoken text, that carries a numeric play state.
 */
package unnamed;

/**
 * Hears the play states of the texts the TTS engine speaks; the sound is the text.
 */
public interface PlayerListener {
    void onPlayState(String sound, int playState);
}
