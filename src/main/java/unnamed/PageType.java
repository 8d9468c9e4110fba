/*
 * Enumerates four page kinds, with UNKNOWN_PAGE first at ordinal zero.
 */
package unnamed;

public enum  PageType {
    UNKNOWN_PAGE,
    AJX3_PAGE,
    WEB_VIEW_PAGE,
    NATIVE_DOWNLOAD_PAGE
}
