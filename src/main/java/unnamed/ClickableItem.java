/*
 * Declares the state a clickable list item reports, a hook for a state listener, and a nested
 * click action that pairs a view handler with a label.
 */
package unnamed;

import android.view.View;

import androidx.annotation.CheckResult;

public interface ClickableItem extends BaseItem {
    void setStateListener(StateListener stateListener);

    boolean isVisible();

    boolean isEnabled();

    @CheckResult
    boolean isSelectable();

    boolean isChecked();

    @CheckResult boolean isDismissible();

    @CheckResult
    boolean isExpandable();

    ClickAction getClickAction();

    @CheckResult
    boolean isLoading();

    String getTitle();


    boolean isOpen();

    boolean isRemovable();

    public boolean isHighlighted();

    interface ClickAction {

        @CheckResult boolean onClick(View view);

        String getLabel();
    }
}
