package unnamed;

/**
 * Something the page framework dispatches lifecycle to (a page).
 */
public interface Dispatcher {
}
