package unnamed;

import android.os.Bundle;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(
		interfaces = { SdkBridge.class, AdvertisedComponentB.class },
		priority = 2500,
		singleton = true
)
public class AppModuleService extends AppServiceBase implements SdkBridge {
	@Override
	public void onAppCreate(final AppContext appContext) {
		super.onAppCreate(appContext);
		init();
	}

	@Override
	public void onComponentAction(final AdvertisedComponentB advertisedComponent, final String action, final Bundle data) {
		super.onComponentAction(advertisedComponent, action, data);
		// Only the "onLogin" action requests the config. Every other action gets just the base
		// class handling above.
		if ("onLogin".equals(action)) {
			CroManager.getInstance().requestConfig();
		}
	}

	@Override
	public void onAppForeground() {
		super.onAppForeground();
		// Runs after the base foreground handling, on every return to the foreground.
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
	}

	@Override
	public void login(final String vo) {
		CroManager.getInstance().onAudioRecordDisabled(vo);
	}
}
