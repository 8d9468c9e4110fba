/*
 * Plays a short raw-resource beep, a 200 ms vibration, or both on each beep call, depending on two
 * flags that start false. The constructor builds the MediaPlayer and looks up the vibrator. If the
 * player cannot be built it stays null, and only vibration can work. A playback error releases the
 * player and builds a new one through initialize, while close only releases it. The methods that
 * touch the player are synchronized on the instance, so they don't interleave.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.autonavi.minimap.common.R;

import java.io.Closeable;

public final class BeepPlayer implements MediaPlayer.OnErrorListener, Closeable {
    public boolean beepEnabled;
    public final Context context;
    public MediaPlayer mediaPlayer;
    public boolean vibrateEnabled;
    public Vibrator vibrator;

    public BeepPlayer(Context context) {
        this.context = context;
        initialize();
    }

    @Override
    public synchronized void close() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception ignored) {
        }
    }

    @SuppressLint({"MissingPermission"})
    public synchronized void beep() {
        // The null check covers a player whose creation failed or that close has already released.
        if (this.beepEnabled && this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(200L);
        }
    }

    public final MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(R.raw.qr_beep);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.setOnErrorListener(this);
            // 3 is the value of AudioManager.STREAM_MUSIC, so the beep plays on the music stream.
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception ignored) {
            mediaPlayer.release();
            return null;
        }
    }

    public void setBeepEnabled(boolean enabled) {
        this.beepEnabled = enabled;
    }

    public void setVibrateEnabled(boolean enabled) {
        this.vibrateEnabled = enabled;
    }

    @Override
    public synchronized boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        close();
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called for it.
        initialize();
        return true;
    }

    public final synchronized void initialize() {
        // Only missing parts are created, so calling initialize again after close rebuilds just
        // the player.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = createPlayer(this.context);
        }
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) this.context.getSystemService("vibrator");
        }
    }
}
