/*
 * Lets a caller check production and debug mode, attach string key-value pairs, and print
 * messages.
 */
package unnamed;

import java.util.Map;

/** The CRO manager's log and environment. */
public interface ThirdModule {
    boolean isProductionEnv();

    void addExtraInfo(Map<String, String> extraInfo);

    void print(String message);

    boolean isDebug();
}
