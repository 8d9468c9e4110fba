/*
 * Abstract factory that creates an ItemViewHolder from a resource id, with empty hooks for item
 * removal and item errors.
 */
package unnamed;

public abstract class ViewHolderFactory {
    public abstract ItemViewHolder createViewHolder(int resId);

    public void onItemRemoved(int position) {}

    public void onItemError(int position, int errorCode, String errorMsg) {}
}
