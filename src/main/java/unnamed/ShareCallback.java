/*
 * ShareManager checks isInstalled before sharing, and the boolean that handleRequest returns
 * becomes the reported success; the handle methods receive the callback Activity and a listener to
 * tell.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The WeChat share service as the WeChat callback Activity and the share manager use it.
 */
public interface ShareCallback {
    void finish(Activity activity);

    boolean isReady();

    boolean isInstalled();

    boolean handleRequest(BaseReq req, ShareRequest shareRequest);

    void handleCreate(Bundle savedInstanceState, Activity activity, ShareActivityListener listener);

    void handleIntent(Intent intent, Activity activity, ShareActivityListener listener);
}
