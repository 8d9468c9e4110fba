/*
 * A dialog that reports each show and dismiss to DialogTracker while still honoring listeners set
 * by callers. The constructor installs the real listeners on the superclass, and the overridden
 * setters only store callbacks in fields, so later calls cannot displace the tracking.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ObservableDialog extends Dialog {

    public OnDismissListener onDismissListener;
    public OnShowListener onShowListener;

    public ObservableDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initListeners();
    }

    public final void initListeners() {
        super.setOnShowListener(dialog -> {
            if (null != onShowListener) {
                onShowListener.onShow(dialog);
            }
            // The tracker is notified after the caller's listener, with a weak reference to this
            // dialog.
            DialogTracker.getInstance().onDialogShown(new WeakReference<>(ObservableDialog.this));
        });
        super.setOnDismissListener(dialog -> {
            if (null != onDismissListener) {
                onDismissListener.onDismiss(dialog);
            }
            DialogTracker.getInstance().onDialogDismissed(new WeakReference<>(ObservableDialog.this));
        });
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        onShowListener = listener;
    }
}
