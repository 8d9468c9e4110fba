/*
 * Wraps one item's view in a final field so list code can keep hold of it.
 */
package unnamed;

import android.view.View;

/** The view a ViewHolderFactory made for one item of a list. */
public class ItemViewHolder {
    public final View itemView;

    public ItemViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
