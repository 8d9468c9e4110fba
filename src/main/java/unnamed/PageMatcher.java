/*
 * Predicate form of the URL-to-page check: it extracts the path from the URL and asks
 * PageNavigationUtils whether the page shows it, giving false for a null page.
 */
package unnamed;

/**
 * Matches a page-scheme URL (SchemeConstants.PREFIX + "path=...") to the AJX page showing its path.
 */
public class PageMatcher implements OptionsPredicate {
    public boolean matches(String pageUrl, Page page) {
        return page != null && PageNavigationUtils.isPageMatch(page, PageNavigationUtils.extractPathFromUrl(pageUrl), null);
    }

    @Override
    public boolean test(String pageUrl, Page page) {
        return matches(pageUrl, page);
    }
}
