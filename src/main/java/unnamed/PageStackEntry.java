/*
 * Default stack entry wrapping one page. PageManager creates it by reflection through this Page
 * constructor when it is the entry class.
 */
package unnamed;

/**
 * The page stack's entry: back goes to the page (Page.onBackPressed).
 */
public class PageStackEntry implements Item {
    private final Page page;

    public PageStackEntry(Page page) {
        this.page = page;
    }

    @Override
    public Page getPage() {
        return page;
    }

    @Override
    public void onBackPressed() {
        page.onBackPressed();
    }
}
