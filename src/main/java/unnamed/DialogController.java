/*
 * Contract for creating a dialog for a link in an activity, dismissing it, and showing messages or
 * toasts.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

public interface DialogController {

    Dialog createDialog(Activity activity, String link, boolean blankBrowserPromptEnabled);

    void dismissDialog();

    void showMessage(String tittle, String text);

    void showToast(String text);
}
