/*
 * The process keeps one instance, whose controller exists only between initialize and reset; every
 * delegating method uses it, so calls must come after initialize and not after reset. Added items
 * are tracked both in a local ordered set and as controller requests, so setItems can withdraw
 * exactly the old ones. Play states go from the controller into relayPlayState and on to active
 * bundle listeners.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Ali TTS manager behind ControllerDelegate: one TtsController over the TTS engine for the
 * process. initialize makes the SDK config the app's (ServiceLocator.getSdkConfig), copies the
 * engine's assets and hands the engine its STS ticket; the other calls go to the controller. As the
 * BundleService it relays how each sound ended (its last play state) to the app's bundle listeners.
 */
public class AppContainer implements BundleService {
    private static final AppContainer INSTANCE = new AppContainer();

    private TtsController controller;
    /**
     * Ordered and free of duplicates; mirrors what addItem handed to the controller.
     */
    private final Set<SdkItem> items = new LinkedHashSet<>();
    /**
     * Copy-on-write, so relaying a state while a listener is added doesn't throw
     * ConcurrentModificationException.
     */
    private final List<BundleListener> bundleListeners = new CopyOnWriteArrayList<>();

    public static AppContainer getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, SdkConfig config) {
        final Context app = context.getApplicationContext();
        // Registered on every call, so the latest config wins even when the controller already
        // exists.
        ServiceLocator.registerInstance(SdkConfig.class, config);
        ServiceLocator.registerInstance(BundleService.class, this);
        // The controller is built once; later initialize calls reuse it along with its requests
        // and listener.
        if (controller == null) {
            controller = new TtsController(new AppContextImpl((Application) app));
            // The relay is added only when the controller is built, so bundle listeners never get
            // a state twice.
            controller.addRequest(this::relayPlayState);
        }
        // The ticket is asked for only when copyAssetsIfNeeded returns true; otherwise this call
        // gives the engine no ticket.
        if (AssetCopier.copyAssetsIfNeeded(app)) {
            TtsTicketManager.requestTicket(app, config.getCipher(), ticket -> {
                // A null ticket leaves the engine's ticket option as it was.
                if (ticket != null) {
                    controller.setOption("ticket", ticket);
                }
            });
        }
    }

    @Override
    public void addBundleListener(BundleListener listener) {
        bundleListeners.add(listener);
    }

    private void relayPlayState(String sound, int playState) {
        // Start events are dropped, so listeners hear only the states that follow a start.
        if (playState == TtsEngine.PLAY_START) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("sound", sound);
        bundle.putInt("playState", playState);
        for (BundleListener listener : bundleListeners) {
            // Inactive listeners stay registered but are skipped; every active one gets the same
            // Bundle instance.
            if (listener.isActive()) {
                listener.onSoundPlayState(bundle);
            }
        }
    }

    public void load(String text) {
        controller.play(text);
    }

    public void removeItem(String texts) {
        controller.replaceTexts(texts);
    }

    public int getIntValue(String voiceJson) {
        return controller.setVoiceType(voiceJson);
    }

    public void putString(String key, String value) {
        controller.setOption(key, value);
    }

    public String getString(String key, int defaultValue) {
        return controller.getOption(key, defaultValue);
    }

    public void addListener(SdkListener listener) {
        // Listeners added here aren't kept in items, so setItems never removes them.
        controller.addRequest(listener);
    }

    public void addItem(SdkItem item) {
        items.add(item);
        controller.addRequest(item);
    }

    public void removeListener(SdkItem item) {
        items.remove(item);
        controller.removeRequest(item);
    }

    public void setItems(Set<SdkItem> newItems) {
        // Old items are withdrawn from the controller first, then each new one goes through
        // addItem, keeping the set and the controller in step; passing the live set from getItems
        // empties it before it is read, leaving no items.
        for (SdkItem item : items) {
            controller.removeRequest(item);
        }
        items.clear();
        for (SdkItem item : newItems) {
            addItem(item);
        }
    }

    public Set<SdkItem> getItems() {
        // Returns the live set, not a copy; changing it skips the controller.
        return items;
    }

    public void setCallback(SdkCallback callback) {
        controller.setListener(callback);
    }

    public boolean isPlaying() {
        return controller.isSpeaking();
    }

    public void pause() {
        controller.pause();
    }

    public void resume() {
        controller.resume();
    }

    public void clear() {
        controller.stop();
        controller.clearQueue();
    }

    public synchronized void reset() {
        // Once shut down the controller is dropped, so the next initialize builds a new one and
        // re-adds the relay; the items still in the set are not handed to it.
        controller.shutdown();
        controller = null;
    }
}
