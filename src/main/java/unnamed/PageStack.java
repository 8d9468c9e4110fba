/*
 * Holds the entries in order, with the bottom at index 0 and the top at the end; PageManager
 * changes items directly. The static accessors reach the stack through PageManager.current, so
 * they answer for the newest manager. They give null or an empty list when there is no manager or
 * the stack is empty.
 */
package unnamed;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The open pages, bottom first; the static methods read the stack of the running PageManager.
 */
public class PageStack {
    /**
     * Package-private so PageManager can push and remove entries; outside callers get copies
     * through getItems.
     */
    final ArrayList<Item> items = new ArrayList<>();

    public Item getTopItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public int size() {
        return items.size();
    }

    private static PageStack current() {
        return PageManager.current == null ? null : PageManager.current.getPageStack();
    }

    public static List<Item> getItems() {
        PageStack stack = current();
        // A copy, so callers can't change the stack through it; it is empty when no manager
        // exists.
        return stack == null ? new ArrayList<>() : new ArrayList<>(stack.items);
    }

    public static Page getPage(int index) {
        PageStack stack = current();
        // The index counts from the bottom, with 0 for the first page opened; an out-of-range
        // index gives null instead of an exception.
        return stack == null || index < 0 || index >= stack.items.size() ? null : stack.items.get(index).getPage();
    }

    public static Page getHostById(int index) {
        return getPage(index);
    }

    public static Page getCurrentHost() {
        return getTopPage();
    }

    public static Page getTopPage() {
        PageStack stack = current();
        return stack == null || stack.getTopItem() == null ? null : stack.getTopItem().getPage();
    }

    public static Class<?> getCurrentClass() {
        Page page = getTopPage();
        return page == null ? null : page.getClass();
    }

    public static void onConfigurationChanged(Configuration configuration) {
        Page page = getTopPage();
        if (page != null) {
            // Only the top page hears configuration changes through this path.
            page.onConfigurationChanged(configuration);
        }
    }
}
