// Provisional, for the build only: the real page is src/main/java/com/valdevia/webivew/page/WebViewPage.java,
// left out of the build (build-excludes.txt) until the web page work brings it in; delete this file
// then. Only what NewMapActivity asks of it: a page of the web-view type and its URL.
package com.valdevia.webivew.page;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.PageType;

public class WebViewPage extends AbstractBasePage<Object> {
    public String getUrl() {
        return getBundle() == null ? null : getBundle().getString("url");
    }

    @Override
    public PageType getPageType() {
        return PageType.WEB_VIEW_PAGE;
    }
}
