/*
 * Routes navigation requests that carry a list of candidate page URLs, trying each non-empty URL
 * in order until one succeeds. Scheme URLs go through a PageMatcher and other URLs through a
 * UrlPageFactory, and PageNavigationUtils either returns to a page or starts one. For scheme URLs,
 * the two back-or-open methods walk the OverlayRegistry page stack themselves and step back with
 * PageLauncher.backTo. They then open a fallback URL, unless its path equals the path of the last
 * URL tried. backToPageOrOpen also sends pageSwitch events through the JsBridge service,
 * describing the stack it walked and the outcome.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevia.ajx3.Ajx3Page;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds no fields; every call builds its own matcher or factory, so one instance can serve any
 * number of calls.
 */
public class PageRouter implements PageOpenHandler {

    /**
     * Returns true as soon as one URL is handled by PageNavigationUtils.backToPage. Empty URLs are
     * skipped. A null source page or a null or empty list returns false without trying anything.
     * Example: for ["", u1, u2] where u1 succeeds, u2 is never tried.
     */
    @Override
    public boolean openUrls(List<String> pageUrls, Page sourcePage, PageResult.ResultType action, Bundle2 bundle) {
        boolean bl = false;
        if (sourcePage != null && pageUrls != null && !pageUrls.isEmpty()) {
            for (String pageUrl : pageUrls) {
                if (!TextUtils.isEmpty(pageUrl)) {
                    if (SchemeUtils.isSchemeUrl(pageUrl)) {
                        bl = PageNavigationUtils.backToPage(sourcePage, pageUrl, action, bundle, new PageMatcher());
                    } else {
                        bl = PageNavigationUtils.backToPage(sourcePage, pageUrl, action, bundle, new UrlPageFactory());
                    }
                }
                // bl changes only for a non-empty URL, and a true value returns at once, so a
                // skipped URL can never carry a success forward.
                if (bl) {
                    return bl;
                }
            }
        }
        return bl;
    }

    /**
     * Same walk as openUrls, except that each URL goes to PageNavigationUtils.startPage rather
     * than backToPage; the first URL that starts successfully ends the loop.
     */
    @Override
    public boolean openUrlsFallback(List<String> pageUrls, Page sourcePage, PageResult.ResultType action, Bundle2 bundle) {
        boolean bl = false;
        if (sourcePage != null && pageUrls != null && !pageUrls.isEmpty()) {
            for (String pageUrl : pageUrls) {
                if (!TextUtils.isEmpty(pageUrl)) {
                    if (SchemeUtils.isSchemeUrl(pageUrl)) {
                        bl = PageNavigationUtils.startPage(sourcePage, pageUrl, action, bundle, new PageMatcher());
                    } else {
                        bl = PageNavigationUtils.startPage(sourcePage, pageUrl, action, bundle, new UrlPageFactory());
                    }
                }
                if (bl) {
                    return bl;
                }
            }
        }
        return bl;
    }

