/*
 * Maps a page action name to a page class.
 */
package unnamed;

/**
 * Finds the page class registered for a page name.
 */
public interface PageResolver {
    Class<?> resolvePage(String pageAction);
}
