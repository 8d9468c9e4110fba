/*
 * The callback contract for one click on an AlertViewNew dialog.
 */
package unnamed;

import com.valdevia.widget.ui.AlertViewNew;

/**
 * An AlertViewNew button click: the alert and the button (-1 positive, -2 negative, -3 neutral) or
 * the list position.
 */
public interface DialogCallback {
    void onClick(AlertViewNew alertViewNew, int which);
}
