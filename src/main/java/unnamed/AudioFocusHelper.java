/*
 * Keeps one shared music-stream audio focus for many callers, each identified by a string tag, and
 * passes focus changes and call-state changes to registered listeners. requestFocus asks the
 * system only while focusState is not positive and records the tag on success. releaseFocus drops
 * a tag and, once none remain, schedules abandonFocusTask 500 ms later; a later requestFocus
 * cancels that task. requestFocus, releaseFocus and the task share the instance lock, and
 * addListener also starts call-state listening on the UI executor.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.autonavi.utils.os.UiExecutor;

import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioFocusHelper {

    public final CopyOnWriteArraySet<AudioStateListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * A set, so requesting twice with the same tag records it once, and a single releaseFocus for
     * that tag removes it.
     */
    public final CopyOnWriteArraySet<String> activeTags = new CopyOnWriteArraySet<>();

    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    public final int maxVolume;
    /**
     * -1 means focus is not held; a positive request result, whether granted or delayed, marks it
     * as held.
     */
    public int focusState = -1;
    public PhoneStateListener phoneListener;
    /**
     * Set once registration with the telephony service succeeds; nothing here resets it.
     */
    public AtomicBoolean listening = new AtomicBoolean(false);

    // gives the audio focus back once no tag holds it any more
    public Runnable abandonFocusTask = new Runnable() {
        @Override
        public void run() {
            synchronized (AudioFocusHelper.this) {
                // The task may already be running when a new request adds a tag, so it rechecks
                // under the same lock and keeps focus if any tag is present.
                if (!activeTags.isEmpty()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    if (focusRequest != null) {
                        audioManager.abandonAudioFocusRequest(focusRequest);
                    }
                } else {
                    audioManager.abandonAudioFocus(focusListener);
                }
                // Resetting lets the next requestFocus ask the system again instead of returning
                // the stale result.
                focusState = -1;
            }
        }
    };

    public AudioFocusHelper() {
        ApplicationContextSource contextSource = ServiceLocator.get(ApplicationContextSource.class);
        audioManager = (AudioManager) contextSource.getAppHost().getContext().getSystemService(Context.AUDIO_SERVICE);
        // Read once here; setVolumeRatio scales against this cached value.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The holder's static field is created on first access to this class, so the singleton is
     * built lazily and exactly once under JVM class-initialisation rules.
     */
    public static class SingletonHolder {
        public static final AudioFocusHelper instance = new AudioFocusHelper();

        public static AudioFocusHelper getInstance() {
            return instance;
        }
    }

    public static AudioFocusHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public int getStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns false for null or for a listener already present, but a duplicate still posts the
     * listening start, which then returns early.
     */
    public boolean addListener(AudioStateListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                boolean rst = listeners.add(listener);
                postStartPhoneListening();
                return rst;
            }
        }
        return false;
    }

    /**
     * For example, tag "a" gets a granted result of 1 and is recorded; tag "b" then gets 1 back
     * with no system call. shouldExclusive only matters when the system is asked, and on API 26+
     * only when focusRequest is first built, because later calls reuse that request.
     */
    public synchronized int requestFocus(@NonNull String tag, boolean shouldExclusive) {
        // Cancelling the pending abandon means a release followed by a request within 500 ms keeps
        // the focus it already holds.
        AudioExecutor.getInstance().cancel(abandonFocusTask);
        if (focusState > 0) {
            activeTags.add(tag);
            return focusState;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            int focusGain;
            if (shouldExclusive) {
                focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
            } else {
                focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
            }
            // Built once and kept, because abandonFocusTask passes the same object to
            // abandonAudioFocusRequest.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(focusGain).setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();
            }
            focusState = audioManager.requestAudioFocus(focusRequest);
        } else {
            int focusGain;
            if (shouldExclusive) {
                focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
            } else {
                focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
            }
            focusState = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC,
                    focusGain);
        }
        // A failed result of 0 leaves the tag unrecorded and focusState at 0, so the next call
        // asks the system again.
        if (focusState > 0) {
            activeTags.add(tag);
        }
        return focusState;
    }

    /**
     * Returns whether the tag was present; even an unknown tag schedules the abandon if the set is
     * empty.
     */
    public synchronized boolean releaseFocus(String tag) {
        boolean removed = activeTags.remove(tag);
        if (activeTags.isEmpty()) {
            AudioExecutor.getInstance().postDelayed(abandonFocusTask, 500L);
        }
        return removed;
    }

    public void setVolumeRatio(float ratio) {
        // The cast truncates: with maxVolume 15 and ratio 0.5, 7.5 becomes 7; a ratio outside 0..1
        // passes an out-of-range value unchanged.
        int vol = (int) (maxVolume * ratio);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol,
                AudioManager.FLAG_PLAY_SOUND);
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void onVolumeChange(int volume) {

    }

    /**
     * onFocusChange receives the focus-change code passed to focusListener, not the result of
     * requestFocus.
     */
    public interface AudioStateListener {
        void onFocusChange(int focusState);

        void onCallState(int state, String phoneNumber);
    }

    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (listeners.isEmpty()) {
                return;
            }
            // Listeners added or removed during dispatch don't affect this round, because the loop
            // runs over this copy.
            HashSet<AudioStateListener> copy = new HashSet<>(listeners);
            for (AudioStateListener listener : copy) {
                listener.onFocusChange(focusChange);
            }
        }
    };

    /**
     * Created lazily under the instance lock, so every registration uses the same listener object.
     */
    public final synchronized PhoneStateListener getPhoneStateListener() {
        if (phoneListener == null) {
            phoneListener = new PhoneStateListener() {

                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    if (listeners.isEmpty()) {
                        return;
                    }
                    HashSet<AudioStateListener> copy = new HashSet<>(listeners);
                    for (AudioStateListener listener : copy) {
                        listener.onCallState(state, phoneNumber);
                    }
                }
            };
        }
        return phoneListener;
    }

    /**
     * Posting runs the creation and registration of the phone listener on the UI thread.
     */
    public final void postStartPhoneListening() {
        UiExecutor.post(() -> {
            startPhoneListening();
        });
    }

    /**
     * Holding the listeners lock serialises this check with addListener. listening is set only
     * when a TelephonyManager exists, so a later call can retry if it was null.
     */
    private void startPhoneListening() {
        synchronized (listeners) {
            if (listeners.isEmpty()) {
                return;
            }
            if (listening.get()) {
                return;
            }
            ApplicationContextSource contextSource = ServiceLocator.get(ApplicationContextSource.class);
            TelephonyManager telephonyManager = (TelephonyManager) contextSource.getAppHost().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(getPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
                listening.set(true);
            }
        }
    }
}
