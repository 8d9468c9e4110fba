package com.valdevia.pages.fragmentcontainer.page;

/**
 * Page themes a page declares by implementing them.
 */
public interface PageTheme {
    /** A page drawn over the page below it (a sheet or panel), not a full screen. */
    interface Transparent {
    }
}
