/*
 * Exposes FaceVerifyApi through the router as a singleton, yet each startFaceVerify call creates a
 * new dynamic proxy whose handler is built from an implementation class name, then invokes the
 * same method on that proxy with unchanged arguments.
 */
package unnamed;

import android.app.Activity;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.lang.reflect.Proxy;

@RouterService(interfaces = {FaceVerifyApi.class, AdvertisedComponentB.class}, singleton = true, priority = 3200)
public class FaceVerifyProvider extends AppServiceBase implements FaceVerifyApi {

    @Override
    public void startFaceVerify(Activity activity, String buildingId, FaceVerifyCallback callback) {
        FaceVerifyApi impl = (FaceVerifyApi) Proxy.newProxyInstance(
                FaceVerifyProvider.class.getClassLoader(),
                new Class[]{FaceVerifyApi.class},
                new ServiceProxyHandler("com.valdevia.face.megvii.core.MegviiFaceServiceImpl")
        );
        impl.startFaceVerify(activity, buildingId, callback);
    }
}
