/*
 * Builds the panel of terms and two buttons once, then attaches it to root on show and detaches it
 * on dismiss. The showing flag makes repeated calls to either do nothing. Each button press is
 * passed to the listener.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The privacy consent panel on the splash: the terms, Agree and Disagree. Agree closes it;
 * Disagree leaves it up.
 */
public class SplashDialog {
    public interface SplashDialogListener {
        void onCancel();

        void onAgree();
    }

    private final ViewGroup root;
    public final LinearLayout panel;
    public final Button agreeButton;
    public final Button cancelButton;
    /**
     * Guards addView, which throws IllegalStateException for a panel that already has a parent.
     */
    private boolean showing;

    /**
     * The constructor is package-private; SplashDialogFactory builds one for other callers.
     */
    SplashDialog(Activity activity, ViewGroup root, CharSequence appName, SplashDialogListener listener) {
        this.root = root;
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView terms = new TextView(activity);
        terms.setText("To use " + appName + ", please read and agree to the user agreement and privacy policy.");
        agreeButton = new Button(activity);
        agreeButton.setText("Agree");
        cancelButton = new Button(activity);
        cancelButton.setText("Disagree");
        panel.addView(terms);
        panel.addView(agreeButton);
        panel.addView(cancelButton);
        agreeButton.setOnClickListener(v -> {
            // Dismissed first, so onAgree already sees isShowing false.
            dismiss();
            listener.onAgree();
        });
        // Disagree only tells the listener; the panel stays until dismiss is called.
        cancelButton.setOnClickListener(v -> listener.onCancel());
    }

    public void show() {
        if (!showing) {
            root.addView(panel);
            showing = true;
        }
    }

    public void dismiss() {
        if (showing) {
            root.removeView(panel);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
