/*
 * Keeps JavaScript callbacks by id and runs each one at most once. The navigation methods do
 * nothing, and the page always reports no back history.
 */
package unnamed;

import java.util.HashMap;

public class CallbackWebNavigator implements WebNavigator {

    public final HashMap<String, JsCallback> callbacks = new HashMap<>();

    @Override
    public void invokeCallback(String callbackId, String result) {
        JsCallback callback = null;
        // containsKey also matches an id registered with a null callback; that entry is removed
        // without being called.
        if (callbacks.containsKey(callbackId))
        {
            callback = callbacks.get(callbackId);

            if (callback != null)
            {
                callback.callback(result);
            }

            // Removed after the call, so a second invoke with the same id does nothing.
            callbacks.remove(callbackId);
        }
    }

    @Override
    public void registerCallback(String callbackId, JsCallback callback) {
        // A later registration with the same id replaces the earlier callback.
        callbacks.put(callbackId, callback);
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean goBack() {
        return false;
    }

    @Override
    public void goBackOrForward(int value) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void setVisible(boolean show) {

    }
}
