/*
 * Two getters with no defaults that describe the app to its caller.
 */
package unnamed;

/** The app as the long connection describes it: its sp code and version. */
public interface AppInfo {
    String getSpcode();

    String getVersion();
}
