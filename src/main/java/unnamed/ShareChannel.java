/*
 * Subclasses supply only their type number, which notifyResult stamps on each result.
 */
package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/**
 * One way of sharing: its type number, the app context, a toast, and its result to ShareResultNotifier.
 */
public abstract class ShareChannel {
    public abstract int getType();

    public Context getContext() {
        return AMapAppGlobal.getApplication();
    }

    public void showToast(String text) {
        // Needs a registered ToastService, since ServiceLocator.get returns null otherwise.
        ServiceLocator.get(ToastService.class).showToast(text);
    }

    public void notifyResult(String info, int code) {
        // Arguments are reordered to type, code, info.
        ShareResultNotifier.getInstance().notifyResult(getType(), code, info);
    }
}
