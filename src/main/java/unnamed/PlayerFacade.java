/*
 * Implements the voice player by passing each call unchanged to one shared player manager
 * instance. This facade keeps no state of its own, so every instance controls the same player and
 * its listeners and callbacks. Initialization, playback, queries such as playing state and track
 * ids, and release all go to that single manager.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

public class PlayerFacade implements VoicePlayer {
    /**
     * 初始化组件
     */
    @Override
    public void init(Context amapContext, PlayerConfig autoPlayConfig) {
        VoicePlayerManager.getInstance().init(amapContext, autoPlayConfig);
    }

    /**
     * 播放指定的语音
     */
    @Override
    public void playUrl(String pathUrl) {
        VoicePlayerManager.getInstance().playUrl(pathUrl);
    }

    @Override
    public void clear() {
        VoicePlayerManager.getInstance().clear();
    }

    @Override
    public void setListeners(Set<PlayerStateListener> listeners) {
        VoicePlayerManager.getInstance().setListeners(listeners);
    }

    @Override
    public Set<PlayerStateListener> getListeners() {
        // Returns whatever set the manager gives back; this class neither copies nor wraps it.
        return VoicePlayerManager.getInstance().getListeners();
    }

    @Override
    public void addListener(PlayerStateListener listener) {
        VoicePlayerManager.getInstance().addListener(listener);
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        VoicePlayerManager.getInstance().setCallback(callback);
    }

    @Override
    public void removeCallback(PlayerCallback callback) {
        VoicePlayerManager.getInstance().removeCallback(callback);
    }

    @Override
    public int getTrackId(String url) {
        return VoicePlayerManager.getInstance().getTrackId(url);
    }

    /**
     * 播放器是否在播放
     */
    @Override
    public boolean isPlaying() {
        return VoicePlayerManager.getInstance().isPlaying();
    }

    @Override
    public void release() {
        // Releases the shared manager, which affects every facade instance, not only this one.
        VoicePlayerManager.getInstance().release();
    }
}
