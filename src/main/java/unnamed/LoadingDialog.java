/*
 * Builds the dialog in code from a LinearLayout (horizontal by default) holding a ProgressBar and
 * a TextView. setText and getText go straight to that TextView.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A loading dialog: a spinner and a line of text. */
public class LoadingDialog extends Dialog {
    private final TextView textView;

    public LoadingDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new ProgressBar(activity));
        textView = new TextView(activity);
        layout.addView(textView);
        setContentView(layout);
        // Not cancelable, so Back and outside taps leave it showing until the caller dismisses it.
        setCancelable(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
