/*
 * Static helpers that resolve the PageManager and cast the class to a Page subclass.
 */
package unnamed;

/**
 * Opens a page: on the given PageManager, or on the stack the given page is in; or goes back to a
 * page on the stack.
 */
public class PageLauncher {
    public static Page startPage(PageManager pageManager, Class<?> pageClass, Bundle2 bundle) {
        // asSubclass throws ClassCastException when the class is not a Page.
        return pageManager.startPage(pageClass.asSubclass(Page.class), bundle);
    }

    public static Page startPage(Page from, Class<?> pageClass, Bundle2 bundle) {
        return from.getPageManager().startPage(pageClass.asSubclass(Page.class), bundle);
    }

    /** Back to the page depth entries from the top of from's stack (1: the top page): the pages above it close, top first. */
    public static void backTo(Page from, int depth) {
        PageManager manager = from.getPageManager();
        // Finishes the current top page depth-1 times. For example, depth 3 closes two pages and
        // leaves the third from the top; depth 1 or less closes none.
        for (int i = 1; i < depth; i++) {
            manager.getCurrentPage().finish();
        }
    }
}
