/*
 * Fails fast with IllegalStateException when getNewMapActivity returns null, and otherwise does
 * nothing.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;

/** Readies the map page before a URI is opened on it. */
public class UriPreloader {
    public static void preload() {
        if (AMapAppGlobal.getNewMapActivity() == null) {
            throw new IllegalStateException("no map page to open the URI on");
        }
    }
}
