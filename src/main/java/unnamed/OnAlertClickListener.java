/*
 * Callback for a click on an AlertView, given the view and an index.
 */
package unnamed;

import com.valdevia.widget.ui.AlertView;

public interface OnAlertClickListener {
	void onAlertClick(AlertView cancelAlert, int index);
}
