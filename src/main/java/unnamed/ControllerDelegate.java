/*
 * Forwards every SdkApi call unchanged to the AppContainer singleton and returns its result as is.
 * The delegate keeps no fields, so all state lives in the container that
 * AppContainer.getInstance() returns. The order of calls, such as initialize before the others, is
 * left to that container.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

public class ControllerDelegate implements SdkApi {
    @Override
    public void clear() {
        // getInstance() is looked up again on every call instead of being cached, so each call
        // reaches whichever instance the singleton holds at that moment.
        AppContainer.getInstance().clear();
    }

    @Override
    public boolean isPlaying() {
        return AppContainer.getInstance().isPlaying();
    }

    @Override
    public void pause() {
        AppContainer.getInstance().pause();
    }

    @Override
    public void addListener(SdkListener listener) {
        AppContainer.getInstance().addListener(listener);
    }

    @Override
    public int getIntValue(String key) {
        return AppContainer.getInstance().getIntValue(key);
    }

    @Override
    public void addItem(SdkItem item) {
        AppContainer.getInstance().addItem(item);
    }

    @Override
    public void setItems(Set<SdkItem> items) {
        AppContainer.getInstance().setItems(items);
    }

    @Override
    public void resume() {
        AppContainer.getInstance().resume();
    }

    @Override
    public void initialize(Context context, SdkConfig config) {
        AppContainer.getInstance().initialize(context, config);
    }

    @Override
    public void removeItem(String key) {
        AppContainer.getInstance().removeItem(key);
    }

    @Override
    public void putString(String key, String value) {
        AppContainer.getInstance().putString(key, value);
    }

    /**
     * The default is an int even though the result is a String, and it is passed to the container
     * unchanged.
     */
    @Override
    public String getString(String key, int defaultValue) {
        return AppContainer.getInstance().getString(key, defaultValue);
    }

    /**
     * Unlike addListener, which takes an SdkListener, this takes an SdkItem and forwards it as
     * given.
     */
    @Override
    public void removeListener(SdkItem item) {
        AppContainer.getInstance().removeListener(item);
    }

    @Override
    public Set<SdkItem> getItems() {
        // Returns the container's set directly, with nothing wrapped or filtered here.
        return AppContainer.getInstance().getItems();
    }

    @Override
    public void setCallback(SdkCallback callback) {
        AppContainer.getInstance().setCallback(callback);
    }

    @Override
    public void reset() {
        AppContainer.getInstance().reset();
    }

    @Override
    public void load(String key) {
        AppContainer.getInstance().load(key);
    }
}
