/*
 * Lets the host supply the progress bar and its config, either of which may be null. layoutViews
 * returning true means the implementation has placed the web view and the bar in the layout
 * itself.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Makes a web view's progress bar and lays it out (false: the web view lays it out itself). */
public interface WebViewUiCreator {
    @Nullable
    ProgressBar createProgressBar();

    boolean layoutViews(@NonNull RelativeLayout layout, @NonNull View view, @NonNull ProgressBar bar);

    @Nullable
    ProgressConfig createProgressConfig();
}
