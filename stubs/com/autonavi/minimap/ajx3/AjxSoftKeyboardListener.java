// Stand-in for the AJX3 SDK's soft keyboard watcher (a device part): keeps its listeners; a run
// tells them the keyboard showed or hid (keyboardShown / keyboardHidden).
package com.autonavi.minimap.ajx3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AjxSoftKeyboardListener {
    public interface SoftKeyboardChangeListener {
        void onSoftKeyboardShown(int height);

        void onSoftKeyboardHidden(int height);
    }

    private static final AjxSoftKeyboardListener instance = new AjxSoftKeyboardListener();
    public final List<SoftKeyboardChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static AjxSoftKeyboardListener getInstance() {
        return instance;
    }

    public void addListener(SoftKeyboardChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardChangeListener listener) {
        listeners.remove(listener);
    }

    public void keyboardShown(int height) {
        for (SoftKeyboardChangeListener listener : listeners) {
            listener.onSoftKeyboardShown(height);
        }
    }

    public void keyboardHidden(int height) {
        for (SoftKeyboardChangeListener listener : listeners) {
            listener.onSoftKeyboardHidden(height);
        }
    }
}
