/*
 * Navigation by URL list. Each method takes candidate page URLs, the page that starts the move,
 * and the result type and bundle to hand back, and returns a boolean. The backToPageOrOpen forms
 * add a fallback URL, and the Fallback-named twins take the same arguments.
 */
package unnamed;

import java.util.List;

/**
 * Page history navigation by URL: back to a page on the stack (or to the page below it), with the
 * result the page left behind hands back, optionally opening a fallback page.
 */
public interface PageOpenHandler {
    boolean openUrls(List<String> pageUrls, Page sourcePage, PageResult.ResultType action, Bundle2 bundle);

    boolean openUrlsFallback(List<String> pageUrls, Page sourcePage, PageResult.ResultType action, Bundle2 bundle);

    boolean backToPageOrOpen(List<String> targetPageUrls, Page sourcePage, PageResult.ResultType action, Bundle2 bundle, String fallbackUrl);

    boolean backToPageOrOpenFallback(List<String> targetPageUrls, Page sourcePage, PageResult.ResultType action, Bundle2 bundle, String fallbackUrl);
}
