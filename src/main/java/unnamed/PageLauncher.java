package unnamed;

/**
 * Opens a page: on the given PageManager, or on the stack the given page is in.
 */
public class PageLauncher {
    public static Page startPage(PageManager pageManager, Class<?> pageClass, Bundle2 bundle) {
        return pageManager.startPage(pageClass.asSubclass(Page.class), bundle);
    }

    public static Page startPage(Page from, Class<?> pageClass, Bundle2 bundle) {
        return from.getPageManager().startPage(pageClass.asSubclass(Page.class), bundle);
    }
}
