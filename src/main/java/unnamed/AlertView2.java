/*
 * Declares the state queries of an alert view and its primary button action; @CheckResult marks
 * queries whose results callers are expected to use.
 */
package unnamed;

import android.view.View;

import androidx.annotation.CheckResult;

public interface AlertView2 extends ViewBase {
    ButtonAction getPrimaryButton();

    String getTitle();

    @CheckResult
    boolean isClickable();

    boolean isCancelable();

    boolean isDark();

    boolean isEnabled();

    @CheckResult
    boolean isFullWidth();

    @CheckResult
    boolean isShowing();

    @CheckResult
    boolean isTitleVisible();

    boolean isAnimating();

    boolean isRounded();

    boolean isAutoDismiss();

    void setListener(WebPage webPage);

    public interface ButtonAction {
        String getLabel();

        /**
         * Returns a boolean that callers are expected to check.
         */
        @CheckResult
        boolean onClick(View view);
    }

}
