/*
 * Callback interface for TTS play states and the end of the process, plus an activity check.
 */
package unnamed;

import android.os.Bundle;

/**
 * Hears the TTS side: a sound's play state ("sound", "playState") and the end of its process.
 */
public interface BundleListener {
    void onSoundPlayState(Bundle bundle);

    boolean isActive();

    void onProcessKilled();
}
