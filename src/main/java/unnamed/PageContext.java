package unnamed;

/** A page on the page stack. */
public interface PageContext {
    String getUrl();
}
