/*
 * Two callbacks, each given the Activity that handled the request or the response.
 */
package unnamed;

import android.app.Activity;

/**
 * Told by a share SDK's callback Activity when the host app's request or response was handled.
 */
public interface ShareActivityListener {
    void onReq(Activity activity);

    void onResp(Activity activity);
}