    /**
     * Tries the target URLs in order, looking for a page to return to. If one was reached and
     * fallbackUrl names a different path, fallbackUrl is then opened on top. Returns whether a
     * target was reached, or true when the fallback was started as an Ajx3Page. A null source page
     * or a null or empty list returns false with no side effects.
     */
    @Override
    public boolean backToPageOrOpen(List<String> targetPageUrls, Page sourcePage, PageResult.ResultType action, Bundle2 bundle, String fallbackUrl) {
        boolean bl = false;
        if (sourcePage != null && targetPageUrls != null && !targetPageUrls.isEmpty()) {
            // pageUrl ends up as the path of the last URL examined and is compared with the
            // fallback path later; targetPage keeps the matched stack page for a scheme URL.
            String pageUrl = null;
            Page targetPage = null;
            for (String pageUrl2 : targetPageUrls) {
                if (TextUtils.isEmpty(pageUrl2)) continue;
                if (SchemeUtils.isSchemeUrl(pageUrl2)) {
                    if (TextUtils.isEmpty(pageUrl2)) {
                        return false;
                    }
                    PageMatcher pageMatcher = new PageMatcher();
                    // Page stack as a list of Item; the loop below treats index list.size() - 1 as
                    // the top.
                    List list = OverlayRegistry.getItems();
                    // Without a stack no scheme URL can be matched, so the whole call returns
                    // false after reporting the reason; later URLs in the list are not tried.
                    if (list == null) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("action", "ajx.history.backToAndStart()");
                            json.put("msg", "pages is null");
                            ServiceLocator.get(JsBridge.class).sendEvent("pageSwitch", json.toString());
                        }
                        catch (Exception exception) {
                            Logger5.logError(exception);
                        }
                        return false;
                    }
                    // Collects the string form of each visited page, separated by two spaces, for
                    // the diagnostic event.
                    StringBuilder stringBuilder = new StringBuilder();
                    int n = 0;
                    int n2 = list.size() - 1;
                    Page beforePage = null;
                    Class pageClass = null;
                    // walk the stack from the top; beforePage is the page above the one being checked
                    while (n2 >= 0) {
                        // n counts visited entries, the match included. Example: stack [A, B, C]
                        // with C on top and the URL matching B. C is visited first (n=1, no match,
                        // beforePage=C), then B (n=2, match). backTo therefore gets 2, and C
                        // receives the result.
                        ++n;
                        Item pageStackEntry = (Item) list.get(n2);
                        // On a miss, targetPage is restored to this saved value at the bottom of
                        // the loop, so after the loop it is either the matched page or null.
                        Page previousTarget = targetPage;
                        targetPage = pageStackEntry.getPage();
                        stringBuilder.append(targetPage).append("  ");
                        if (pageMatcher.matches(pageUrl2, targetPage)) {
                            pageClass = targetPage.getClass();
                            break;
                        }
                        --n2;
                        beforePage = targetPage;
                        targetPage = previousTarget;
                    }
                    // Reports the stack size, the visited pages and the match (its class, the page
                    // and the page above it) as a pageSwitch event; a failure to build or send the
                    // event is only logged.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("action", "ajx.history.backToAndStart()");
                        json.put("pagesStacks", "" + list.size());
                        json.put("pagesStackContext", stringBuilder.toString());
                        json.put("pageClass", "" + pageClass);
                        json.put("backToPageContext", "" + targetPage);
                        json.put("beforePage", "" + beforePage);
                        ServiceLocator.get(JsBridge.class).sendEvent("pageSwitch", json.toString());
                    }
                    catch (Exception exception) {
                        Logger5.logError(exception);
                    }
                    if (pageClass != null) {
                        // Only the page directly above the match gets the result, and only when an
                        // action was given.
                        if (action != null && beforePage != null) {
                            beforePage.setResult(action, bundle);
                        }
                        // Back to the match, n entries from the top.
                        PageLauncher.backTo(sourcePage, n);
                        bl = true;
                    }
                    // Recorded even when nothing matched, so the fallback comparison below uses
                    // the path of the last URL tried.
                    pageUrl = PageNavigationUtils.extractPathFromUrl(pageUrl2);
                } else {
                    // Non-scheme URLs are delegated. The path kept for the fallback comparison is
                    // the part before the first '?', e.g. "page/a?x=1" gives "page/a".
                    bl = PageNavigationUtils.backToPage(sourcePage, pageUrl2, action, bundle, new UrlPageFactory());
                    String[] stringArray = pageUrl2.split("\\?");
                    if (stringArray != null && stringArray.length > 0) {
                        pageUrl = stringArray[0];
                    }
                }
                // Stop at the first URL that reached a page; otherwise the next URL is tried and
                // overwrites pageUrl.
                if (bl) break;
            }
            // bl2 becomes true when fallbackUrl has the same path as the last URL tried, and in
            // that case the fallback is not opened.
            boolean bl2 = false;
            if (!TextUtils.isEmpty(fallbackUrl)) {
                String string4;
                if (SchemeUtils.isSchemeUrl(fallbackUrl)) {
                    string4 = PageNavigationUtils.extractPathFromUrl(fallbackUrl);
                } else {
                    String[] parts = fallbackUrl.split("\\?");
                    string4 = parts != null && parts.length > 0 ? parts[0] : null;
                }
                if (!TextUtils.isEmpty(string4) && !TextUtils.isEmpty(pageUrl) && pageUrl.equals(string4)) {
                    bl2 = true;
                }
            }
            if (bl && !bl2 && !TextUtils.isEmpty(fallbackUrl)) {
                // A scheme fallback is opened as an Ajx3Page launched from the matched page, using
                // the fallback's path and data query parameters. A __bv__ parameter is appended to
                // the path, e.g. path "p/main" with __bv__="7" gives "p/main&__bv__=7". With no
                // matched page, as after a non-scheme URL, the fallback goes out as an Intent
                // instead.
                if (SchemeUtils.isSchemeUrl(fallbackUrl) && targetPage != null) {
                    Uri uri = Uri.parse(fallbackUrl);
                    String path = uri.getQueryParameter("path");
                    String data = uri.getQueryParameter("data");
                    String bundleVersion = uri.getQueryParameter("__bv__");
                    if (!TextUtils.isEmpty(bundleVersion)) {
                        path = path + "&__bv__=" + bundleVersion;
                    }
                    Bundle2 options = new Bundle2();
                    options.putString("url", path);
                    options.putObject("jsData", data);
                    PageLauncher.startPage(targetPage, Ajx3Page.class, options);
                    return true;
                }
                // Any other fallback is handed to MapIntentForwarder as an Intent whose data is
                // the fallback URL, and the method then returns bl.
                Intent intent = new Intent();
                intent.setData(Uri.parse(fallbackUrl));
                MapIntentForwarder.dispatchIntent(intent);
            } else {
                // Reached when no target was reached, the fallback is empty, or the fallback
                // shares the last path; both flags are reported to JavaScript.
                try {
                    JSONObject json = new JSONObject();
                    json.put("action", "ajx.history.backToAndStart()");
                    json.put("value", "" + bl);
                    json.put("backEqualsOpen", "" + bl2);
                    ServiceLocator.get(JsBridge.class).sendEvent("pageSwitch", json.toString());
                }
                catch (Exception exception) {
                    Logger5.logError(exception);
                }
            }
        }
        return bl;
    }

    /**
     * Variant that, for scheme URLs, returns to the page just below the matching one and gives the
     * result to the matching page itself. Non-scheme URLs are started with
     * PageNavigationUtils.startPage. Fallback handling is the same as in backToPageOrOpen, but no
     * events are sent and a missing page stack returns false silently.
     */
    @Override
    public boolean backToPageOrOpenFallback(List<String> targetPageUrls, Page sourcePage, PageResult.ResultType action, Bundle2 bundle, String fallbackUrl) {
        boolean bl = false;
        if (sourcePage != null && targetPageUrls != null && !targetPageUrls.isEmpty()) {
            String string2 = null;
            Page targetPage = null;
            for (String pageUrl : targetPageUrls) {
                if (TextUtils.isEmpty(pageUrl)) continue;
                if (SchemeUtils.isSchemeUrl(pageUrl)) {
                    PageMatcher pageMatcher = new PageMatcher();
                    List list = OverlayRegistry.getItems();
                    if (list == null) {
                        return false;
                    }
                    int n = 0;
                    int n2 = list.size() - 1;
                    Page matchedPage = null;
                    Class pageClass = null;
                    // find the matching page and go back to the one below it
                    while (n2 >= 0) {
                        // Example: stack [A, B, C] with C on top and matching the URL. n becomes 1
                        // on C and 2 on the match step, and targetPage is B, so backTo gets 2. A
                        // match at index 0 has no page below it and is treated as a miss.
                        ++n;
                        matchedPage = ((Item) list.get(n2)).getPage();
                        if (!pageMatcher.matches(pageUrl, matchedPage) || n2 <= 0) {
                            --n2;
                            continue;
                        }
                        ++n;
                        --n2;
                        targetPage = ((Item) list.get(n2)).getPage();
                        pageClass = targetPage.getClass();
                        break;
                    }
                    // When nothing matched, matchedPage still holds the last page visited, which
                    // is why the result is set only inside this branch.
                    if (pageClass != null) {
                        if (matchedPage != null && action != null) {
                            matchedPage.setResult(action, bundle);
                        }
                        PageLauncher.backTo(sourcePage, n);
                        bl = true;
                    }
                    // Recorded even without a match, for the fallback comparison below.
                    string2 = PageNavigationUtils.extractPathFromUrl(pageUrl);
                } else {
                    // Non-scheme targets are started rather than returned to, and targetPage is
                    // left unset, so a scheme fallback after one goes out as an Intent.
                    bl = PageNavigationUtils.startPage(sourcePage, pageUrl, action, bundle, new UrlPageFactory());
                    String[] stringArray = pageUrl.split("\\?");
                    if (stringArray != null && stringArray.length > 0) {
                        string2 = stringArray[0];
                    }
                }
                if (bl) break;
            }
            boolean bl2 = false;
            if (!TextUtils.isEmpty(fallbackUrl)) {
                String string4 = null;
                if (SchemeUtils.isSchemeUrl(fallbackUrl)) {
                    string4 = PageNavigationUtils.extractPathFromUrl(fallbackUrl);
                } else {
                    String[] parts = fallbackUrl.split("\\?");
                    if (parts != null && parts.length > 0) {
                        string4 = parts[0];
                    }
                }
                if (!TextUtils.isEmpty(string4) && !TextUtils.isEmpty(string2) && string2.equals(string4)) {
                    bl2 = true;
                }
            }
            if (bl && !bl2 && !TextUtils.isEmpty(fallbackUrl)) {
                if (SchemeUtils.isSchemeUrl(fallbackUrl) && targetPage != null) {
                    Uri uri = Uri.parse(fallbackUrl);
                    String path = uri.getQueryParameter("path");
                    String data = uri.getQueryParameter("data");
                    String string5 = uri.getQueryParameter("__bv__");
                    if (!TextUtils.isEmpty(string5)) {
                        path = path + "&__bv__=" + string5;
                    }
                    Bundle2 options = new Bundle2();
                    options.putString("url", path);
                    options.putObject("jsData", data);
                    PageLauncher.startPage(targetPage, Ajx3Page.class, options);
                    return true;
                }
                Intent intent = new Intent();
                intent.setData(Uri.parse(fallbackUrl));
                MapIntentForwarder.dispatchIntent(intent);
            }
            return bl;
        }
        return false;
    }
}
