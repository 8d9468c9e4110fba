/*
 * Receives a loaded BizMessage list with a finish flag, or an ErrorInfo on failure.
 */
package unnamed;

import java.util.ArrayList;

public interface ResultListener4 {

    void onListLoaded(ArrayList<BizMessage> list, boolean finish);

    void onError(ErrorInfo errorInfo);

}
