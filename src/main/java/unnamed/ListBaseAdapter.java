/*
 * Adapts a list of items to the group adapter base, reporting the list size as both the group
 * count and the item count and binding each item through the abstract bindItem hook.
 */
package unnamed;

import java.util.List;

public abstract class ListBaseAdapter<T, VH extends BaseGroupAdapter.ViewHolder> extends BaseGroupAdapter<VH> {

    public List<T> items;

    @Override
    public int getGroupCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public final T getItem(int i) {
        // An index at or past the end yields null instead of throwing, so bindItem must accept a
        // null item.
        return items != null && items.size() > i ? items.get(i) : null;
    }

    public final void setItems(List<T> items) {
        // The field is assigned before the check, so a null argument still empties the counts to 0
        // before the exception is thrown.
        this.items = items;
        if (items == null) {
            throw new IllegalArgumentException("AbstractBaseAdapter don't support null data.");
        }
        notifyDataSetChanged();
    }

    public abstract void bindItem(VH viewHolder, T item, int childPosition, int position);

    @Override
    public final void onBindViewHolder(VH viewHolder, int childPosition, int position) {
        // childPosition is what indexes the list.
        bindItem(viewHolder, getItem(childPosition), childPosition, position);
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

}
