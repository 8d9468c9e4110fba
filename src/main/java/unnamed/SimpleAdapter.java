/*
 * The position serves as both item and id, so subclasses implement only getCount and getView.
 */
package unnamed;

import android.widget.BaseAdapter;

/** Adapter of a SimpleList: items are addressed by position only. */
public abstract class SimpleAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
