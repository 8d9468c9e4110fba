/*
 * A contract only. Callers initialize it with a context and an SdkConfig, register SdkListener and
 * SdkItem listeners and an SdkCallback, control playback with pause, resume, clear and reset, and
 * keep key-value settings through putString, getString and getIntValue.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

/**
 * A TTS manager: the app initializes it with its SDK config, plays text, and hears play states.
 */
public interface SdkApi {
    void clear();

    boolean isPlaying();

    void pause();

    void addListener(SdkListener listener);

    int getIntValue(String key);

    void addItem(SdkItem item);

    void setItems(Set<SdkItem> items);

    void resume();

    void initialize(Context context, SdkConfig config);

    void removeItem(String key);

    void putString(String key, String value);

    String getString(String key, int defaultValue);

    void removeListener(SdkItem item);

    Set<SdkItem> getItems();

    void setCallback(SdkCallback callback);

    void reset();

    void load(String key);
}
