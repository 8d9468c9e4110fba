/*
 * Plays one local file or HTTP(S) URL at a time on a single reused MediaPlayer and reports start,
 * completion and errors to an optional PlaybackListener. Each playFile call resets the player and
 * re-registers this object as its completion and error listener, so the same instance serves every
 * play. Each of those callbacks detaches itself when it fires, until the next playFile wires it up
 * again. pause, resume and stop check the current playing state first, so calling them in the
 * wrong state does nothing.
 */
package unnamed;

import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public class AudioFilePlayer implements MediaPlayer.OnCompletionListener,
   MediaPlayer.OnErrorListener  {
    public MediaPlayer mediaPlayer;
    public PlaybackListener listener;

    public AudioFilePlayer() {
        mediaPlayer = new MediaPlayer();
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume(){
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean stop(){
        Logger5.debug("AudioFilePlayer", "stop.");
        MediaPlayer mp = mediaPlayer;
        if (mp.isPlaying()) {
            mp.stop();
            return true;
        }
        return false;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void playFile(@NonNull String pathOrUrl, double volume) throws ErrorCodeException {
        Logger5.debug("AudioFilePlayer", "play: "+ pathOrUrl);

        // Only non-URL paths are checked on disk. A missing file fails with code -6 before reset
        // runs, so whatever is already playing keeps going.
        if (!pathOrUrl.startsWith("http://") && !pathOrUrl.startsWith("https://")) {
            File file = new File(pathOrUrl);
            if (!file.exists()) {
                throw new ErrorCodeException(-6,
                   "AudioFilePlayer file not found: "+ pathOrUrl);
            }
        }
        mediaPlayer.reset();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        // The listener hears onStart before the source is set and prepared, so an IOException with
        // code -9 can still follow an onStart.
        notifyStart();

        try {
            mediaPlayer.setDataSource(pathOrUrl);
            // prepare() is synchronous, so for a URL this call blocks the calling thread until the
            // player is ready.
            mediaPlayer.prepare();
            // Volumes outside the open range 0 to 1 fall back to 0.8. For example, 0 or 1.0 become
            // 0.8, while 0.5 is kept. The same ratio is also handed to AudioFocusHelper.
            float finalVolume = (volume <= 0.0 || volume >= 1.0)?0.8f: (float)volume;
            AudioFocusHelper.getInstance().setVolumeRatio(finalVolume);
            mediaPlayer.setVolume(finalVolume, finalVolume);
            mediaPlayer.start();
        } catch (IOException e) {
            throw new ErrorCodeException(-9, e);
        }
    }


    /**
     * 回调：播放开始
     */
    public final void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 回调：播放结束
     */
    public final void onPlaybackComplete() {
        mediaPlayer.setOnCompletionListener(null);
        if (listener != null) {
            listener.onFinish(1);
        }
    }

    /**
     * 回调：播放错误
     */
    public final void notifyError(ErrorCodeException e) {
        mediaPlayer.setOnErrorListener(null);
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        onPlaybackComplete();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        ErrorCodeException error = new ErrorCodeException(-1,
           "play error: " + what + "/" + extra);
        notifyError(error);
        // Returning true tells MediaPlayer that the error was handled, so it does not also call
        // onCompletion.
        return true;
    }
}
