/*
 * Starts face verification through a dynamic proxy and acts as the FaceVerifyConfig that the
 * proxied verifier reads. The licence and id come from the app config; the report URL is dug out
 * of nested JSON strings in the remote config.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.lang.reflect.Proxy;

import org.json.JSONObject;

@RouterService(
		interfaces = { FaceVerifyService.class, AdvertisedComponentB.class },
		priority = 3100,
		singleton = true
)
public class FaceVerifyServiceImpl extends AppServiceBase implements FaceVerifyService, FaceVerifyConfig {

	@Override
	public void startFaceVerification(final String cameraType, final ResultCallback2 callback) {
		final String name = "com.valdevia.face.tencent.core.TencentFaceImpl";
		// Every FaceVerifier call goes through ServiceProxyHandler, built with the class name
		// above.
		final FaceVerifier iFaceProxy = (FaceVerifier) Proxy.newProxyInstance(
				FaceVerifyServiceImpl.class.getClassLoader(), new Class[] { FaceVerifier.class }, new ServiceProxyHandler(name)
		);
		// Passes this object as the config source, and needs mActivityContext to be set.
		iFaceProxy.startFaceVerify(this.mActivityContext.getActivity(), cameraType, this, callback);
	}

	@Override
	public String getFaceLicence() {
		return this.mAppContext.getConfig().getValue("tencentFaceLicence");
	}

	@Override
	public String getFaceId() {
		return this.mAppContext.getConfig().getValue("tencentFaceId");
	}

	@Override
	public String getReportUrl() {
		// Each level holds its next level as a JSON string: the remote value, then
		// "livenessFaceConfig", then "android", then "report". An empty level returns null; the ""
		// default or any malformed level throws, is reported, and also returns null.
		try {
			final RemoteConfig config = ServiceLocator.getService(RemoteConfig.class);
			final String jsonStr = config.getString("ajx_cloud_nativeDepend", "");
			final JSONObject object = new JSONObject(jsonStr);
			String livenessFaceConfig = null;
			if (!TextUtils.isEmpty(livenessFaceConfig = object.optString("livenessFaceConfig"))) {
				final JSONObject livenessFaceObject = new JSONObject(livenessFaceConfig);
				livenessFaceConfig = livenessFaceObject.optString("android");
				if (!TextUtils.isEmpty(livenessFaceConfig)) {
					final JSONObject androidObject = new JSONObject(livenessFaceConfig);
					final String report = androidObject.optString("report");
					return report;
				}
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
		return null;
	}
}
