/*
 * Keeps weak handles to shown dialogs so that tracking never holds them alive; all access goes
 * through the singleton.
 */
package unnamed;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs that are showing now, as ObservableDialog reports them.
 */
public class DialogTracker {
    private static final DialogTracker INSTANCE = new DialogTracker();
    private final List<WeakReference<Dialog>> showing = new ArrayList<>();

    public static DialogTracker getInstance() {
        return INSTANCE;
    }

    public void onDialogShown(WeakReference<? extends Dialog> dialog) {
        // Copies into a fresh reference; an already cleared one adds a dead entry, which the next
        // dismissal prunes.
        showing.add(new WeakReference<>(dialog.get()));
    }

    public void onDialogDismissed(WeakReference<? extends Dialog> dialog) {
        // Walks backwards so removals don't shift unvisited indexes; every copy of the dialog
        // goes, and so does any collected entry.
        for (int i = showing.size() - 1; i >= 0; i--) {
            Dialog shown = showing.get(i).get();
            if (shown == null || shown == dialog.get()) {
                showing.remove(i);
            }
        }
    }

    /** The showing dialogs, oldest first. */
    public List<Dialog> getShowingDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (WeakReference<Dialog> ref : showing) {
            if (ref.get() != null) {
                dialogs.add(ref.get());
            }
        }
        return dialogs;
    }
}
