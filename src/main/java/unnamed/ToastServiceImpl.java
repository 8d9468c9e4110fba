/*
 * Keeps the last toast shown, so each new message cancels it first instead of queuing behind it.
 * cancel also clears the reference, so a second cancel does nothing.
 */
package unnamed;

import android.widget.Toast;

import com.valdevia.global.AMapAppGlobal;

/**
 * Short messages as Android toasts; a new one replaces the one showing.
 */
public class ToastServiceImpl implements ToastService {
    private Toast current;

    @Override
    public void showToast(String text) {
        cancel();
        // Uses the application context, so a toast can be shown without an activity.
        current = Toast.makeText(AMapAppGlobal.getApplication(), text, Toast.LENGTH_SHORT);
        current.show();
    }

    @Override
    public void show(String text) {
        showToast(text);
    }

    @Override
    public void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
