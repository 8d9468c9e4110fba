/*
 * The narrow view of a page given to outside code: its bundle and URL, closing it, and opening
 * another page.
 */
package unnamed;

/**
 * A page as the code outside the page framework sees it.
 */
public interface PageContext {
    Bundle2 getBundle();

    void finish();

    Page startPage(Class<?> pageClass, Bundle2 bundle);

    String getUrl();
}
