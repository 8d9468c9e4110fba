/*
 * Implements ShareApi by delegation. onAppCreate runs the base hook, registers a module with the
 * script engine, and then builds service as a java.lang.reflect.Proxy for ShareApi. That proxy's
 * invocation handler is given an implementation class name. Each interface method passes its
 * arguments unchanged to service and returns its result, so none of them may be called before
 * onAppCreate has assigned service.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.router.interfaces.annotation.RouterService;
import com.valdevia.share.ModuleShare;

import java.lang.reflect.Proxy;

/**
 * Registered as a singleton for both ShareApi and AdvertisedComponentB. Every method forwards to
 * service.
 */
@RouterService(interfaces = {ShareApi.class, AdvertisedComponentB.class}, singleton = true, priority = 1500)
public class ShareServiceProxy extends AppServiceBase implements ShareApi {

    public ShareApi service;

    @Override
    public void onAppCreate(AppContext event) {
        super.onAppCreate(event);
        // The share component's AJX module goes to the JS engine host with the component.
        Ajx.getInstance().registerModule(ModuleShare.class);
        // Every ShareApi call on the proxy goes through ServiceProxyHandler, so this class refers
        // to the implementation only by its name string.
        service = (ShareApi) Proxy.newProxyInstance(ShareServiceProxy.class.getClassLoader(),
                new Class[]{ShareApi.class}, new ServiceProxyHandler(
                        "com.valdevia.share.core.ShareServiceImpl"));
    }

    @Override
    public ShareCallback getWxShareService() {
        return service.getWxShareService();
    }

    @Override
    public ActivityDelegate getDDShareService(Activity activity) {
        return service.getDDShareService(activity);
    }

    @Override
    public void launchMiniProgram(String mOriginId, String mPath, int mMiniProgramType
            , ShareRequest callback) {
        service.launchMiniProgram(mOriginId, mPath, mMiniProgramType, callback);
    }

    @Override
    public void launchAppShare(Context context, String egpsStr, String cnStr, BooleanPairCallback callback) {
        service.launchAppShare(context, egpsStr, cnStr, callback);
    }

    @Override
    public void thirdShare(ThirdShareData content, ViewHolderFactory callback) {
        service.thirdShare(content, callback);
    }
}
