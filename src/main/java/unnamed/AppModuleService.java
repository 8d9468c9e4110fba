/*
 * Exposes, as a router-registered singleton, the SDK bridge calls for CRO order sharing and
 * listener registration, and ties CRO and the security manager to the app lifecycle. App creation
 * runs init, which builds the shared SecurityHost and starts the security manager; an "onLogin"
 * component action later requests CRO config, marks the host login-ready, re-initialises security
 * and re-registers the host's GPS provider with the location facade. Foregrounding asks CRO to
 * check and re-initialise. Most bridge calls forward straight to the CroManager singleton.
 */
package unnamed;

import android.os.Bundle;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(
		interfaces = { SdkBridge.class, AdvertisedComponentB.class },
		priority = 2500,
		singleton = true
)
public class AppModuleService extends AppServiceBase implements SdkBridge {
	// Null until init runs from onAppCreate, so an "onLogin" action arriving before app creation
	// would fail.
	private SecurityHost securityHost;

	@Override
	public void onAppCreate(final AppContext appContext) {
		super.onAppCreate(appContext);
		init();
	}

	@Override
	public void onComponentAction(final AdvertisedComponentB advertisedComponent, final String action, final Bundle data) {
		super.onComponentAction(advertisedComponent, action, data);
		if ("onLogin".equals(action)) {
			CroManager.getInstance().requestConfig();
			// CRO and the security manager initialise once the driver has logged in (when the
			// synced settings turn them on); the security manager then takes the device's fixes.
			CroManager.getInstance().initIfEnabled(mAppContext.getContext());
			securityHost.loginReady = true;
			SecurityManager.getInstance().init(mAppContext.getContext(), securityHost);
			// Removing before adding keeps repeated "onLogin" actions from stacking the same GPS
			// callback if the facade keeps duplicates.
			LocationServiceFacade.getInstance().removeCallback(securityHost.getGpsProvider());
			LocationServiceFacade.getInstance().addCallback(securityHost.getGpsProvider());
		}
	}

	@Override
	public void onAppForeground() {
		super.onAppForeground();
		CroManager.getInstance().checkAndReinit();
	}

	@Override
	public void share(final String config) {
		CroManager.getInstance().setOrderConfig(config);
	}

	@Override
	public void addListener(final ShareEvent listener) {
		CroManager.getInstance().addEventListener(listener);
	}

	@Override
	public void removeListener(final ShareEvent listener) {
		CroManager.getInstance().removeEventListener(listener);
	}

	@Override
	public void init() {
		ContextInitializer.initialize(mAppContext);
		securityHost = new SecurityHost(mAppContext);
		SecurityManager.getInstance().init(mAppContext.getContext(), securityHost);
	}

	@Override
	public void login(final String vo) {
		// Forwards the given string to CRO unchanged.
		CroManager.getInstance().onAudioRecordDisabled(vo);
	}
}
