/*
 * A single check that callers make before picking those voices; it holds no state.
 */
package unnamed;

/**
 * Player settings service: whether the Ali TTS voices can be used.
 */
public interface PlayerController {
    boolean isAliTtsAvailable();
}
