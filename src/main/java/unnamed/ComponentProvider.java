package unnamed;

import android.content.Context;

import java.util.Properties;

/**
 * The app's context and its configuration properties (sdRoot, hosts, keys).
 */
public interface ComponentProvider {
    Context getContext();

    Properties getConfig();
}
