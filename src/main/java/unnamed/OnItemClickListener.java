package unnamed;

import android.view.View;

/**
 * Receives the clicked view and its position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
