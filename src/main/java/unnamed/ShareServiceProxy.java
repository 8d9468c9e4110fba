package unnamed;

import android.app.Activity;
import android.content.Context;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.lang.reflect.Proxy;

/**
 * Registered as a singleton for both ShareApi and ServiceInterface. Every method forwards to
 * service.
 */
@RouterService(interfaces = {ShareApi.class, ServiceInterface.class}, singleton = true, priority = 1500)
public class ShareServiceProxy extends BaseService implements ShareApi {

    public ShareApi service;

    @Override
    public void onAppCreate(ApplicationInitEvent event) {
        super.onAppCreate(event);
        // The implementation is reached by class name through a dynamic proxy. service is null
        // until onAppCreate runs, so earlier calls throw NullPointerException.
        service = (ShareApi) Proxy.newProxyInstance(ShareServiceProxy.class.getClassLoader(),
                new Class[]{ShareApi.class}, new ShareServiceInvocationHandler(
                        "com.valdevia.share.core.ShareServiceImpl"));
    }

    @Override
    public WeChatShareService getWxShareService() {
        return service.getWxShareService();
    }

    @Override
    public ActivityCallback getDDShareService(Activity activity) {
        return service.getDDShareService(activity);
    }

    @Override
    public void launchMiniProgram(String mOriginId, String mPath, int mMiniProgramType
            , MiniProgramCallback callback) {
        service.launchMiniProgram(mOriginId, mPath, mMiniProgramType, callback);
    }

    @Override
    public void launchAppShare(Context context, String egpsStr, String cnStr, AppShareCallback callback) {
        service.launchAppShare(context, egpsStr, cnStr, callback);
    }

    @Override
    public void thirdShare(ShareContent content, ThirdShareCallback callback) {
        service.thirdShare(content, callback);
    }
}
