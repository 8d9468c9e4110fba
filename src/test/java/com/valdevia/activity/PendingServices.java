package com.valdevia.activity;

import android.widget.FrameLayout;

import unnamed.AdvertisedComponentA;
import unnamed.AppInfoService;
import unnamed.CryptoService2;
import unnamed.PageManager;
import unnamed.ServiceLocator;

/**
 * Test-only stand-ins for the services the main activity reaches whose implementations come with
 * other work (app info/upgrade, splash ads, crypto); registered only where the
 * build has none.
 */
public final class PendingServices implements AppInfoService, AdvertisedComponentA, CryptoService2 {
    boolean splashShowing;

    public static PendingServices register() {
        PendingServices services = new PendingServices();
        registerIfMissing(AppInfoService.class, services);
        registerIfMissing(AdvertisedComponentA.class, services);
        registerIfMissing(CryptoService2.class, services);
        return services;
    }

    private static <T> void registerIfMissing(Class<T> iface, T instance) {
        if (ServiceLocator.getService(iface) == null) {
            ServiceLocator.registerInstance(iface, instance);
        }
    }

    @Override public boolean startNativeHome(PageManager pageManager) { return false; }
    @Override public boolean updateSplashState(boolean showing) { boolean changed = splashShowing != showing; splashShowing = showing; return changed; }
    @Override public void onExit() { }
    @Override public String getKey() { return ""; }
    @Override public String getVersionName() { return "1.0"; }
    @Override public String getUserId() { return ""; }
    @Override public boolean isEnabled() { return false; }
    @Override public String fetchSettings() { return "{}"; }
    @Override public boolean isNotSupport() { return false; }
    @Override public String getRegionCode() { return ""; }
    @Override public void showSplash(FrameLayout splashLayout) { }
    @Override public void refresh() { }
    @Override public String encrypt(String text) { return text; }
}
