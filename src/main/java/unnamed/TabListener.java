/*
 * Callback pair for tab selection, giving index and tag.
 */
package unnamed;

public interface TabListener {

    void onTabSelected(int selectedIndex, Object tag);

    void onTabReselected(int index, Object tag);
}
