/*
 * Callback contract for a load that delivers either a list of items or an error.
 */
package unnamed;

import java.util.List;

public interface LoadCallback {
    void onLoaded(List<LoadedItem> items);

    void onError(ErrorInfo error);
}
