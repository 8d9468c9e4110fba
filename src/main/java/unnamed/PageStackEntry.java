package unnamed;

/**
 * The page stack's entry: back goes to the page first; unhandled, it closes the page, or sends the
 * app to the background when the page is the last one.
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
        if (page.onBackPressed()) {
            return;
        }
        PageManager manager = page.getPageManager();
        if (manager.getPageStack().size() > 1) {
            page.finish();
        } else {
            manager.getActivity().moveTaskToBack(true);
        }
    }
}
