/*
 * Both URLs are cut at their first "?" before comparing, so "a?x=1" matches a page opened with
 * "a?y=2". A null page or null page URL never matches.
 */
package unnamed;

/**
 * Matches a plain page URL to the page opened with it; the query ("?...") is not compared.
 */
public class UrlPageFactory implements OptionsPredicate {
    @Override
    public boolean test(String pageUrl, Page page) {
        return page != null && page.getUrl() != null && pageUrl.split("\\?")[0].equals(page.getUrl().split("\\?")[0]);
    }
}
