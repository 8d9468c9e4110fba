/*
 * Passes every call, with its arguments unchanged, to the ServiceFacade singleton and returns the
 * facade's result, keeping no state of its own.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class ApiDelegate implements ShareCallback {

    /**
     * getInstance is called anew in each method rather than the facade being held in a field.
     */
    @Override
    public void finish(Activity activity) {
        ServiceFacade.getInstance().finish(activity);
    }

    public void openPage(Context context, String url) {
        ServiceFacade.getInstance().openPage(context, url);
    }

    @Override
    public boolean isReady() {
        return ServiceFacade.getInstance().isReady();
    }

    /**
     * All four arguments are forwarded as they are, including the ones named ignored.
     */
    public void startAction(String ignored, String ignored1, int ignored2, ShareRequest request) {
        ServiceFacade.getInstance().startAction(ignored, ignored1, ignored2, request);
    }

    @Override
    public boolean isInstalled() {
        return ServiceFacade.getInstance().isInstalled();
    }

    @Override
    public boolean handleRequest(BaseReq req, ShareRequest shareRequest) {
        return ServiceFacade.getInstance().handleRequest(req, shareRequest);
    }

    /**
     * Both Activity hooks hand the Activity and listener straight to the facade; nothing here
     * keeps a reference to them.
     */
    @Override
    public void handleCreate(Bundle savedInstanceState, Activity activity, ShareActivityListener routeCallback) {
        ServiceFacade.getInstance().handleCreate(savedInstanceState, activity, routeCallback);
    }

    @Override
    public void handleIntent(Intent intent, Activity activity, ShareActivityListener routeCallback) {
        ServiceFacade.getInstance().handleIntent(intent, activity, routeCallback);
    }
}
