/*
 * Registers two component classes with ServiceLocator under one shared name and ComponentType,
 * passing the same number and flag to each call.
 */
package unnamed;

public class ComponentRegistry2 {

    public static void registerComponents() {
        ServiceLocator.register(
                AdvertisedComponentA.class,
                "AdvertisedComponent",
                ComponentType.class,
                2100,
                true
        );

        ServiceLocator.register(
                AdvertisedComponentB.class,
                "AdvertisedComponent",
                ComponentType.class,
                2100,
                true
        );
    }
}
