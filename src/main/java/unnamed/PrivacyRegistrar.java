/*
 * Registers NaviSplashService with ServiceLocator under the name PrivacyComponent.
 */
package unnamed;

public class PrivacyRegistrar {
    public static void registerPrivacyComponent() {
        ServiceLocator.register(AdvertisedComponentB.class, "PrivacyComponent", NaviSplashService.class, 200, true);
    }
}
